/*
 * Checks that asking for FCM registration in the test environment, where Play services are not
 * usable, answers the caller's callback key with a failure. The answer is not sent during the call
 * but posted to the main looper.
 */
package com.meldelix.FCM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldelix.MeldelixUnityActivity.MeldelixUnityActivity;
import com.meldelix.testing.Game;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeldelixFCMManagerTest {
    @Test
    public void registerForFcmWithoutPlayServicesAnswersWithAFailure() throws Exception {
        MeldelixUnityActivity game = Game.launch().get();

        MeldelixFCMManager._RegisterForFCM(game, "register-1");
        // Idling the main looper runs the posted answer before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first HandleCallbacks message is read, since registration sends a single answer
        // here.
        JSONObject answer = new JSONObject(Game.unityMessages("MeldelixUnityCallbacks.HandleCallbacks").get(0));
        assertEquals("register-1", answer.getString("callbackKey"));
        assertEquals("Failed to make GooglePlayServices available", answer.getString("responseError"));
    }
}
