/*
 * Tests the aggregator that reads and writes SSO tokens across this app and other installed apps.
 * Before each test, this app is signed with OUR_KEY, a sibling with the same key and a stranger
 * with a different key are installed, and a SharedPreferences store is opened on each app's
 * context. Those stores let a test seed and inspect each side directly. The aggregator is expected
 * to reach only this app and the same-key sibling.
 */
package com.meldelix.identities.sso;

import static com.meldelix.identities.sso.SsoTestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import com.meldelix.testing.Game;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SsoTokenStoreCrossPackageAggregatorTest {
    private SsoTokenStoreSharedPreferences local;
    private SsoTokenStoreSharedPreferences sibling;
    private SsoTokenStoreSharedPreferences stranger;

    @Before
    public void installApps() {
        // Signing must come first so the sibling installed next shares this app's signature.
        SsoTestSupport.signThisApp();
        sibling = new SsoTokenStoreSharedPreferences(
                SsoTestSupport.installApp("com.meldelix.sibling", SsoTestSupport.OUR_KEY).getContext());
        stranger = new SsoTokenStoreSharedPreferences(
                SsoTestSupport.installApp("com.example.stranger", SsoTestSupport.OTHER_KEY).getContext());
        local = new SsoTokenStoreSharedPreferences(Game.app());
    }

    /**
     * Collapses a token list into a map from user id to token string; a later entry for the same
     * id overwrites an earlier one.
     */
    private static Map<Long, String> byUser(List<SsoTokenInfo> tokens) {
        Map<Long, String> map = new HashMap<>();
        for (SsoTokenInfo info : tokens) {
            map.put(info.userAccount.id, info.ssoToken.token);
        }
        return map;
    }

    @Test
    public void getMergesOneTokenPerUserWithTheLocalOneWinning() {
        // User 1 exists locally and at the sibling, user 2 only at the sibling, and user 3 only at
        // the differently signed stranger.
        local.save(token(1, "local-1"));
        sibling.save(token(1, "sibling-1"));
        sibling.save(token(2, "sibling-2"));
        stranger.save(token(3, "stranger-3"));

        // Clearing here means only the cursors served during this get are counted.
        SsoTestSupport.served.clear();
        Map<Long, String> tokens = byUser(new SsoTokenStoreCrossPackageAggregator(Game.app()).get());

        // The map holds two users, not three, because the stranger's user 3 is excluded and user 1
        // keeps the local token over the sibling's. The sibling's provider serves exactly one
        // cursor, and it must come back closed.
        assertEquals(2, tokens.size());
        assertEquals("local-1", tokens.get(1L));
        assertEquals("sibling-2", tokens.get(2L));
        assertEquals(1, SsoTestSupport.served.size());
        assertTrue(SsoTestSupport.served.get(0).isClosed());
        // No log message may contain a sibling token value.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("sibling-"));
        }
    }

    @Test
    public void saveRefusesAKnownUserAndOtherwiseWritesEverywhere() {
        sibling.save(token(2, "sibling-2"));
        SsoTokenStoreCrossPackageAggregator aggregator = new SsoTokenStoreCrossPackageAggregator(Game.app());

        // User 2 is already known through the sibling, so this save is expected to write nowhere.
        // User 4 is new and must reach both the local and sibling stores but not the stranger.
        aggregator.save(token(2, "new-2"));
        aggregator.save(token(4, "new-4"));

        assertEquals("new-4", byUser(local.get()).get(4L));
        assertEquals("new-4", byUser(sibling.get()).get(4L));
        assertEquals(null, byUser(local.get()).get(2L));
        assertEquals("sibling-2", byUser(sibling.get()).get(2L));
        assertTrue(stranger.get().isEmpty());
    }

    @Test
    public void deleteAndDeleteAllReachBothAndCloseStopsEverything() throws Exception {
        SsoTokenStoreCrossPackageAggregator aggregator = new SsoTokenStoreCrossPackageAggregator(Game.app());
        aggregator.save(token(4, "new-4"));
        aggregator.save(token(5, "new-5"));

        // Deleting user 4 leaves only user 5 on each side, and deleteAll then empties both.
        aggregator.delete(4);
        assertEquals(1, local.get().size());
        assertEquals(1, sibling.get().size());
        aggregator.deleteAll();
        assertTrue(local.get().isEmpty());
        assertTrue(sibling.get().isEmpty());

        // After close, even a token seeded directly at the sibling is not returned, and get
        // answers empty.
        sibling.save(token(6, "sibling-6"));
        aggregator.close();
        assertTrue(aggregator.get().isEmpty());
    }

    @Test
    public void utilityListsThePackagesSignedWithTheSameKey() throws Exception {
        // Only the sibling shares the key, so the JSON array names it alone.
        assertEquals(new JSONArray().put("com.meldelix.sibling").toString(),
                Utility.GetPackagesSignedWithSameKeyJsonString(Game.app()));
        // without it, Android 11+ hides the other apps from this list
        assertTrue(Arrays.asList(Game.app().getPackageManager().getPackageInfo(Game.app().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.QUERY_ALL_PACKAGES));

        // The "Unity SSO" debug log must include a JSON entry mapping the sibling package to an
        // array. It must also include the provider class name found for this app.
        Utility.LogDebug(Game.app());
        Utility.GetSsoTokenStoreContentProvider(Game.app(), Game.app().getPackageName());
        String logged = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity SSO")) {
            logged += item.msg + "\n";
        }
        assertTrue(logged, logged.contains("\"com.meldelix.sibling\":[\""));
        assertTrue(logged, logged.contains(SsoTokenContentProvider.class.getName()));
    }

    @Test
    public void utilityAnswersAnEmptyArrayWhenNoOtherAppSharesTheKey() {
        // Installing com.meldelix.sibling again with OTHER_KEY leaves no app sharing this app's
        // key, so the list is "[]".
        SsoTestSupport.installApp("com.meldelix.sibling", SsoTestSupport.OTHER_KEY);

        assertEquals("[]", Utility.GetPackagesSignedWithSameKeyJsonString(Game.app()));
        // that app's manifest declares no provider
        assertNull(Utility.GetSsoTokenStoreContentProvider(Game.app(), "com.meldelix.sibling"));
    }
}
