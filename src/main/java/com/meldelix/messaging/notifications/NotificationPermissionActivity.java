package com.meldelix.messaging.notifications;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

/**
 * Asks the user for the notifications permission (Android 13+), reports the answer to the game and,
 * when it is granted, goes on fetching the push token.
 */
public class NotificationPermissionActivity extends Activity {
    private static final String LOG_TAG = "ZdkNotif_Permission";
    /**
     * Only results carrying this code belong to the request made in onCreate; others are ignored
     * below.
     */
    private static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts as soon as the activity is created, so launching this activity alone
        // shows the system prompt.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }

        // An empty result array, as when the request is interrupted, counts as a denial.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        Log.i(LOG_TAG, "Notifications permission granted: " + granted);
        // The answer is reported with the source "prompt" whether granted or not; only a grant
        // goes on to fetch the token.
        AndroidPushNotifications.processPushConsentStatus(granted, "prompt");
        if (granted) {
            AndroidPushNotifications.fetchPushToken();
        }
        // The activity finishes after handling its own request code, so it does not stay on top of
        // the game.
        finish();
    }
}
