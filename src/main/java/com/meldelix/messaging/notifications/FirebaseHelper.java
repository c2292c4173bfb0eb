/*
 * Asks GoogleApiAvailability whether Play services are usable on this device and reports true only
 * for SUCCESS. Any other result code, such as a missing or outdated install, is logged and counts
 * as unavailable; the user is not prompted to repair it.
 */
package com.meldelix.messaging.notifications;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks for the Google Play services that FCM needs.
 */
public class FirebaseHelper {
    private static final String LOG_TAG = "ZdkNotif_Firebase";

    public static boolean checkPlayServices(Context context) {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            Log.i(LOG_TAG, "Google Play services not available, result " + result);
            return false;
        }
        return true;
    }
}
