package com.meldelix.messaging.notifications;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A data structure class that is used to hold the essential PN information and to help with JSON
 * serialization and de-serialization
 */
public class NotificationData {
    // The title of the notification
    String title;

    // The body text of the notification
    String text;

    // The hash map of JSON data coming from the PN
    HashMap<String, String> userData;

    // The URL for the media
    String mediaURL;

    // The URL for the media icon
    String mediaIconURL;

    private final String LOG_TAG = "ZdkNotificationData";
    private final String RICH_PN_MEDIA_KEY = "mer-rn-url";
    private final String RICH_PN_ICON_KEY = "mer-rn-ic-url";
    private final String RICH_PN_FLAG_KEY = "mer-rn";

    private final String RICH_PN_TITLE_KEY = "mer-subject";
    private final String RICH_PN_TEXT_KEY = "mer-alert";

    private final String PN_TITLE_KEY = "subject";
    private final String PN_TEXT_KEY = "alert";

    // The flag which shows if this PN supports RICH PN
    private Integer zdkRichPnFlag;

    /**
     * Constructor which creates a {@link NotificationData} object based off a JSON string payload.
     *
     * @param jsonString The payload of the PN received
     * @param fromFCM    whether the payload follows the FCM data schema
     * @throws JSONException
     */
    NotificationData(String jsonString, boolean fromFCM) throws JSONException {
        // The JSON string must parse as an object, otherwise JSONException propagates to the
        // caller.
        JSONObject object = new JSONObject(jsonString);
        loadInstance(object, fromFCM);
    }

    /**
     * Constructor which creates a {@link NotificationData} object based off the RemoteMessage data Map
     * object.
     *
     * @param map the RemoteMessage data map
     * @throws JSONException
     */
    NotificationData(Map<String, String> map) throws JSONException {
        // A RemoteMessage data map is always read with the FCM schema.
        JSONObject object = new JSONObject(map);
        loadInstance(object, true);
    }

    /**
     * Private method that populates the fields for the class based off a JSON object
     *
     * @param object The JSON object of the PN payload
     * @throws JSONException
     */
    private void loadInstance(JSONObject object, boolean fromFCM) throws JSONException {

        String pTitle;
        String pBody;
        HashMap<String, String> userDataHashMap;
        String media = "";
        String icon = "";
        Integer richPnFlag = 0;

        // Three schemas are read: FCM with an "android" sub-object, flat FCM keys prefixed "mer-",
        // and the app's own serialized form from toJsonObject.
        if (fromFCM) {
            // Read the PN data from the FCM data payload schema. Changes required if more PN fields are added.
            JSONObject androidObject = object.optJSONObject("android");
            if (androidObject != null) {
                pTitle = androidObject.optString(PN_TITLE_KEY, "");
                pBody = androidObject.optString(PN_TEXT_KEY, "");
                userDataHashMap = getUserDataHashMap(object);
                // getUserDataHashMap drops every "mer-" key, so the rich PN keys are read from the
                // payload object, as on the flat path.
                media = object.optString(RICH_PN_MEDIA_KEY, "");
                icon = object.optString(RICH_PN_ICON_KEY, "");
                richPnFlag = Integer.parseInt(object.optString(RICH_PN_FLAG_KEY, "0"));
            } else {
                Log.i(LOG_TAG, "Attempting to fetch fcm v1 payload");
                // On the flat path, title and text are required, and a missing one throws
                // JSONException.
                pTitle = object.getString(RICH_PN_TITLE_KEY);
                pBody = object.getString(RICH_PN_TEXT_KEY);
                media = object.optString(RICH_PN_MEDIA_KEY, "");
                icon = object.optString(RICH_PN_ICON_KEY, "");
                // A missing flag defaults to "0", while a non-numeric value throws
                // NumberFormatException.
                richPnFlag = Integer.parseInt(object.optString(RICH_PN_FLAG_KEY, "0"));
                userDataHashMap = getUserDataHashMap(object);

            }
        } else {
            pTitle = object.optString("title", "");
            pBody = object.optString("text", "");
            media = object.optString("media", "");
            icon = object.optString("icon", "");
            richPnFlag = object.optInt("richpn", 0);
            // The "userdata" object is required on this path, and its absence throws
            // JSONException.
            userDataHashMap = getUserDataHashMap(object.getJSONObject("userdata"));

            // If media is empty then the userdata may contain the rich PN media
            if (media.isEmpty() && userDataHashMap.containsKey(RICH_PN_MEDIA_KEY)) {
                media = userDataHashMap.get(RICH_PN_MEDIA_KEY);
            }

            // If icon is empty then the userdata may contain the rich PN icon
            if (icon.isEmpty() && userDataHashMap.containsKey(RICH_PN_ICON_KEY)) {
                icon = userDataHashMap.get(RICH_PN_ICON_KEY);
            }

            // Update richPnFlag from the userdata payload if it was unset.
            if (richPnFlag == 0 && userDataHashMap.containsKey(RICH_PN_FLAG_KEY)) {
                String richPNString = Objects.requireNonNull(userDataHashMap.get(RICH_PN_FLAG_KEY));
                richPnFlag = Integer.parseInt(richPNString);
            }
        }

        // A payload with neither title nor body is dropped by the callers, which catch this.
        if (pTitle.isEmpty() && pBody.isEmpty()) {
            throw new JSONException("Payload has neither title nor text");
        }

        title = pTitle;
        text = pBody;
        userData = userDataHashMap;
        mediaURL = media;
        mediaIconURL = icon;
        zdkRichPnFlag = richPnFlag;
    }

