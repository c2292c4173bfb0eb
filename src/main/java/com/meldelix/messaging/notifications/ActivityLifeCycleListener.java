package com.meldelix.messaging.notifications;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

/**
 * Tells whether the game is in the foreground, from the lifecycle events of the game's activity.
 * <p>
 * initialize registers it while the game's activity is already resumed, so no resume event arrives
 * for that activity: it counts as active from then on until it pauses.
 */
public class ActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {
    // The game's activity at its last resume or pause event, and whether it was a resume.
    private WeakReference<Activity> lastGameActivity = new WeakReference<>(null);
    private boolean lastResumed = false;

    public boolean isAppActive() {
        Activity game = UnityPlayer.currentActivity;
        if (game == null) {
            return false;
        }
        return lastGameActivity.get() != game || lastResumed;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onGameEvent(activity, true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        onGameEvent(activity, false);
    }

    private void onGameEvent(Activity activity, boolean resumed) {
        if (activity == UnityPlayer.currentActivity) {
            lastGameActivity = new WeakReference<>(activity);
            lastResumed = resumed;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
