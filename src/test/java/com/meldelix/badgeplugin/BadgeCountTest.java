/*
 * Checks the launcher badge count written through a content provider at the "com.sec.badge"
 * authority. Each test that expects a count registers BadgeProvider there first, then reads back
 * the row with the highest _id for this package. Without that provider, setting and clearing must
 * do nothing and not throw.
 */
package com.meldelix.badgeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.net.Uri;

import com.meldelix.testing.Game;
import com.sec.badge.BadgeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadgeCountTest {
    private static final Uri BADGES = Uri.parse("content://com.sec.badge/apps");

    /**
     * Sorting by "_id DESC" puts the highest-id row for the package first, and only its
     * "badgecount" column is read. Try-with-resources closes the cursor on every path.
     */
    private static int badgeOf(String packageName) {
        try (Cursor cursor = Game.app().getContentResolver().query(BADGES, new String[]{"badgecount"},
                "package=?", new String[]{packageName}, "_id DESC")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void setAndClearWriteTheCountThroughTheLauncher() {
        Robolectric.setupContentProvider(BadgeProvider.class, "com.sec.badge");

        BadgeCount.setAndroidBadge(Game.app(), 5);
        assertEquals(5, badgeOf(Game.app().getPackageName()));

        BadgeCount.clearAndroidBadge(Game.app());
        assertEquals(0, badgeOf(Game.app().getPackageName()));
    }

    @Test
    public void activitySetsItsCount() {
        Robolectric.setupContentProvider(BadgeProvider.class, "com.sec.badge");

        // Creating and starting the BadgeCount activity is enough to write a count, and the test
        // expects 23.
        Robolectric.buildActivity(BadgeCount.class).setup();

        assertEquals(23, badgeOf(Game.app().getPackageName()));
    }

    @Test
    public void withoutTheLauncherNothingHappens() {
        // No provider is registered in this test, so checkIfSamsung answers false and both calls
        // must return quietly.
        assertFalse(BadgeCount.checkIfSamsung(Game.app()));
        BadgeCount.setAndroidBadge(Game.app(), 5);
        BadgeCount.clearAndroidBadge(Game.app());
    }
}
