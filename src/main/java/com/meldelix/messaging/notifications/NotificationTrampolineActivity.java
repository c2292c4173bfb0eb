package com.meldelix.messaging.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;

/**
 * An empty activity which gets called from the notification. The responsibility of this activity is to trigger
 * the shift of the game to the foreground or launch the application OR trigger callbacks related to the derived actions
 * if any
 */
public class NotificationTrampolineActivity extends AppCompatActivity {
    private static final String LOG_TAG = "ZdkNotif_Trampoline";

    /**
     * Launches the application and finishes the trampoline activity. This activity also checks for the
     * presence of actions in the intent and triggers callbacks for the same
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar at the top of the activity
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Perform the processNotificationAction() in the native plugin if the intent contains the necessary keys
        Intent intent = getIntent();
        // As in the handler, the payload must carry "userdata". A JSON error is logged and the app
        // still launches here.
        // An ACTION extra that is missing or not a valid integer skips the action; the app still
        // launches and the trampoline still finishes.
        int actionTypeID = intent.getIntExtra("ACTION", -1);
        if (actionTypeID != -1) {
            AndroidPushNotifications.NotificationAction action = AndroidPushNotifications.NotificationAction.fromInt(actionTypeID);
            try {
                // Unlike the handler, every action, dismiss included, falls through to launching
                // the app.
                AndroidPushNotifications.processNotificationAction(getApplicationContext(), action, new NotificationData(intent.getStringExtra("PAYLOAD"), false));
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Exception in onCreate " + e);
            }
        }

        launchApplication();
        Log.i(LOG_TAG, "Done launching the launcher application");
        Log.i(LOG_TAG, "Finishing the Trampoline activity");
        // finish runs after the launch so this empty activity never stays in the back stack.
        finish();
    }

    /**
     * Method that moves the application to the game activity or launches the Launcher activity for the first time
     */
    private void launchApplication() {
        Activity unityActivity = UnityPlayer.currentActivity;
        // A live Unity activity is reordered to the front rather than recreated, which keeps game
        // state.
        if (unityActivity != null) {
            Intent intent = new Intent(unityActivity, unityActivity.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            try {
                startActivity(intent);
            } catch (AndroidRuntimeException e) {
                // Add the new task flag and try launching it again.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // This path is taken when the game process has no current Unity activity, for example
            // after the app was killed.
            Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        }
    }
}
