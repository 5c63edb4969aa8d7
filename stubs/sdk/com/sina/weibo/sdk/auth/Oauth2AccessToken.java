/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken, written for this project: a Weibo token, its
 * user id and when it expires (expires_in seconds after it was read).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken {

    private String token;
    private String uid;
    private long expiresTime;

    private Oauth2AccessToken(String token, String uid, String expiresIn) {
        this.token = token;
        this.uid = uid;
        try {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            expiresTime = 0;
        }
    }

    /** From the saved JSON of an authorisation; null when it is not such JSON. */
    public static Oauth2AccessToken parseAccessToken(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new Oauth2AccessToken(object.optString("access_token"),
                    object.optString("uid"), object.optString("expires_in"));
        } catch (JSONException e) {
            return null;
        }
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values.getString("access_token"), values.getString("uid"),
                values.getString("expires_in"));
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
