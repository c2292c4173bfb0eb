/*
 * Turns the broadcast from a queued local notification's alarm into a posted notification.
 * onReceive reads the id, icon, texts, sound and userInfo extras from the fired intent. It
 * resolves the icon and sound names to resources of the app's own package and creates the shared
 * channel when it is missing. It then posts under the intent's id, so a later notification with
 * the same id replaces the shown one. The tap intent is a PendingIntent keyed by that same id.
 */
package com.meldelix.LocalNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.meldelix.MeldelixUnityActivity.MeldelixUnityActivity;

/**
 * Posts a local notification when the alarm set by _QueueLocalNotification fires. A tap opens the
 * game's activity with the notification's userInfo.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "MeldelixLocalNotification";
    /**
     * One channel serves every local notification; it is created on the first alarm that finds it
     * missing.
     */
    private static final String CHANNEL_ID = "meldelix_local_notifications";

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        // The id is both the PendingIntent request code and the notify id; an intent without it
        // falls back to 0.
        int id = intent.getIntExtra(MeldelixLocalNotification.Keys.ID, 0);

        String icon = intent.getStringExtra(MeldelixLocalNotification.Keys.ICON_NAME);
        // getIdentifier returns 0 when no drawable has that name, and a null name skips the
        // lookup, so both cases land in the check below.
        int iconId = icon == null ? 0 : resources.getIdentifier(icon, "drawable", packageName);
        // A notification needs a valid small icon, so an unresolved icon drops the whole
        // notification after logging its id.
        if (iconId == 0) {
            Log.e(TAG, "No drawable named by alertLaunchImage, local notification " + id + " ignored");
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; looking the channel up first avoids creating it
        // again on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Local notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent activityIntent = new Intent(context, MeldelixUnityActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity. SINGLE_TOP hands the
        // intent to a running game activity through onNewIntent instead of stacking a new one.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extra is copied only when present, so a notification queued without userInfo opens
        // the game with no userInfo extra at all.
        if (intent.hasExtra(MeldelixLocalNotification.Keys.USER_INFO)) {
            activityIntent.putExtra(MeldelixLocalNotification.Keys.USER_INFO, intent.getStringExtra(MeldelixLocalNotification.Keys.USER_INFO));
        }
        // UPDATE_CURRENT makes a re-fired id carry its latest extras instead of those of an older
        // PendingIntent with the same request code. FLAG_IMMUTABLE is added from Android M, where
        // the flag exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Using the id as request code keeps each notification's PendingIntent apart. With a
        // shared code, UPDATE_CURRENT would give every shown notification the last userInfo.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, activityIntent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconId)
                .setContentTitle(intent.getStringExtra(MeldelixLocalNotification.Keys.TITLE))
                .setContentText(intent.getStringExtra(MeldelixLocalNotification.Keys.CONTENT))
                .setTicker(intent.getStringExtra(MeldelixLocalNotification.Keys.TICKER))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        String sound = intent.getStringExtra(MeldelixLocalNotification.Keys.SOUND);
        int soundId = sound == null ? 0 : resources.getIdentifier(sound, "raw", packageName);
        if (soundId != 0) {
            builder.setSound(Uri.parse("android.resource://" + packageName + "/" + soundId));
        } else {
            // An unknown or missing sound name falls back to the device's default notification
            // sound instead of silence.
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        // Posting again with an id already shown replaces that notification rather than adding a
        // second one.
        notificationManager.notify(id, builder.build());
    }
}
