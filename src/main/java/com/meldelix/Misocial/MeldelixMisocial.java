package com.meldelix.Misocial;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

/**
 * Social entry point that the game activity hands Facebook's activity results to.
 */
public class MeldelixMisocial {
    /**
     * Hands the result to the active Facebook session, if there is one.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
