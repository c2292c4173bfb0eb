/*
 * Robolectric tests of the Amazon messaging path. Registration answers reach Unity as JSON on
 * MeldelixUnityCallbacks.HandleCallbacks, carrying the caller's callbackKey. Push messages arrive
 * as ADM receive broadcasts and become notifications whose tap reopens the game. Each test clears
 * the static ADM instance and launches a fresh game through the Game helper. Game.settle runs
 * pending work before answers are read.
 */
package com.meldelix.ADM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.messaging.ADM;
import com.meldelix.MeldelixUnityActivity.MeldelixUnityActivity;
import com.meldelix.testing.Game;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeldelixADMTest {
    private MeldelixUnityActivity game;

    @Before
    public void launchGame() {
        // The manager keeps its ADM instance in a static field, so it is cleared here to keep one
        // test's registration from leaking into the next.
        MeldelixADMManager.adm = null;
        game = Game.launch().get();
    }

    /**
     * Parses the newest callback message; it throws if none was sent, which fails the test.
     */
    private static JSONObject lastCallback() throws Exception {
        List<String> messages = Game.unityMessages("MeldelixUnityCallbacks.HandleCallbacks");
        return new JSONObject(messages.get(messages.size() - 1));
    }

    @Test
    public void registerForAdmSendsTheRegistrationIdAndThenAnswersTheKeptOne() throws Exception {
        MeldelixADMManager._RegisterForADM(game, "register-1");
        // Registration answers asynchronously: nothing reaches Unity until Game.settle runs the
        // pending work.
        assertTrue(Game.unityMessages("MeldelixUnityCallbacks.HandleCallbacks").isEmpty());
        Game.settle();

        JSONObject answer = lastCallback();
        assertEquals("register-1", answer.getString("callbackKey"));
        String id = answer.getJSONObject("response").getString("deviceToken");
        // The token sent to Unity must equal the registration id that ADM itself reports for the
        // app.
        assertEquals(new ADM(game).getRegistrationId(), id);
        assertEquals("ADM", answer.getJSONObject("response").getString("transport"));

        // A second registration is checked without settling, so the id already kept must be
        // answered right away under the new callback key.
        MeldelixADMManager._RegisterForADM(game, "register-2");
        assertEquals("register-2", lastCallback().getString("callbackKey"));
        assertEquals(id, lastCallback().getJSONObject("response").getString("deviceToken"));
    }

    @Test
    public void registrationErrorIsSentAsResponseError() throws Exception {
        MeldelixADMManager._RegisterForADM(game, "register-1");
        // A registration broadcast with an error extra stands for a failed registration; its error
        // text becomes responseError for the pending key.
        game.sendBroadcast(new Intent(ADM.ACTION_REGISTRATION).setPackage(game.getPackageName())
                .putExtra(ADM.EXTRA_ERROR, "INVALID_SENDER"));
        Game.settle();

        assertEquals("register-1", lastCallback().getString("callbackKey"));
        assertEquals("INVALID_SENDER", lastCallback().getString("responseError"));
    }

    /**
     * Sends the payload as an ADM receive broadcast limited to the app's package, settles, and
     * returns every notification now posted.
     */
    private static List<Notification> receive(String payload) throws Exception {
        Game.app().sendBroadcast(new Intent(ADM.ACTION_RECEIVE).setPackage(Game.app().getPackageName())
                .putExtra("payload", payload));
        Game.settle();
        NotificationManager manager = (NotificationManager) Game.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void messageIsPostedAndItsTapOpensTheGameWithGcm() throws Exception {
        // The title comes from the top-level "title" and the text from android.alert in the
        // payload.
        Notification notification = receive("{\"title\":\"Hello\",\"android\":{\"alert\":\"Free spins\"}}").get(0);

        assertEquals("Hello", shadowOf(notification).getContentTitle().toString());
        assertEquals("Free spins", shadowOf(notification).getContentText().toString());
        NotificationManager manager = (NotificationManager) Game.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's channel must exist on the manager, or the notification would not show
        // on Android O and later.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MeldelixUnityActivity.class.getName(), tap.getComponent().getClassName());
        // The tap carries the payload under the "gcm" extra, so the game reads ADM and push taps
        // from the same key.
        assertTrue(tap.getStringExtra("gcm").contains("Free spins"));
    }

    @Test
    public void messageWithoutTitleTakesTheStringResourceAndOneWithoutAndroidPartIsNotPosted() throws Exception {
        Notification notification = receive("{\"android\":{\"alert\":\"Free spins\"}}").get(0);
        // A payload without a title takes the title from a string resource, whose text is checked
        // here.
        assertEquals("You got a new message!", shadowOf(notification).getContentTitle().toString());

        ((NotificationManager) Game.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A payload with no android object posts nothing, even though it has a title.
        assertTrue(receive("{\"title\":\"Hello\"}").isEmpty());
    }
}
