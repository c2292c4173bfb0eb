/*
 * Implements the token store interface by calling another package's token content provider through
 * a client handed in by the caller. get reads the "token" column of every row and parses it, save
 * inserts the token string, and the two delete methods target tokens/<userId> or the whole
 * collection. Once close has run, every call logs and does nothing, and get returns an empty list.
 * Remote failures are printed and swallowed.
 */
package com.meldelix.identities.sso;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sso token store backed by the token content provider of a package.
 */
public class SsoTokenStoreContentProvider implements ISsoTokenStore, Closeable {
    private static final String TAG = "SsoTokenStoreCP";

    private final ContentProviderClient contentProviderClient;
    private final Uri baseUri;
    /**
     * Set only by close, and checked first by every operation.
     */
    private boolean closed = false;

    public SsoTokenStoreContentProvider(ContentProviderClient contentProviderClient, String packageName) {
        this.contentProviderClient = contentProviderClient;
        // Must match the URI that the remote provider builds from its own package name.
        baseUri = Uri.parse("content://" + packageName + "/tokens");

        Log.d(TAG, "Provider: " + contentProviderClient + " Uri: " + baseUri);
    }

    @Override
    public List<SsoTokenInfo> get() {
        if (closed) {
            Log.e(TAG, "SsoTokenStoreContentProvider is closed, returning empty list");
            return new ArrayList<>();
        }

        Cursor cursor = null;
        try {
            cursor = contentProviderClient.query(baseUri, null, null, null, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed remote call yields an empty list, the same result as a provider holding no
            // tokens.
            return new ArrayList<>();
        }

        List<SsoTokenInfo> ssoTokens = new ArrayList<>();
        Log.d(TAG, "cursor count :" + cursor.getCount());
        // moveToFirst is false for an empty cursor, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                final String rawStr = cursor.getString(cursor.getColumnIndex("token"));
                // The token itself is a credential, so it stays out of the log.
                Log.d(TAG, "jsonstr read at row " + cursor.getPosition());
                ssoTokens.add(SsoTokenInfo.Parse(rawStr));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return ssoTokens;
    }

    @Override
    public void save(SsoTokenInfo ssoTokenInfo) {
        if (closed) {
            Log.e(TAG, "SsoTokenStoreContentProvider is closed, not saving");
            return;
        }

        ContentValues contentValues = new ContentValues();
        // The receiving provider reads only the token value and takes the user ID from the token
        // itself.
        contentValues.put("_id", ssoTokenInfo.userAccount.id);
        contentValues.put("token", ssoTokenInfo.toString());

        try {
            contentProviderClient.insert(baseUri, contentValues);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(long userId) {
        if (closed) {
            Log.e(TAG, "SsoTokenStoreContentProvider is closed, not deleting");
            return;
        }

        try {
            contentProviderClient.delete(baseUri.buildUpon().appendPath(String.valueOf(userId)).build(), null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        if (closed) {
            Log.e(TAG, "SsoTokenStoreContentProvider is closed, not deleting all");
            return;
        }

        try {
            contentProviderClient.delete(baseUri, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            Log.e(TAG, "SsoTokenStoreContentProvider is closed, not closing");
            return;
        }
        // Marked before the client is released, so any later call, including a second close, only
        // logs.
        closed = true;

        // API 24 needed for ContentProviderClient.close(). ContentProviderClient.release() is deprecated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentProviderClient.close();
        } else {
            contentProviderClient.release();
        }
    }
}
