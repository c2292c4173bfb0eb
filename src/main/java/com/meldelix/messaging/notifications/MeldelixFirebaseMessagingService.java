package com.meldelix.messaging.notifications;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Custom implementation of the FirebaseMessagingService to override {@link FirebaseMessagingService#onMessageReceived} to
 * pass the received PN data on for processing. {@link MeldelixFirebaseMessagingService#isZDKSupportedPN}
 * checks whether a PN's payload is supported.
 */
public class MeldelixFirebaseMessagingService extends FirebaseMessagingService {
    private static final String LOG_TAG = "ZdkNotif_Service";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The base call runs before the payload is handed off for processing.
        super.onMessageReceived(remoteMessage);
        Log.i(LOG_TAG, "Remote message data " + remoteMessage.getData().toString());

        // If the PN carries a payload then we process the overall payload
        String payloadString = remoteMessage.getData().get("payload");
        if (payloadString != null) {
            AndroidPushNotifications.processPushNotification(getApplicationContext(), payloadString);
        } else { // Otherwise we just create a notification from the RemoteMessage
            AndroidPushNotifications.processPushNotification(getApplicationContext(), remoteMessage.getData());
        }
    }

    public boolean isZDKSupportedPN(RemoteMessage remoteMessage) {
        // Only the "payload" entry is checked, so it may be null when the message has no such
        // entry.
        String pnPayload = remoteMessage.getData().get("payload");
        return AndroidPushNotifications.evaluateZDKSupportedPN(pnPayload);
    }
}
