/*
 * Keeps SSO tokens in a private shared-preferences file, one entry per user, with the user ID as a
 * decimal string key and the token's string form as the value. Saving under an existing ID
 * replaces the earlier token. close only sets a flag, after which every call logs and returns
 * nothing.
 */
package com.meldelix.identities.sso;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Local storage for SSO Tokens
 */
public class SsoTokenStoreSharedPreferences  implements ISsoTokenStore, Closeable {
    private static final String TAG = "SsoTokenStoreSP";

    private static final String SHARED_PREFERENCES_KEY = "meldelix_sso_tokens_v2";
    private final SharedPreferences sharedPreferences;
    private boolean closed = false;


    public SsoTokenStoreSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    @Override
    public List<SsoTokenInfo> get() {
        if (closed) {
            Log.e(TAG, "SsoTokenStoreSharedPreferences is closed, returning empty list");
            return new ArrayList<>();
        }

        List<SsoTokenInfo> ssoTokens = new ArrayList<>();

        // Every entry in the file is taken as a token, so the file must hold nothing else.
        Map<String, ?> keyValues = sharedPreferences.getAll();
        for(Map.Entry<String, ?> user : keyValues.entrySet()){
            ssoTokens.add(SsoTokenInfo.Parse((String)user.getValue()));
        }

        return ssoTokens;
    }

    @Override
    public void save(SsoTokenInfo ssoTokenInfo) {
        if (closed) {
            Log.e(TAG, "SsoTokenStoreSharedPreferences is closed, not saving");
            return;
        }

        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following get already sees the token. For example, user 42 is stored under the key "42".
        sharedPreferences.edit().putString(String.valueOf(ssoTokenInfo.userAccount.id), ssoTokenInfo.toString()).apply();
    }

    @Override
    public void delete(long userId) {
        if (closed) {
            Log.e(TAG, "SsoTokenStoreSharedPreferences is closed, not deleting");
            return;
        }

        sharedPreferences.edit().remove(String.valueOf(userId)).apply();
    }

    @Override
    public void deleteAll() {
        if (closed) {
            Log.e(TAG, "SsoTokenStoreSharedPreferences is closed, not deleting all");
            return;
        }

        // Removes every entry in the file, which here means every stored token.
        sharedPreferences.edit().clear().apply();
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            Log.e(TAG, "SsoTokenStoreContentProvider is closed, not closing");
            return;
        }

        closed =  true;
    }
}
