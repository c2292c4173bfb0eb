package com.meldelix.messaging.notifications;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple implementation of the GameCallback which in this case is for UNITY.
 * If any changes to the notifications object we should be able to communicate via this class
 */
public class UnityCallbackImpl implements GameCallback {
    /**
     * Every callback goes to this Unity GameObject and method, and Unity routes it by the
     * callbackId field in the JSON.
     */
    private static final String CallbackGameObject = "PluginCallbackBridge";
    private static final String CallbackFunction = "InvokeCallback";

    private static final String LOG_TAG = "ZdkNotif_UnityCallback";
    /**
     * The IDs default to empty until setCallbackIds runs, so earlier callbacks carry an empty
     * callbackId.
     */
    private String CallbackID_Push_Token_Received = "";
    private String CallbackID_Push_Reg_Failed = "";
    private String CallbackID_Notifications_Received = "";
    private String CallbackID_Notification_Clicked = "";
    private String CallbackID_Push_Consent_status = "";

    /**
     * Set the callback IDs that are sent to the game with each callback
     *
     * @param tokenCallbackId         token callback for game
     * @param registrationFailedId    push registration failed callback for game
     * @param notificationReceivedId  push received callback for game
     * @param notificationOpenId      push open callback for users
     * @param pushConsentStatusId     push consent callback for users
     */
    public void setCallbackIds(String tokenCallbackId, String registrationFailedId, String notificationReceivedId, String notificationOpenId, String pushConsentStatusId)
    {
        Log.i(LOG_TAG, "setCallbackIds invoked");

        CallbackID_Push_Token_Received = tokenCallbackId;
        CallbackID_Push_Reg_Failed = registrationFailedId;
        CallbackID_Notifications_Received = notificationReceivedId;
        CallbackID_Notification_Clicked = notificationOpenId;
        CallbackID_Push_Consent_status = pushConsentStatusId;
    }

    /**
     * Implementation of the Callback for PushTokenReceived
     *
     * @param provider the provider type for the push token
     * @param token    the push token obtained
     */
    @Override
    public void PushTokenReceived(String provider, String token) {
        try {
            JSONObject jsonObject = new JSONObject();    // provide all the json string for unity to derialize.
            jsonObject.put("callbackId", CallbackID_Push_Token_Received);
            JSONObject dataObject = new JSONObject();
            dataObject.put("provider", provider);
            dataObject.put("token", token);
            jsonObject.put("data", dataObject);
            UnityPlayer.UnitySendMessage(CallbackGameObject, CallbackFunction, jsonObject.toString());    // send a generic jsonstring to game object.
        } catch (JSONException e) {
            Log.e(LOG_TAG, "PushTokenReceived failed " + e.toString());
        }
    }

    /**
     * Implementation of the Callback for PushRegistrationFailed
     *
     * @param reason the reason the registration failed
     */
    @Override
    public void PushRegistrationFailed(String reason) {
        try {
            JSONObject jsonObject = new JSONObject();    // provide all the json string for unity to derialize.
            jsonObject.put("callbackId", CallbackID_Push_Reg_Failed);
            jsonObject.put("error", reason);
            Log.d(LOG_TAG, "Sending PushRegistrationFailed " + reason);

            UnityPlayer.UnitySendMessage(CallbackGameObject, CallbackFunction, jsonObject.toString());    // send a generic jsonstring to game object.
        } catch (JSONException e) {
            Log.e(LOG_TAG, "PushRegistrationFailed " + e.toString());
        }
    }

    /**
     * Implementation of the Callback for PushNotificationReceived
     *
     * @param notification array of notifications
     */
    @Override
    public void PushNotificationReceived(NotificationData[] notification) {
        // Only a null array is rejected. A null element throws NullPointerException, which the
        // JSONException catch does not handle.
        if (notification == null) {
            Log.e(LOG_TAG, "PushNotificationReceived callback with empty data");
            return;
        }

        try {
            Log.d(LOG_TAG, "Sending PN's received to game " + notification.length);
            JSONObject jsonObject = new JSONObject();    // provide all the json string for unity to derialize.
            jsonObject.put("callbackId", CallbackID_Notifications_Received);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < notification.length; i++) {
                // An element whose serialization failed is added as null and appears in the array
                // as JSON null.
                jsonArray.put(notification[i].toJsonObject());
            }

            jsonObject.put("data", jsonArray);
            UnityPlayer.UnitySendMessage(CallbackGameObject, CallbackFunction, jsonObject.toString());    // send a generic jsonstring to game object.
        } catch (JSONException e) {
            Log.e(LOG_TAG, "PushNotificationReceived failed " + e.toString());
        }
    }

    /**
     * Implementation of the Callback for PushOpened
     *
     * @param notification the notification that was clicked
     */
    @Override
    public void PushOpened(NotificationData notification) {
        try {
            JSONObject jsonObject = new JSONObject();    // provide all the json string for unity to derialize.
            jsonObject.put("callbackId", CallbackID_Notification_Clicked);

            // A null notification throws NullPointerException, which escapes this method.
            jsonObject.put("data", notification.toJsonObject());
            String notificationString = jsonObject.toString();
            Log.d(LOG_TAG, "Push clicked serialized data " + notificationString);
            UnityPlayer.UnitySendMessage(CallbackGameObject, CallbackFunction, notificationString);    // send a generic jsonstring to game object.
        } catch (JSONException e) {
            Log.e(LOG_TAG, "PushOpened failed " + e.toString());
        }
    }

    /**
     * Implementation of the Callback for PushConsentStatus
     *
     * @param pushEnabled      whether push notifications are enabled for the application
     * @param applicationState the mode sent to the game with the status
     */
    @Override
    public void PushConsentStatus(boolean pushEnabled, String applicationState) {
        try {
            Log.d(LOG_TAG, "Sending PN consent status to game " + pushEnabled + " " + applicationState);

            JSONObject jsonObject = new JSONObject();    // provide all the json string for unity to derialize.
            jsonObject.put("callbackId", CallbackID_Push_Consent_status);
            JSONObject dataObject = new JSONObject();
            // The status is sent as the string "true" or "false", not as a JSON boolean.
            dataObject.put("status", pushEnabled ? "true" : "false");
            dataObject.put("mode", applicationState);
            jsonObject.put("data", dataObject);
            UnityPlayer.UnitySendMessage(CallbackGameObject, CallbackFunction, jsonObject.toString());    // send a generic jsonstring to game object.
        } catch (JSONException e) {
            Log.e(LOG_TAG, "PushConsentStatus failed " + e.toString());
        }
    }
}
