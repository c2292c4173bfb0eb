package com.meldelix.messaging.notifications;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Tells whether the game is in the foreground, from the activity lifecycle events.
 * <p>
 * initialize registers it while the game's activity is already resumed, so no resume event arrives
 * for that activity: until the first event the game counts as active while it has an activity.
 */
public class ActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {
    private Boolean active = null;

    public boolean isAppActive() {
        if (active == null) {
            return UnityPlayer.currentActivity != null;
        }
        return active;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        active = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        active = false;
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
