package com.meldelix.identities.sso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will represent a user account together with its SSO token
 */
public class SsoTokenInfo {
    public final UserAccount userAccount;

    public final SsoToken ssoToken;

    public SsoTokenInfo(UserAccount userAccount, SsoToken ssoToken) {
        this.userAccount = userAccount;
        this.ssoToken = ssoToken;
    }

    /**
     * Parsing of SSO token info json string.
     * @param jsonString Json string to parse
     * @return SsoTokenInfo, or null if the string is not valid JSON
     */
    public static SsoTokenInfo Parse(String jsonString) {
        try {
            return Parse(new JSONObject(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parsing of SSO token info json object.
     * @param jsonObject Json object to parse
     * @return SsoTokenInfo
     * @throws JSONException if json layout is wrong
     */
    public static SsoTokenInfo Parse(JSONObject jsonObject) throws JSONException {
        final UserAccount userAccount = UserAccount.Parse(jsonObject.getJSONObject("user_account"));
        final SsoToken ssoToken = SsoToken.Parse(jsonObject.getJSONObject("sso_token"));

        return new SsoTokenInfo(userAccount, ssoToken);
    }

    /**
     * Return SsoTokenInfo object as Json (Convert to JSON)
     * @return Json Representation of SsoTokenInfo object
     */
    public JSONObject toJson() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_account", userAccount.toJson());
            jsonObject.put("sso_token", ssoToken.toJson());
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
