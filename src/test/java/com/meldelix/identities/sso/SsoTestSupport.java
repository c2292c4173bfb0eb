/*
 * Builds tokens and simulates other installed apps for the SSO tests. installApp registers a
 * package with a chosen signing key and attaches a SsoTokenContentProvider to a context that
 * reports that package's name. That context keeps preferences under package-prefixed names, so
 * each app's tokens stay apart while sharing one process. signThisApp gives the app under test
 * OUR_KEY, so apps installed with OUR_KEY match it and apps with OTHER_KEY do not. The served list
 * lets tests check that callers closed their cursors.
 */
package com.meldelix.identities.sso;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.meldelix.testing.Game;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/** Tokens, and other apps on the device: each with its signing key and its own token provider. */
class SsoTestSupport {
    /**
     * The two signatures only need to differ; signThisApp decides which one counts as this app's
     * own.
     */
    static final Signature OUR_KEY = new Signature("0a0b0c0d");
    static final Signature OTHER_KEY = new Signature("0e0f0a0b");
    /** Every cursor that the other apps' providers handed out. */
    static final List<Cursor> served = new ArrayList<>();

    /**
     * Gives user N the name "User N", a verified email, an unverified Facebook state, a fixed
     * issue time and the single context "game". For example, token(7, "tok-7") yields user 7 with
     * token "tok-7".
     */
    static SsoTokenInfo token(long userId, String token) {
        return new SsoTokenInfo(new UserAccount(userId, "User " + userId, new EmailState(true), new FacebookState(false)),
                new SsoToken(token, new Date(1700000000000L), new HashSet<>(Arrays.asList("game"))));
    }

    /**
     * Call this before any same-key comparison, so this app has a signature to match against.
     */
    static void signThisApp() {
        shadowOf(Game.app().getPackageManager()).getInternalMutablePackageInfo(Game.app().getPackageName()).signatures =
                new Signature[]{OUR_KEY};
    }

    /** Installs another app signed with that key, whose token provider runs on its own data; answers it. */
    static SsoTokenContentProvider installApp(final String packageName, Signature key) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{key};
        shadowOf(Game.app().getPackageManager()).installPackage(info);

        // Wraps the game's application so the provider sees the other package's name.
        // getApplicationContext returns the wrapper itself, so code that asks for it stays inside
        // the simulated app.
        Context appContext = new ContextWrapper(Game.app()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public String getPackageName() {
                return packageName;
            }

            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                // Prefixing the package name gives each simulated app its own preference file,
                // separate from the game's file of the same name.
                return super.getSharedPreferences(packageName + "." + name, mode);
            }
        };
        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = packageName;
        // Records every cursor handed out so tests can assert that the caller closed it.
        SsoTokenContentProvider provider = new SsoTokenContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
                served.add(cursor);
                return cursor;
            }
        };
        provider.attachInfo(appContext, providerInfo);
        ShadowContentResolver.registerProviderInternal(packageName, provider);
        return provider;
    }
}
