/*
 * Exposes this app's locally stored SSO tokens to other apps under the authority equal to the
 * package name, at the paths tokens and tokens/<number>. onCreate builds the URI matcher and a
 * shared-preferences store that every later call reads or writes. Listing returns one row per
 * stored token. Inserting parses the token string and saves it. Deleting removes one user's token
 * or all of them.
 */
package com.meldelix.identities.sso;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * This class will be expose the SSO token db for external app over content provider
 */
public class SsoTokenContentProvider extends ContentProvider {
    private Uri baseUri;

    private UriMatcher uriMatcher;

    private static final int MATCH_CODE_TOKEN = 1;
    private static final int MATCH_CODE_TOKEN_INDEX = 2;

    private ISsoTokenStore ssoTokenStore;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null)
            return false;

        Context applicationContext = getContext().getApplicationContext();
        if (applicationContext == null)
            return false;

        final String packageName = applicationContext.getPackageName();
        baseUri = Uri.parse("content://" + packageName + "/tokens");

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 is the whole collection. The "#" in code 2 accepts only a numeric segment, which
        // is read as a user ID, e.g. tokens/42.
        uriMatcher.addURI(packageName, "tokens", MATCH_CODE_TOKEN);
        uriMatcher.addURI(packageName, "tokens/#", MATCH_CODE_TOKEN_INDEX);

        ssoTokenStore = new SsoTokenStoreSharedPreferences(context);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        final int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case MATCH_CODE_TOKEN:
                // Each row holds a single "token" column with the string form of a stored
                // SsoTokenInfo, which the reading side parses back.
                MatrixCursor myCursor = new MatrixCursor(new String[]{"token"});
                for(SsoTokenInfo ssoTokenInfo : ssoTokenStore.get()){
                    myCursor.addRow(new Object[]{ssoTokenInfo.toString()});
                }
                return myCursor;

            // A matched ID still falls through to the default case, so this path always ends in an
            // exception.
            case MATCH_CODE_TOKEN_INDEX:
                // Querying a single token is not supported; the id is only validated
                Long.parseLong(uri.getPathSegments().get(1));

            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return "application/json";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        final int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case MATCH_CODE_TOKEN:
                SsoTokenInfo ssoTokenInfo = SsoTokenInfo.Parse(values.getAsString("token"));
                ssoTokenStore.save(ssoTokenInfo);
                return baseUri.buildUpon().appendPath(String.valueOf(ssoTokenInfo.userAccount.id)).build();

            // The ID in the URI plays no part here: the token's own user ID decides both the
            // stored key and the returned URI.
            case MATCH_CODE_TOKEN_INDEX:
                SsoTokenInfo ssoTokenInfoIndex = SsoTokenInfo.Parse(values.getAsString("token"));
                ssoTokenStore.save(ssoTokenInfoIndex);

                return baseUri.buildUpon().appendPath(String.valueOf(ssoTokenInfoIndex.userAccount.id)).build();

            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        final int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case MATCH_CODE_TOKEN:
                // The tokens are counted before deletion so the caller learns how many were
                // removed.
                int tokensBeforeRemove = ssoTokenStore.get().size();
                ssoTokenStore.deleteAll();

                return tokensBeforeRemove;
            case MATCH_CODE_TOKEN_INDEX:
                long userId = Long.parseLong(uri.getPathSegments().get(1));

                ssoTokenStore.delete(userId);

                // Reports one row whether or not a token existed for that user.
                return 1;

            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
