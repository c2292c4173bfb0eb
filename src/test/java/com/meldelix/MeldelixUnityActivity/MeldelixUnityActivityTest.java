package com.meldelix.MeldelixUnityActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.meldelix.testing.Game;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MeldelixUnityActivityTest {
    @Test
    public void launchesFromTheManifestAsTheGameActivity() {
        ActivityController<MeldelixUnityActivity> game = Game.launch();
        assertSame(game.get(), UnityPlayer.currentActivity);
        assertEquals(game.get().getPackageName(), "com.meldelix.unityplugin");
    }
}
