/*
 * Test helpers for the push-notification tests. startGame launches the game's activity through
 * Game and then initializes the plug-in with a fixed set of callback ids. callbacks narrows what
 * the game received on PluginCallbackBridge.InvokeCallback down to one of those ids. The two
 * payloads are sample notification bodies, one nested under an android object and one with flat
 * keys.
 */
package com.meldelix.messaging.notifications;

import com.meldelix.MeldelixUnityActivity.MeldelixUnityActivity;
import com.meldelix.testing.Game;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as it does (activity launched, callback ids set, initialize) and reads its callbacks. */
class PushTestSupport {
    static final String ANDROID_PAYLOAD = "{\"android\":{\"subject\":\"Spin\",\"alert\":\"Free spins\"},"
            + "\"mer-rn\":\"1\",\"mer-rn-url\":\"\",\"reward\":\"42\"}";
    static final String FLAT_PAYLOAD = "{\"mer-subject\":\"Spin\",\"mer-alert\":\"Free spins\",\"mer-rn\":\"0\",\"reward\":\"42\"}";

    static ActivityController<MeldelixUnityActivity> startGame() {
        ActivityController<MeldelixUnityActivity> game = Game.launch();
        initialize();
        return game;
    }

    static void initialize() {
        UnityCallbackImpl callbacks = new UnityCallbackImpl();
        // These five ids are the values callbacks() compares with each message's callbackId, as in
        // callbacks("received").
        callbacks.setCallbackIds("token", "failed", "received", "opened", "consent");
        AndroidPushNotifications.initialize(callbacks, true);
    }

    /** The JSON of each callback with that id that the game received, in order. */
    static List<JSONObject> callbacks(String callbackId) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (String message : Game.unityMessages("PluginCallbackBridge.InvokeCallback")) {
            JSONObject json = new JSONObject(message);
            // getString throws JSONException when a message has no callbackId, and the method
            // passes it on to the test.
            if (json.getString("callbackId").equals(callbackId)) {
                found.add(json);
            }
        }
        return found;
    }
}
