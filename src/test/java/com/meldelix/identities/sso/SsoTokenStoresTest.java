package com.meldelix.identities.sso;

import static com.meldelix.identities.sso.SsoTestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meldelix.testing.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SsoTokenStoresTest {
    @Test
    public void tokenInfoRoundTripsThroughItsJson() {
        // toString yields JSON that Parse reads back field by field, and printing the parsed value
        // reproduces the same text. Text that is not JSON parses to null.
        SsoTokenInfo info = token(7, "tok-7");

        SsoTokenInfo parsed = SsoTokenInfo.Parse(info.toString());

        assertEquals(7, parsed.userAccount.id);
        assertEquals("User 7", parsed.userAccount.name);
        assertTrue(parsed.userAccount.email.verified);
        assertFalse(parsed.userAccount.facebook.verified);
        assertEquals("tok-7", parsed.ssoToken.token);
        assertEquals(1700000000000L, parsed.ssoToken.issuedAt.getTime());
        assertTrue(parsed.ssoToken.authenticationContexts.contains("game"));
        assertEquals(info.toString(), parsed.toString());
        assertNull(SsoTokenInfo.Parse("not json"));
    }

    @Test
    public void sharedPreferencesStoreSavesDeletesAndStopsWhenClosed() throws Exception {
        SsoTokenStoreSharedPreferences store = new SsoTokenStoreSharedPreferences(Game.app());
        store.save(token(1, "a"));
        store.save(token(2, "b"));
        assertEquals(2, store.get().size());

        // After deleting user 1, user 2 is the only entry left.
        store.delete(1);
        assertEquals(2, store.get().get(0).userAccount.id);
        store.deleteAll();
        assertTrue(store.get().isEmpty());

        // Token 3 is saved before close and token 4 after it, so token 4 is ignored and the closed
        // store answers empty. A fresh store on the same preferences sees exactly the one token
        // saved before closing.
        store.save(token(3, "c"));
        store.close();
        store.save(token(4, "d"));
        assertTrue(store.get().isEmpty());
        assertEquals(1, new SsoTokenStoreSharedPreferences(Game.app()).get().size());
    }

    /**
     * Reads every row at the uri, parses its "token" column into an SsoTokenInfo and collects the
     * token string. The cursor is closed on return.
     */
    private static List<String> tokensAt(Uri uri) {
        List<String> tokens = new ArrayList<>();
        try (Cursor cursor = Game.app().getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                tokens.add(SsoTokenInfo.Parse(cursor.getString(cursor.getColumnIndex("token"))).ssoToken.token);
            }
        }
        return tokens;
    }

    @Test
    public void contentProviderOfTheManifestSavesListsAndDeletes() {
        // The manifest must register SsoTokenContentProvider with the package name as its
        // authority.
        String authority = Game.app().getPackageName();
        assertEquals(SsoTokenContentProvider.class.getName(),
                Game.app().getPackageManager().resolveContentProvider(authority, 0).name);
        Uri tokens = Uri.parse("content://" + authority + "/tokens");

        ContentValues first = new ContentValues();
        first.put("token", token(1, "a").toString());
        // Inserting at /tokens answers /tokens/<userId>, here /tokens/1. An insert at /tokens/2 is
        // also accepted.
        assertEquals(Uri.parse("content://" + authority + "/tokens/1"), Game.app().getContentResolver().insert(tokens, first));
        ContentValues second = new ContentValues();
        second.put("token", token(2, "b").toString());
        Game.app().getContentResolver().insert(Uri.withAppendedPath(tokens, "2"), second);
        assertEquals(2, tokensAt(tokens).size());

        // Deleting /tokens/1 removes one row, and deleting /tokens then removes the one row that
        // remains, so both counts are 1.
        assertEquals(1, Game.app().getContentResolver().delete(Uri.withAppendedPath(tokens, "1"), null, null));
        assertEquals(1, tokensAt(tokens).size());
        assertEquals(1, Game.app().getContentResolver().delete(tokens, null, null));
        assertTrue(tokensAt(tokens).isEmpty());
    }

    @Test
    public void contentProviderRefusesOtherUris() {
        String authority = Game.app().getPackageName();

        // Querying an id path or an unrelated path must throw IllegalArgumentException with the
        // path in its message. Reaching the AssertionError means the provider answered, and the
        // test fails.
        for (String path : new String[]{"/tokens/1", "/users"}) {
            try {
                tokensAt(Uri.parse("content://" + authority + path));
                throw new AssertionError(path + " was answered");
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().contains(path));
            }
        }
    }
}
