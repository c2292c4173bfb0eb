/*
 * Robolectric tests of the game activity's bridge to Unity. They cover launch from the manifest,
 * push and local notification extras forwarded as Unity messages, the kept launch URL and push
 * data with their resets, memory warnings, handing on activity results to registered listeners,
 * and analytics on start and stop. Messages are read back through the Game helper by Unity object
 * and method name.
 */
package com.meldelix.MeldelixUnityActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.meldelix.testing.Game;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeldelixUnityActivityTest {
    /**
     * The launcher intent comes from the app's manifest, so the tests reach the activity the way
     * the system would.
     */
    private static Intent launcher() {
        return Game.app().getPackageManager().getLaunchIntentForPackage(Game.app().getPackageName());
    }

    @Test
    public void launchesFromTheManifestAsTheGameActivity() {
        ActivityController<MeldelixUnityActivity> game = Game.launch();
        // Launching must set UnityPlayer.currentActivity to this activity, which other code reads
        // to find the game.
        assertSame(game.get(), UnityPlayer.currentActivity);
        assertEquals(MeldelixUnityActivity.class.getName(), launcher().getComponent().getClassName());
    }

    @Test
    public void gcmExtraAtLaunchIsSentAndKeptUntilReset() {
        // A "gcm" extra on the launch intent is sent to Unity at once and also kept for the game
        // to read later.
        Game.launch(launcher().putExtra("gcm", "{push}"));

        assertEquals(Arrays.asList("{push}"), Game.unityMessages("MeldelixUnityCallbacks.ReceivePushNotification"));
        assertEquals("{push}", MeldelixUnityActivity.getExtraPushNotificationData());
        // Resetting leaves an empty string rather than null.
        MeldelixUnityActivity.resetExtraPushNotificationData();
        assertEquals("", MeldelixUnityActivity.getExtraPushNotificationData());
    }

    @Test
    public void newIntentSendsPushAndLocalNotificationsAndKeepsItsLaunchUrl() {
        ActivityController<MeldelixUnityActivity> game = Game.launch();

        game.newIntent(new Intent().putExtra("gcm", "{push}"));
        // The "userInfo" extra goes to ReceiveLocalNotification, and the intent's data URI is kept
        // as the launch URL.
        game.newIntent(new Intent().putExtra("userInfo", "{local}").setData(Uri.parse("game://bonus")));

        assertEquals(Arrays.asList("{push}"), Game.unityMessages("MeldelixUnityCallbacks.ReceivePushNotification"));
        assertEquals(Arrays.asList("{local}"), Game.unityMessages("MeldelixUnityCallbacks.ReceiveLocalNotification"));
        assertEquals("game://bonus", MeldelixUnityActivity.getLaunchURL());
        MeldelixUnityActivity.resetLaunchURL();
        assertEquals("", MeldelixUnityActivity.getLaunchURL());
    }

    @Test
    public void memoryWarningsReachTheGame() {
        ActivityController<MeldelixUnityActivity> game = Game.launch();

        // A trim-memory call and a low-memory call each send one warning, giving two messages.
        game.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        game.get().onLowMemory();

        assertEquals(2, Game.unityMessages("Managers.appDidReceiveMemoryWarning").size());
    }

    @Test
    public void activityResultsAreHandedOnWithoutError() {
        ActivityController<MeldelixUnityActivity> game = Game.launch();
        final List<Integer> heard = new ArrayList<>();
        // The listener records every request code it is handed, in order.
        MeldelixUnityActivity.registerListener((requestCode, resultCode, data, activity) -> heard.add(requestCode));

        game.get().onActivityResult(64206, 0, new Intent());
        // A null data intent must be handed on without logging an error.
        game.get().onActivityResult(1001, 0, null);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MeldelixUnityActivity")) {
            // Every log under the activity's tag must be below error level.
            assertTrue(item.msg, item.type < Log.ERROR);
        }
        assertEquals(Arrays.asList(64206, 1001), heard);
    }

    @Test
    public void analyticsFollowTheActivityStartAndStop() {
        // Launching and then stopping must log an analytics activityStart followed by an
        // activityStop for the activity class.
        Game.launch().stop();

        List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag(EasyTracker.LOG_TAG);
        assertEquals("activityStart " + MeldelixUnityActivity.class.getName(), tracked.get(0).msg);
        assertEquals("activityStop " + MeldelixUnityActivity.class.getName(), tracked.get(1).msg);
    }
}
