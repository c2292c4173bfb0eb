package com.meldelix.messaging.notifications;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * A basic implementation of an IntentService that handles the launch of the application from the notification.
 * <p>
 * This IntentService holds the responsibility of launching Unity inside the application. This is similar
 * to what is done in the trampoline activity {@link NotificationTrampolineActivity}
 */
public class NotificationActionsHandler extends IntentService {
    private static final String LOG_TAG = "ZdkNotif_ActionHandler";

    /**
     * Default constructor for the NotificationActionsHandler to call the super with an identifying name
     */
    public NotificationActionsHandler() {
        super("MeldelixNotificationsHandler");
    }

    /**
     * Reads the ACTION key from the intent, processes the action and launches the application
     * unless the action is a dismiss.
     *
     * @param intent the intent sent from the notification to the IntentService
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Log.i(LOG_TAG, "Notification action intent triggered");
        // Any failure while parsing or processing is logged and swallowed, so a bad intent never
        // crashes the service and the app is not launched.
        try {
            if (intent.hasExtra("ACTION")) {
                // A missing or non-integer ACTION extra reads as -1, which ends handling without
                // launching the app.
                int actionValue = intent.getIntExtra("ACTION", -1);
                if (actionValue == -1) {
                    return;
                }

                // The payload is parsed with fromFCM false, so it must hold a "userdata" object,
                // or the constructor throws and the catch below skips the launch.
                AndroidPushNotifications.NotificationAction actionType = AndroidPushNotifications.NotificationAction.fromInt(actionValue);
                NotificationData notificationData = new NotificationData(intent.getStringExtra("PAYLOAD"), false);
                AndroidPushNotifications.processNotificationAction(getApplicationContext(), actionType, notificationData);
                // Dismiss is processed like any other action but is the only one that leaves the
                // app in the background.
                if (actionType == AndroidPushNotifications.NotificationAction.ACTION_DISMISS) {
                    return;
                }
            }

            // We need to launch the application for any action we consume in the PN.
            launchApplication();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception in onHandleIntent " + e);
        }
    }

    /**
     * Method shifts the application to foreground or launches the application if the application is killed.
     */
    private void launchApplication() {
        // A non-null current activity means the Unity activity is still alive, so it is brought
        // forward instead of being relaunched.
        Activity unityActivity = UnityPlayer.currentActivity;
        if (unityActivity != null) {
            Intent intent = new Intent(unityActivity, unityActivity.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            try {
                // Starting an activity from a service context without FLAG_ACTIVITY_NEW_TASK can
                // throw AndroidRuntimeException, which the retry below handles.
                startActivity(intent);
            } catch (AndroidRuntimeException e) {
                // Add the new task flag and try launching it again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // With no live Unity activity, the package's launcher intent starts the app fresh in a
            // new task.
            Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        }
    }
}
