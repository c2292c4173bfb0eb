package com.meldelix.messaging.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * A persistance store class for storing PN related information e.g which PN was last received
 * or clicked
 */
public class NotificationsStore {
    private static final String LOG_TAG = "ZdkNotif_Store";

    private static final String PREF_NAME = "_zdk_messaging_notifications_pref_";
    private static final String PN_RECEIVED_KEY = "_zdk_pn_received_";
    private static final String PN_CLICKED_KEY = "_zdk_pn_clicked_";

    /**
     * Sets the last received PN in the shared preference
     *
     * @param context  the current android context
     * @param receivedPN the received PN
     */
    public void setReceivedPN(Context context, String receivedPN) {
        Log.i(LOG_TAG, "Setting received PN " + receivedPN);
        // Both keys share one private preferences file, and apply writes asynchronously, so a read
        // right after may not yet see the value on disk.
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PN_RECEIVED_KEY, receivedPN);
        editor.apply();
    }

    /**
     * Returns the last received PN and optionally clears it once read
     *
     * @param context  the current android context
     * @param clearPN whether to clear the preference on read
     * @return the last received PN
     */
    public String getReceivedPN(Context context, boolean clearPN) {
        Log.i(LOG_TAG, "getReceivedPN " + clearPN);
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // An empty string means nothing was stored or the value was already cleared.
        String value = pref.getString(PN_RECEIVED_KEY, "");
        if (clearPN) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(PN_RECEIVED_KEY).apply();
        }
        return value;
    }

    /**
     * Sets the last clicked PN in the shared preference
     *
     * @param context  the current android context
     * @param clickedPN the clicked PN
     */
    public void setClickedPN(Context context, NotificationData clickedPN) {

        Log.i(LOG_TAG, "Setting clicked PN " + clickedPN);
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // If serialization fails, an empty string is stored, which readers cannot tell apart from
        // "no click".
        editor.putString(PN_CLICKED_KEY, clickedPN.toJsonString());
        editor.apply();
    }

    /**
     * Returns the last clicked PN and clears the PN once read
     *
     * @param context  the current android context
     * @return the last clicked PN
     */
    public String getClickedPN(Context context) {
        Log.i(LOG_TAG, "getClickedPN");
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = pref.getString(PN_CLICKED_KEY, "");
        // The value is overwritten with an empty string rather than removed, so each click is
        // delivered at most once per read.
        pref.edit().putString(PN_CLICKED_KEY, "").apply();
        return value;
    }
}
