package com.meldelix.example;

import com.meldelix.messaging.notifications.AndroidPushNotifications;
import com.meldelix.messaging.notifications.UnityCallbackImpl;
import com.meldelix.testing.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (an example, not a test): Android launches the game's activity, and the game's scripts
 * make their start-up calls; every message Unity receives is printed. Run it with
 * mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Game.launch();

        UnityCallbackImpl callbacks = new UnityCallbackImpl();
        callbacks.setCallbackIds("OnPushToken", "OnPushRegistrationFailed", "OnPushReceived", "OnPushOpened", "OnPushConsent");
        AndroidPushNotifications.initialize(callbacks, true);
        AndroidPushNotifications.fetchPushToken();
        Game.settle();

        for (String message : Game.unityMessages()) {
            System.out.println("Unity received " + message);
        }
    }
}
