package com.meldelix.identities.sso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will contain the main user account information.
 */
public class UserAccount {
    /**
     * User Internal global id
     */
    public final long id;

    /**
     * User name(could be null)
     */
    public final String name;

    /**
     * Email state of the current account
     */
    public final EmailState email;

    /**
     * Facebook state of the current account
     */
    public final FacebookState facebook;

    public UserAccount(long id, String name, EmailState email, FacebookState facebook) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.facebook = facebook;
    }


    /**
     * Parsing of User account json string.
     * @param jsonString Json string to parse
     * @return User account
     * @throws JSONException if jsonString is not a JSON or json layout is wrong
     */
    public static UserAccount Parse(String jsonString) throws JSONException {
        return Parse(new JSONObject(jsonString));
    }

    /**
     * Parsing of User account json object
     * @param jsonObject Json object to parse
     * @return User account
     * @throws JSONException if json layout is wrong
     */
    public static UserAccount Parse(JSONObject jsonObject) throws JSONException {
        final long userId = jsonObject.getLong("id");

        String userName = null;
        if (!jsonObject.isNull("name"))
            userName = jsonObject.optString("name", null);

        final JSONObject jsonEmailState = jsonObject.optJSONObject("email");
        EmailState emailState = null;
        if (jsonEmailState != null)
            emailState = EmailState.Parse(jsonEmailState);

        final JSONObject jsonFacebook = jsonObject.optJSONObject("facebook");
        FacebookState facebookState = null;
        if (jsonFacebook != null)
            facebookState = FacebookState.Parse(jsonFacebook);

        return new UserAccount(userId, userName, emailState, facebookState);
    }

    /**
     * Return UserAccount object as Json (Convert to JSON)
     * @return Json Representation of UserAccount object
     */
    public JSONObject toJson() {

         try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("id", Long.toString(id));
            jsonObject.put("name", name == null ? JSONObject.NULL : name);

            if (email != null)
                jsonObject.put("email", email.toJson());

            if (facebook != null)
                jsonObject.put("facebook",facebook.toJson());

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
