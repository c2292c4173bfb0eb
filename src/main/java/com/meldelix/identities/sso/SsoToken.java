package com.meldelix.identities.sso;

import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will represent the SSO token
 */
public class SsoToken {
    /**
     * Single Sign On token
     */
    public final String token;

    public final Date issuedAt;

    public final HashSet<String> authenticationContexts;

    public SsoToken(String token, Date issuedAt, HashSet<String> authenticationContexts) {
        this.token = token;
        this.issuedAt = issuedAt;
        this.authenticationContexts = authenticationContexts;
    }

    /**
     * Parsing of SSO token json string.
     * @param jsonString Json string to parse
     * @return SSOToken, or null if the string is not valid JSON
     */
    public static SsoToken Parse(String jsonString)
    {
        try {
            return Parse(new JSONObject(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parsing of SSO token json object.
     * @param jsonObject Json object to parse
     * @return SSOToken
     * @throws JSONException if json layout is wrong
     */
    public static SsoToken Parse(JSONObject jsonObject) throws JSONException {
        final String token = jsonObject.getString("token");
        final Date issuedAt = new Date(jsonObject.getLong("issued_at"));
        JSONArray jsonArray = jsonObject.getJSONArray("auth_context");
        HashSet<String> authenticationContext = new HashSet<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++){
            authenticationContext.add(jsonArray.getString(i));
        }

        return new SsoToken(token, issuedAt, authenticationContext);
    }

    /**
     * Return SSOToken object as Json (Convert to JSON)
     * @return Json Representation of SSOToken object
     */
    public JSONObject toJson() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("issued_at", Long.toString(issuedAt.getTime()));

            JSONArray authenticationContextsJsonArray = new JSONArray(authenticationContexts);
            jsonObject.put("auth_context", authenticationContextsJsonArray);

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
