package com.meldelix.identities.sso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will represent the email state for SSO token
 */
public class EmailState {
    /**
     * Email is verified or not
     */
    public final boolean verified;

    public EmailState(boolean verified) {
        this.verified = verified;
    }

    /**
     * Parsing of email state json object.
     * @param jsonObject Json object to parse
     * @return EmailState
     * @throws JSONException if json layout is wrong
     */
    public static EmailState Parse(JSONObject jsonObject) throws JSONException {
        final boolean verified = jsonObject.getBoolean("verified");

        return new EmailState(verified);
    }

    /**
     * Return EmailState object as Json (Convert to JSON)
     * @return Json Representation of EmailState object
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
