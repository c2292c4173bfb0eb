/*
 * Robolectric tests of local notifications, from queuing to the tap. _QueueLocalNotification
 * schedules an alarm and keeps the id in shared preferences; the tests then take the alarm's saved
 * intent and hand it straight to NotificationBroadcastReceiver instead of advancing a clock. They
 * also cover replacing, cancelling and clearing notifications, and malformed input.
 */
package com.meldelix.LocalNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meldelix.MeldelixUnityActivity.MeldelixUnityActivity;
import com.meldelix.testing.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MeldelixLocalNotificationTest {
    /**
     * The sample notification: the fire time is a Unix time in seconds, the id is a string, and
     * userInfo is itself a JSON string that must reach Unity unchanged.
     */
    private static final String NOTIFICATION = "{\"alertTitle\":\"Bonus\",\"alertBody\":\"Come back\",\"ticker\":\"Bonus!\","
            + "\"alertLaunchImage\":\"notification_icon\",\"soundName\":\"chime\",\"userInfo\":\"{\\\"reward\\\":42}\","
            + "\"firedateunixts\":\"2000000000\",\"id\":\"7\"}";

    private ActivityController<MeldelixUnityActivity> game;

    @Before
    public void launchGame() {
        game = Game.launch();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Game.app().getSystemService(Context.ALARM_SERVICE));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Game.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Queued ids are kept as a string set in the shared preferences named after the package; an
     * absent set reads as empty.
     */
    private Set<String> keptIds() {
        return game.get().getSharedPreferences(game.get().getPackageName(), Context.MODE_MULTI_PROCESS)
                .getStringSet(MeldelixLocalNotification.localNotifID, new HashSet<String>());
    }

    @Test
    public void queuedNotificationFiresAndItsTapBringsUserInfoBack() {
        MeldelixLocalNotification._QueueLocalNotification(game.get(), NOTIFICATION);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The alarm time is the fire time in milliseconds: 2000000000 seconds times 1000 gives
        // 2000000000000.
        assertEquals(2000000000L * 1000, alarm.getTriggerAtMs());
        assertEquals(new HashSet<>(Arrays.asList("7")), keptIds());

        // The alarm's saved intent carries every extra the receiver needs, so calling onReceive
        // with it stands for the alarm firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotificationBroadcastReceiver().onReceive(Game.app(), fired);
        Notification posted = shadowOf(notifications()).getNotification(7);
        assertEquals("Bonus", shadowOf(posted).getContentTitle().toString());
        assertEquals("Come back", shadowOf(posted).getContentText().toString());
        assertEquals("Bonus!", posted.tickerText.toString());

        // Delivering the tap's saved intent through newIntent must send the userInfo string to
        // ReceiveLocalNotification.
        game.newIntent(shadowOf(posted.contentIntent).getSavedIntent());
        assertEquals(Arrays.asList("{\"reward\":42}"), Game.unityMessages("MeldelixUnityCallbacks.ReceiveLocalNotification"));
    }

    @Test
    public void queueingAnIdAgainBeforeItFiresFiresTheNewText() {
        MeldelixLocalNotification._QueueLocalNotification(game.get(), NOTIFICATION);
        // Queuing the same id again before it fires replaces the alarm, so only one remains and it
        // carries the newer text.
        MeldelixLocalNotification._QueueLocalNotification(game.get(), NOTIFICATION.replace("Come back", "Spin now"));

        assertEquals(1, alarms().getScheduledAlarms().size());
        new NotificationBroadcastReceiver().onReceive(Game.app(), shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent());
        assertEquals("Spin now", shadowOf(shadowOf(notifications()).getNotification(7)).getContentText().toString());
    }

    @Test
    public void notificationWithoutIdTakesTheNextOneAndAnUnknownIconPostsNothing() {
        // Removing the id makes the queue pick one itself, and an unknown icon name tests the
        // receiver's early return.
        MeldelixLocalNotification._QueueLocalNotification(game.get(), NOTIFICATION.replace(",\"id\":\"7\"", "")
                .replace("notification_icon", "no_such_icon"));

        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        int id = fired.getIntExtra(MeldelixLocalNotification.Keys.ID, 0);
        // The id picked for a notification without one is positive and is kept like a given id.
        assertTrue(id > 0);
        assertEquals(new HashSet<>(Arrays.asList(String.valueOf(id))), keptIds());
        new NotificationBroadcastReceiver().onReceive(Game.app(), fired);
        // With no drawable for the icon name, the receiver posts nothing.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void cancelRemovesTheNamedAlarmsAndCancelAllEveryKeptOne() {
        for (String id : new String[]{"1", "2", "3"}) {
            MeldelixLocalNotification._QueueLocalNotification(game.get(), NOTIFICATION.replace("\"7\"", "\"" + id + "\""));
        }

        // Ids to cancel are given as one comma-separated string.
        MeldelixLocalNotification._CancelLocalNotifications(game.get(), "1,2");
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms().getScheduledAlarms();
        assertEquals(1, left.size());
        // The one alarm left must be id 3, read from the "id" extra of its saved intent.
        assertEquals(3, shadowOf(left.get(0).operation).getSavedIntent().getIntExtra("id", 0));

        MeldelixLocalNotification._CancelAllLocalNotifications(game.get());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // Cancelling all also empties the kept id set, not only the alarms.
        assertTrue(keptIds().isEmpty());
    }

    @Test
    public void clearRemovesPostedNotifications() {
        MeldelixLocalNotification._QueueLocalNotification(game.get(), NOTIFICATION);
        new NotificationBroadcastReceiver().onReceive(Game.app(), shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent());

        // Clearing removes notifications already shown, not only pending alarms.
        MeldelixLocalNotification._ClearNotifications(game.get());

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void jsonThatDoesNotParseSchedulesNothing() {
        // Input that is not JSON schedules no alarm and does not throw.
        MeldelixLocalNotification._QueueLocalNotification(game.get(), "{not json");

        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