    /**
     * Helper method to return the HashMap from a JSON data payload.
     *
     * @param parentPayload the JSON data payload
     * @return a map of the payload's keys and string values, without the "android" and "mer-" keys
     * @throws JSONException
     */
    private HashMap<String, String> getUserDataHashMap(JSONObject parentPayload) throws JSONException {
        HashMap<String, String> userDataHashMap = new HashMap<>();

        // Every value must be a string or coercible to one through getString, and a nested object
        // or array value is returned as its JSON text.
        Iterator<String> keys = parentPayload.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            // Skip the platform specific sub object.
            if (key.equals("android")) {
                continue;
            }
            // Skip over RICH PN only MER keys.
            if (key.startsWith("mer-")) {
                continue;
            }

            userDataHashMap.put(key, parentPayload.getString(key));
        }
        return userDataHashMap;
    }

    /**
     * Helper method to return a JSON object from the existing data stored in {@link NotificationData#userData}
     *
     * @return a JSONObject from existing userData
     * @throws JSONException
     */
    private JSONObject userDataToJson() throws JSONException {
        JSONObject object = new JSONObject();

        for (Map.Entry<String, String> entry : userData.entrySet()) {
            // A second filter keeps "mer-" keys out of serialized output even if userData was
            // populated some other way.
            if (entry.getKey().startsWith("mer-")) {
                continue;
            }

            object.put(entry.getKey(), entry.getValue());
        }

        return object;
    }

    /**
     * Returns the NotificationData representation of this object as a string
     *
     * @return the String formed from JSON
     */
    public String toJsonString() {
        JSONObject object = toJsonObject();
        if (object != null) {
            return object.toString();
        }
        return "";
    }

    /**
     * Returns the NotificationData representation of this object as a JSONObject
     *
     * @return JSONObject formed from the instance variables of the object
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject object = new JSONObject();
            object.put("title", title);
            object.put("text", text);

            // Empty URLs are left out, and on reload optString turns a missing key back into an
            // empty string.
            if (!mediaURL.isEmpty()) {
                object.put("media", mediaURL);
            }
            if (!mediaIconURL.isEmpty()) {
                object.put("icon", mediaIconURL);
            }

            object.put("richpn", zdkRichPnFlag);
            object.put("userdata", userDataToJson());
            return object;
        } catch (JSONException e) {
            Log.e(LOG_TAG, "JsonException in toJsonObject" + e.toString());
        }

        // A null return makes toJsonString return an empty string and makes callers put a null
        // entry.
        return null;
    }

    public Integer getZdkRichPnFlag() {
        return zdkRichPnFlag;
    }
}
