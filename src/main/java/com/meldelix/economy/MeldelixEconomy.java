package com.meldelix.economy;

import android.content.Intent;

/**
 * Economy entry point that the game activity hands its activity results to.
 */
public class MeldelixEconomy {
    /**
     * Purchases in this version run through GooglePlayBillingBridge, whose billing client takes its
     * own results, so no activity result is consumed here.
     *
     * @return whether the result was consumed: always false
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
