package com.meldelix.identities.sso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will represent the facebook state for SSO token
 */
public class FacebookState {
    /**
     * Facebook token is verified or not
     */
    public final boolean verified;

    public FacebookState(boolean verified) {
        this.verified = verified;
    }

    /**
     * Parsing of Facebook state token json string.
     * @param jsonString Json string to parse
     * @return FacebookState
     * @throws JSONException if jsonString is not a JSON or json layout is wrong
     */
    public static FacebookState Parse(String jsonString) throws JSONException {
       return Parse(new JSONObject(jsonString));
    }

    /**
     * Parsing of Facebook state token json object.
     * @param jsonObject Json object to parse
     * @return FacebookState
     * @throws JSONException if json layout is wrong
     */
    public static FacebookState Parse(JSONObject jsonObject) throws JSONException {
        final boolean verified =  jsonObject.getBoolean("verified");

        return new FacebookState(verified);
    }

    /**
     * Return FacebookState object as Json (Convert to JSON)
     * @return Json Representation of FacebookState object
     */
    public JSONObject toJson() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verified", verified);
            return jsonObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
