package com.meldelix.identities.sso;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class will serve as local (in app) sso token save and cross app token aggregator
 */
public class SsoTokenStoreCrossPackageAggregator implements ISsoTokenStore, Closeable {
    private static final String TAG = "SsoTokenStoreCPA";

    private final ISsoTokenStore local;
    private final ArrayList<ISsoTokenStore> remotes;
    private boolean closed = false;

    /**
     * Construct the SsoTokenCrossPackageAggregator
     * @param context Application context
     */
    public SsoTokenStoreCrossPackageAggregator(Context context) {
        local = new SsoTokenStoreSharedPreferences(context);
        remotes = new ArrayList<>();

        final ContentResolver contentResolver = context.getContentResolver();

        for (String packageName :Utility.GetPackagesSignedWithSameKey(context)) {
            try {
                final Uri uri = Uri.parse("content://" + packageName + "/tokens");
                final ContentProviderClient contentProviderClient = contentResolver.acquireContentProviderClient(uri);
                if (contentProviderClient != null) {
                    Log.d(TAG, "successful remote: " + packageName);
                    remotes.add(new SsoTokenStoreContentProvider(contentProviderClient, packageName));
                } else
                {
                    Log.d(TAG, "failed remote: " + packageName);
                }
            }
            catch (Exception e){
                Log.e(TAG, "exception remote: " + packageName + "\n" + e.toString());
            }
        }
        Log.d(TAG, "remotes count: " + remotes.size());
    }


    /**
     * Get all SSO tokens from local db and from the other apps on the device signed with the same key.
     * Returns one token per user ID; a local token wins over remote ones.
     * @return SsoTokenInfo list
     */
    @Override
    public List<SsoTokenInfo> get() {
        if (closed) {
            Log.e(TAG, "SsoTokenCrossPackageAggrigator is closed, returning empty list");
            return new ArrayList<>();
        }

        Map<Long, SsoTokenInfo> ssoTokens = new HashMap<>();
        //Create first all the tokens list from local Storage
        for (SsoTokenInfo tokenInfo :local.get()) {
            ssoTokens.put(tokenInfo.userAccount.id, tokenInfo);
        }

        //Then add tokens from remote providers

        for (ISsoTokenStore provider :remotes){
            for (SsoTokenInfo tokenInfo :provider.get()) {
                Log.d("SsoAggrigator", "remote sso token id : " + tokenInfo.userAccount.id);
                //Only add the token if no token is saved yet for this user ID
                if (!ssoTokens.containsKey(tokenInfo.userAccount.id))
                ssoTokens.put(tokenInfo.userAccount.id, tokenInfo);
            }
        }

        return new ArrayList<>(ssoTokens.values());
    }

    /**
     * Save the SSO token in local database and in all remote providers
     * @param ssoTokenInfo Sso Tokens
     */
    @Override
    public void save(SsoTokenInfo ssoTokenInfo) {
        if (closed) {
            Log.e(TAG, "SsoTokenCrossPackageAggrigator is closed, not saving");
            return;
        }

        //A token with the same user ID must be deleted before a new one is saved
        for (SsoTokenInfo tokenInfo : get()){
            if (tokenInfo.userAccount.id == ssoTokenInfo.userAccount.id) {
                Log.e(TAG, "Token with the same ID is already present. Saving is canceled");
                return;
            }
        }

        local.save(ssoTokenInfo);
        for (ISsoTokenStore provider : remotes) {
            provider.save(ssoTokenInfo);
        }
    }

    /**
     * Delete the SSO token from local db and from the db of all remote providers
     * @param userId User ID to delete
     */
    @Override
    public void delete(long userId) {
        if (closed) {
            Log.e(TAG, "SsoTokenCrossPackageAggrigator is closed, not deleting");
            return;
        }

        local.delete(userId);

        for (ISsoTokenStore provider :remotes) {
            provider.delete(userId);
        }
    }

    /**
     * Cleanup all local and remote tokens
     */
    @Override
    public void deleteAll() {
        if (closed) {
            Log.e(TAG, "SsoTokenCrossPackageAggrigator is closed, not deleting all");
            return;
        }

        local.deleteAll();

        for (ISsoTokenStore provider : remotes) {
            provider.deleteAll();
        }
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            Log.e(TAG, "SsoTokenCrossPackageAggrigator is closed, not closing");
            return;
        }
        closed =  true;

        local.close();

        for (ISsoTokenStore provider : remotes) {
            provider.close();
        }
    }
}
