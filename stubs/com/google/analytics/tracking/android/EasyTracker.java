/*
 * Stand-in for the analytics SDK's EasyTracker, which no registry serves: an analytics service is
 * not rebuilt. It only logs, under the tag "EasyTracker", each activity that starts or stops.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
    public static final String LOG_TAG = "EasyTracker";

    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.i(LOG_TAG, "activityStart " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(LOG_TAG, "activityStop " + activity.getClass().getName());
    }
}
