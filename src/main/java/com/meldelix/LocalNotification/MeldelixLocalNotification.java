/*
 * Schedules, cancels and clears local notifications for a host activity, posting each entry
 * point's work to the activity's UI thread so the caller returns at once. _QueueLocalNotification
 * parses a JSON string and copies the recognised keys into extras on an Intent aimed at
 * NotificationBroadcastReceiver. It then arms an RTC_WAKEUP alarm through a PendingIntent whose
 * request code is the notification id. Each queued id is also added to a string set in the
 * package-named SharedPreferences. _CancelAllLocalNotifications reads that set back to rebuild
 * matching PendingIntents, cancel their alarms and empty it. _CancelLocalNotifications cancels ids
 * from a comma-separated string without touching the stored set, and _ClearNotifications removes
 * notifications this app has already posted.
 */
package com.meldelix.LocalNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MeldelixLocalNotification
{
    private static final String TAG = "MeldelixLocalNotification";
    /**
     * Preference key under which the scheduled ids are kept as a set of decimal strings; the queue
     * and cancel-all paths must use the same key.
     */
    public static final String localNotifID = "localNotifID";
    /**
     * Next id to hand out when the JSON carries no "id". It is static and in-memory, so it starts
     * again at 1 in each new process. An id handed out again maps to the same PendingIntent
     * request code and replaces that earlier alarm.
     */
    private static int notificationID = 1;

    /**
     * JSON field names read from the input; each value found is put on the Intent as an extra
     * under the same name as its key.
     */
    public static final class Keys
    {
        public static final String TITLE = "alertTitle";
        public static final String TICKER = "ticker";
        public static final String CONTENT = "alertBody";
        public static final String USER_INFO = "userInfo";
        public static final String FIREDATEUNIXTS = "firedateunixts"; // if not filled, will set to 10 min default
        public static final String SOUND = "soundName";
        public static final String ICON_NAME = "alertLaunchImage"; // required
        public static final String ICON_ID = "iconId";
        public static final String ID = "id";
    }

    /**
     * Any JSONException or number-format error is only printed, and the notification is then
     * neither stored nor scheduled. Values are read with getString, so numeric JSON values arrive
     * as their string form.
     */
    public static void _QueueLocalNotification(final Activity activity, final String localNotificationString)
    {
        activity.runOnUiThread( new Runnable()
        {
            public void run() {
                try {
                    Log.d(TAG, localNotificationString);
                    Context context = activity.getApplicationContext();
                    JSONObject localNotif = new JSONObject(localNotificationString);

                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(context, NotificationBroadcastReceiver.class);

                    // Set Title
                    if (localNotif.has(Keys.TITLE)) {
                        intent.putExtra(Keys.TITLE, localNotif.getString(Keys.TITLE));
                    } else {
                        Log.e(TAG,"alertTitle is not set in local notification");
                    }

                    // Set Content
                    if (localNotif.has(Keys.CONTENT)) {
                        intent.putExtra(Keys.CONTENT, localNotif.getString(Keys.CONTENT));
                    } else {
                        Log.e(TAG,"alertBody is not set in local notification");
                    }

                    // Set ticker
                    if (localNotif.has(Keys.TICKER)) {
                        intent.putExtra(Keys.TICKER, localNotif.getString(Keys.TICKER));
                    } else {
                        Log.d(TAG,"ticker is not set in local notification");
                    }

                    // Set userInfo
                    if (localNotif.has(Keys.USER_INFO)) {
                        intent.putExtra(Keys.USER_INFO, localNotif.getString(Keys.USER_INFO));
                    } else {
                        Log.d(TAG,"userInfo is not set in local notification");
                    }

                    // Set Icon
                    if (localNotif.has(Keys.ICON_NAME)) {
                        String icon = localNotif.getString(Keys.ICON_NAME);
                        // getIdentifier returns 0 when no drawable has that name. Only the name is
                        // put on the Intent, so this lookup serves just the log line.
                        int iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                        if (iconId == 0) {
                            Log.d(TAG,"alertLaunchImage icon id is 0");
                        }
                        intent.putExtra(Keys.ICON_NAME, icon);
                    } else {
                        Log.e(TAG, "alertLaunchImage is not set in local notification, NotificationManager will ignore this notification");
                    }

                    // Set FireDate
                    long firedate = System.currentTimeMillis() + 600000L;   // if not set in notification then use a default of 10mins

                    // Input is Unix seconds and is multiplied by 1000 for AlarmManager, e.g. "5"
                    // becomes 5000 ms. The extra keeps the original string. Without the key, the
                    // alarm fires 600000 ms (10 minutes) after now.
                    if (localNotif.has(Keys.FIREDATEUNIXTS)) {
                        intent.putExtra(Keys.FIREDATEUNIXTS, localNotif.getString(Keys.FIREDATEUNIXTS));
                        firedate = Long.parseLong(localNotif.getString(Keys.FIREDATEUNIXTS)) * 1000; // Notification launch unixts (seconds) to Date/millisecond
                    } else {
                        Log.d(TAG, "firedateunixts is not set in local notification, will set default 10 mins");
                    }

                    // Set Sound
                    if (localNotif.has(Keys.SOUND)) {
                        intent.putExtra(Keys.SOUND, localNotif.getString(Keys.SOUND));
                    } else {
                        Log.d(TAG,"sound is not set in local notification, will set the default sound");
                    }

                    // An explicit id wins and leaves the counter alone. Otherwise the current
                    // counter value is used and then bumped, e.g. a counter of 3 gives this
                    // notification id 3 and the next auto id 4.
                    int id = notificationID;
                    // Set id
                    if (localNotif.has(Keys.ID)) {
                        id = Integer.parseInt(localNotif.getString(Keys.ID));
                    } else {
                        notificationID++;
                        Log.d(TAG, "id is not set in local notification, will set auto-increased id : " + id);
                    }
                    intent.putExtra(Keys.ID, id);

                    // getStringSet's result must not be modified, so it is copied into a fresh
                    // HashSet before adding. A duplicate id leaves the set unchanged.
                    SharedPreferences prefs = activity.getSharedPreferences(activity.getApplicationContext().getPackageName(),
                            Context.MODE_MULTI_PROCESS);
                    if (prefs != null) {
                        // store the id of notification that got added (so we can cancel all, per user request)
                        Set<String> existingNotifications = new HashSet<String>(prefs.getStringSet(localNotifID, new HashSet<String>()));
                        existingNotifications.add(String.valueOf(id));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putStringSet(localNotifID, existingNotifications);
                        // commit writes synchronously, so the id is persisted before the alarm is
                        // armed below.
                        editor.commit();
                    }

                    // PendingIntent matching ignores extras, so the request code (the id) is what
                    // tells alarms apart. Queuing the same id again returns the same
                    // PendingIntent, FLAG_UPDATE_CURRENT swaps in the new extras, and the alarm
                    // set below replaces the old one.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                    // From API 19 set() may be batched and delayed by the system, so setExact is
                    // used there. On older versions set() already fires at the given time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Android 4.4 (api lvl 19) - Have to use setExact so that notifications fire EXACTLY whenever we say
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, firedate, pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, firedate, pendingIntent);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Affects only notifications already posted; scheduled alarms and the stored id set are left
     * as they are.
     */
    public static void _ClearNotifications(final Activity activity) {
        activity.runOnUiThread( new Runnable()
        {
            public void run() {
                NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                try {
                    notificationManager.cancelAll();
                } catch (Exception e) {
                    Log.e(TAG, "Problem cancelling all notifications", e);
                }
            }
        });
    }

    /**
     * A PendingIntent built from the same component Intent and request code matches the one made
     * at queue time, because flags and extras play no part in matching. That lets
     * alarmManager.cancel find each stored alarm.
     */
    public static void _CancelAllLocalNotifications(final Activity activity) {
        activity.runOnUiThread( new Runnable() {
            public void run() {
                Context context = activity.getApplicationContext();
                Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
                SharedPreferences prefs = activity.getSharedPreferences(activity.getApplicationContext().getPackageName(),
                        Context.MODE_MULTI_PROCESS);
                if (prefs != null) {
                    Set<String> existingNotifications = new HashSet<String>(prefs.getStringSet(localNotifID, new HashSet<String>()));
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    for (String id : existingNotifications) {
                        // Stored entries were written with String.valueOf(int), so parseInt
                        // restores the original request code.
                        alarmManager.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(id), intent, PendingIntent.FLAG_ONE_SHOT));
                    }

                    // reset stored values
                    existingNotifications.clear();
                    // The emptied set is written back so a later cancel-all does not revisit ids
                    // whose alarms are already cancelled.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putStringSet(localNotifID, existingNotifications);
                    editor.commit();
                }
            }
        });
    }

    /**
     * Expects ids such as "3,7", which cancel request codes 3 and 7. Parts are not trimmed, so in
     * "3, 7" the part " 7" throws and ends the loop after 3 has been cancelled. The stored id set
     * is not updated, so cancel-all will still visit these ids.
     */
    public static void _CancelLocalNotifications(final Activity activity, final String notifications) {
        activity.runOnUiThread( new Runnable() {
            public void run() {
                Context context = activity.getApplicationContext();
                try {
                    Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    for(String id : notifications.split(","))
                        alarmManager.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(id), intent, PendingIntent.FLAG_ONE_SHOT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void _ScheduleNotifications(final Activity activity)
    {
    }

    public static void _DonotDisturb(final Activity activity, String from, String to)
    {
    }

}
