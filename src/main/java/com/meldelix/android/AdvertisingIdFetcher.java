/*
 * Fetches the device advertising ID and its limit-ad-tracking flag off the main thread and hands
 * both to a caller's callback. requestAdvertisingId stores the callback in a field, then starts a
 * task that copies it when the task is built, reads the ID in the background and reports the
 * result on the UI thread.
 */
package com.meldelix.android;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

public class AdvertisingIdFetcher {

    public void requestAdvertisingId(AdvertisingIdCallback callback) {
        if (callback == null) return;

        Context ctx = UnityPlayer.currentActivity.getApplicationContext();
        // This must come before the task is created, because the task's field initializer copies
        // this value during construction.
        this.callback = callback;

        new GetAdIdTask(ctx).execute();
    }

    private class GetAdIdTask extends AsyncTask<String, Integer, AdvertisingIdClient.Info> {
        private Context context;
        // Each task answers the callback of its own request.
        private final AdvertisingIdCallback callback = AdvertisingIdFetcher.this.callback;

        public GetAdIdTask(Context context) {
            this.context = context;
        }

        protected AdvertisingIdClient.Info doInBackground(String... args) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adInfo;
        }

        protected void onPostExecute(AdvertisingIdClient.Info adInfo) {
            if (adInfo != null) {
                callback.onResult(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
            } else {
                // A failed or empty lookup is reported as an empty ID with tracking not limited.
                callback.onResult("", false);
            }
        }
    }

    private AdvertisingIdCallback callback;
}
