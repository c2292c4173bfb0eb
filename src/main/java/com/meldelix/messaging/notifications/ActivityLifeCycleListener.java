package com.meldelix.messaging.notifications;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

/**
 * Tells whether the game is in the foreground, from the start and stop events of the game's activity:
 * it counts as active from start to stop. Android pauses the game before it creates a notification
 * tap's trampoline, so a pause alone does not make the game inactive.
 * <p>
 * initialize registers it while the game's activity is already started, so no start event arrives
 * for that activity: it counts as active from then on until it stops.
 */
public class ActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {
    // The game's activity at its last start or stop event, and whether it was a start.
    private WeakReference<Activity> lastGameActivity = new WeakReference<>(null);
    private boolean lastStarted = false;

    public boolean isAppActive() {
        Activity game = UnityPlayer.currentActivity;
        if (game == null) {
            return false;
        }
        return lastGameActivity.get() != game || lastStarted;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        onGameEvent(activity, true);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        onGameEvent(activity, false);
    }

    private void onGameEvent(Activity activity, boolean started) {
        if (activity == UnityPlayer.currentActivity) {
            lastGameActivity = new WeakReference<>(activity);
            lastStarted = started;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
