/*
 * Account record that round-trips between JSON and fields; fromJson reads server or file data and
 * toJson writes the same eight keys back.
 */
package com.game.sdk.reconstract.model;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String uid, nickName, phone, token, sessionId, avatarUrl, realName, idCard;

    /**
     * optString turns any missing key into an empty string, so a parsed User has no null fields.
     */
    public static User fromJson(JSONObject json) {
        User user = new User();
        user.uid = json.optString("uid");
        user.nickName = json.optString("nickName");
        user.phone = json.optString("phone");
        user.token = json.optString("token");
        user.sessionId = json.optString("sessionId");
        user.avatarUrl = json.optString("avatarUrl");
        user.realName = json.optString("realName");
        user.idCard = json.optString("idCard");
        return user;
    }

    public JSONObject toJson() {
        try {
            // org.json's put drops a key whose value is null, so fields left null are omitted from
            // the output.
            return new JSONObject().put("uid", uid).put("nickName", nickName).put("phone", phone).put("token", token)
                    .put("sessionId", sessionId).put("avatarUrl", avatarUrl).put("realName", realName).put("idCard", idCard);
        } catch (JSONException e) {
            // The keys are fixed non-null strings, so a JSONException is not expected; it is
            // rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
