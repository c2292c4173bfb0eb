package com.meldelix.android;

/**
 * Receives the answer of AdvertisingIdFetcher; the game implements it.
 */
public interface AdvertisingIdCallback {
    /**
     * @param id              the advertising id, empty when it could not be read
     * @param limitAdTracking whether the user limits ad tracking
     */
    void onResult(String id, boolean limitAdTracking);
}
