/*
 * Stand-in for Unity's UnityPlayer: Unity, the host engine that loads this plug-in, is not rebuilt
 * here. It keeps the game's current activity and logs every message a plug-in sends to the game's
 * scripts under one tag, "Unity", as "<gameObject>.<method>: <message>", where the example prints it
 * and the tests read it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String LOG_TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(LOG_TAG, gameObject + "." + method + ": " + message);
    }
}
