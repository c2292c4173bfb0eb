package com.meldelix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;


import com.meldelix.MeldelixUnityActivity.MeldelixUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android and the game around the plug-in: launches the game's activity from the manifest,
 * delivers broadcasts, runs the services that were started, and reads what Unity received.
 */
public class Game {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app's launcher activity as Android does; it becomes UnityPlayer.currentActivity. */
    public static ActivityController<MeldelixUnityActivity> launch() {
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static ActivityController<MeldelixUnityActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MeldelixUnityActivity.class, intent).setup();
    }

    /** Delivers pending broadcasts and runs every service started since, until none is left. */
    @SuppressWarnings("unchecked")
    public static void settle() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            Robolectric.buildService(service, started).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Every message Unity received so far, as "<gameObject>.<method>: <message>". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Every message sent to one "<gameObject>.<method>", in order, without that prefix. */
    public static List<String> unityMessages(String gameObjectMethod) {
        List<String> messages = new ArrayList<>();
        for (String message : unityMessages()) {
            if (message.startsWith(gameObjectMethod + ": ")) {
                messages.add(message.substring(gameObjectMethod.length() + 2));
            }
        }
        return messages;
    }
}
