/*
 * Checks that an advertising-ID request answers through its callback even without Play Services,
 * and that a null callback is tolerated. The first test polls until an answer arrives, and the
 * second only requires that nothing is thrown.
 */
package com.meldelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldelix.testing.Game;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdFetcherTest {
    @Test
    public void withoutPlayServicesTheCallbackGetsAnEmptyId() throws Exception {
        Game.launch();
        List<Object[]> answers = new ArrayList<>();

        new AdvertisingIdFetcher().requestAdvertisingId((id, limitAdTracking) -> answers.add(new Object[]{id, limitAdTracking}));
        // The answer comes later and may be posted to the main looper, so each round sleeps and
        // then drains that looper. After 200 rounds of 50 ms, about ten seconds, the loop gives up
        // and leaves the size assertion to fail.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one answer is expected: an empty id with limit-ad-tracking false.
        assertEquals(1, answers.size());
        assertEquals("", answers.get(0)[0]);
        assertFalse((Boolean) answers.get(0)[1]);
    }

    @Test
    public void nullCallbackDoesNothing() {
        // With no current activity and no callback, the call must return without throwing.
        UnityPlayer.currentActivity = null;
        new AdvertisingIdFetcher().requestAdvertisingId(null);
    }
}
