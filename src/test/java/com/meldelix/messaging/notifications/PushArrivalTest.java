/*
 * Follows a push from arrival to tap. receive builds a Firebase RemoteMessage from key/value pairs
 * and hands it to a fresh MeldelixFirebaseMessagingService, and posted reads the notifications the
 * NotificationManager shadow holds. A valid push is posted as a notification and is either given
 * to the running game or stored until the next initialize. Taps go through
 * NotificationTrampolineActivity and actions through NotificationActionsHandler, and both start
 * the game's activity. A tap while the game is stopped is stored for the next initialize instead
 * of reported at once.
 */
package com.meldelix.messaging.notifications;

import static com.meldelix.messaging.notifications.PushTestSupport.ANDROID_PAYLOAD;
import static com.meldelix.messaging.notifications.PushTestSupport.callbacks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.meldelix.MeldelixUnityActivity.MeldelixUnityActivity;
import com.meldelix.testing.Game;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushArrivalTest {
    /**
     * Arguments alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException.
     * Each push gets a newly created service.
     */
    private static void receive(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        MeldelixFirebaseMessagingService service = Robolectric.buildService(MeldelixFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) Game.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushWithPayloadIsPostedAndGivenToTheActiveGame() throws Exception {
        PushTestSupport.startGame();

        // The "payload" key carries the JSON form. The notification goes on a channel named after
        // the package, and the game receives one entry with text "Free spins" and richpn 1.
        receive("payload", ANDROID_PAYLOAD);

        Notification notification = posted().get(0);
        assertEquals(Game.app().getPackageName(), notification.getChannelId());
        assertEquals("Spin", shadowOf(notification).getContentTitle().toString());
        JSONObject push = callbacks("received").get(0).getJSONArray("data").getJSONObject(0);
        assertEquals("Free spins", push.getString("text"));
        assertEquals(1, push.getInt("richpn"));
    }

    @Test
    public void flatPushWhileTheGameIsAwayIsStoredAndReplayed() throws Exception {
        ActivityController<MeldelixUnityActivity> game = PushTestSupport.startGame();
        // Pausing and then stopping makes the game count as away. The flat push uses mer-subject
        // and mer-alert for title and text and keeps "reward" as userdata.
        game.pause().stop();

        receive("mer-subject", "Spin", "mer-alert", "Free spins", "reward", "42");

        // The push is posted but not delivered; once the game resumes, initialize replays it with
        // its userdata.
        assertEquals(1, posted().size());
        assertTrue(callbacks("received").isEmpty());
        game.restart().resume();
        PushTestSupport.initialize();
        JSONObject push = callbacks("received").get(0).getJSONArray("data").getJSONObject(0);
        assertEquals("42", push.getJSONObject("userdata").getString("reward"));
    }

    @Test
    public void payloadThatIsNotJsonOrHasNoTitleNorTextIsDropped() throws Exception {
        PushTestSupport.startGame();

        // Neither text that is not JSON nor a payload without title and text posts a notification
        // or reaches the game.
        receive("payload", "not json");
        receive("payload", "{\"android\":{},\"reward\":\"42\"}");

        assertTrue(posted().isEmpty());
        assertTrue(callbacks("received").isEmpty());
    }

    @Test
    public void tapOpensTheTrampolineWhichTellsTheGameAndBringsItForward() throws Exception {
        ActivityController<MeldelixUnityActivity> game = PushTestSupport.startGame();
        receive("payload", ANDROID_PAYLOAD);
        // The notification's content intent holds the trampoline intent that a tap would start.
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        game.pause(); // Android pauses the game before it creates the trampoline

        ActivityController<NotificationTrampolineActivity> trampoline =
                Robolectric.buildActivity(NotificationTrampolineActivity.class, tap).create();

        // The game is only paused, so the trampoline reports opened at once. It then starts the
        // game's activity with REORDER_TO_FRONT, which brings an existing instance forward, and
        // finishes itself.
        assertEquals("Spin", callbacks("opened").get(0).getJSONObject("data").getString("title"));
        Intent forward = shadowOf(trampoline.get()).getNextStartedActivity();
        assertEquals(MeldelixUnityActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, forward.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        assertTrue(trampoline.get().isFinishing());
    }

    @Test
    public void tapWhileTheGameIsAwayIsStoredForTheNextInitialize() throws Exception {
        ActivityController<MeldelixUnityActivity> game = PushTestSupport.startGame();
        receive("payload", ANDROID_PAYLOAD);
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        // The game is stopped, not just paused, so the trampoline stores the tap and opened
        // appears only after the next initialize.
        game.pause().stop();

        Robolectric.buildActivity(NotificationTrampolineActivity.class, tap).create();

        assertTrue(callbacks("opened").isEmpty());
        PushTestSupport.initialize();
        assertEquals("Spin", callbacks("opened").get(0).getJSONObject("data").getString("title"));
    }

    @Test
    public void tapWithoutUserdataStillLaunchesTheGame() throws Exception {
        PushTestSupport.startGame();
        // This hand-built intent has a payload with no userdata; no opened callback is sent, yet
        // the game is still started.
        Intent tap = new Intent(Game.app(), NotificationTrampolineActivity.class)
                .putExtra("ACTION", 0).putExtra("PAYLOAD", "{\"title\":\"Spin\"}");

        ActivityController<NotificationTrampolineActivity> trampoline =
                Robolectric.buildActivity(NotificationTrampolineActivity.class, tap).create();

        assertTrue(callbacks("opened").isEmpty());
        assertEquals(MeldelixUnityActivity.class.getName(),
                shadowOf(trampoline.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the handler service and calls onHandleIntent directly with the given ACTION number
     * and a fixed payload that includes userdata.
     */
    private static NotificationActionsHandler handle(int action) {
        String payload = "{\"title\":\"Spin\",\"text\":\"Free spins\",\"userdata\":{\"reward\":\"42\"}}";
        Intent intent = new Intent(Game.app(), NotificationActionsHandler.class)
                .putExtra("ACTION", action).putExtra("PAYLOAD", payload);
        NotificationActionsHandler handler = Robolectric.buildService(NotificationActionsHandler.class, intent).create().get();
        handler.onHandleIntent(intent);
        return handler;
    }

    @Test
    public void launchActionTellsTheGameAndLaunchesIt() throws Exception {
        PushTestSupport.startGame();

        // ACTION_LAUNCH reports opened with the userdata and starts the game's activity.
        NotificationActionsHandler handler = handle(AndroidPushNotifications.NotificationAction.ACTION_LAUNCH.ordinal());

        assertEquals("42", callbacks("opened").get(0).getJSONObject("data").getJSONObject("userdata").getString("reward"));
        assertEquals(MeldelixUnityActivity.class.getName(),
                shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dismissAndUnknownActionsDoNotLaunch() throws Exception {
        PushTestSupport.startGame();

        NotificationActionsHandler dismissed = handle(AndroidPushNotifications.NotificationAction.ACTION_DISMISS.ordinal());
        // 7 is treated as an unknown action. Neither it nor dismiss starts an activity or reports
        // opened.
        NotificationActionsHandler unknown = handle(7);

        assertNull(shadowOf(dismissed).getNextStartedActivity());
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertTrue(callbacks("opened").isEmpty());
    }
}
