/*
 * Stand-in for the Tencent Open SDK's Tencent (QQ sign-in), written for this project. login opens
 * QQ's sign-in screen for a result, which the app hands to onActivityResult: RESULT_OK signs in
 * with a token for this device, made from an id kept in the app's preferences (access_token
 * "qq-" + id, openid the id in capitals, expires_in 90 days); any other result cancels. There is
 * no QQ here, so whoever plays that screen answers the request. The user-info request is answered
 * with a plain profile.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private static final String EXPIRES_IN = "7776000";
    public static final int REQUEST_LOGIN = 4101;

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;
    private Activity loginActivity;
    private IUiListener loginListener;

    private Tencent(String appId, Context context) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Sets the token and its lifetime in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            expiresAt = 0;
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0
                && System.currentTimeMillis() < expiresAt;
    }

    /** Opens QQ's sign-in screen; its result, through onActivityResult, ends the login. */
    public void login(Activity activity, String scope, IUiListener listener) {
        loginActivity = activity;
        loginListener = listener;
        activity.startActivityForResult(new Intent(Tencent.class.getName() + ".LOGIN")
                .putExtra("client_id", appId).putExtra("scope", scope), REQUEST_LOGIN);
    }

    /** Ends a login: RESULT_OK signs in as this device (access_token, expires_in, openid). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IUiListener listener = loginListener;
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return;
        }
        loginListener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        String deviceId = deviceId(loginActivity);
        setAccessToken("qq-" + deviceId, EXPIRES_IN);
        setOpenId(deviceId.toUpperCase());
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("access_token", accessToken);
            response.put("expires_in", EXPIRES_IN);
            response.put("openid", openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onComplete(response);
    }

    /** Answers the user-info request with a plain profile of the signed-in user. */
    public void requestAsync(String graphPath, Bundle params, String httpMethod,
            final IRequestListener listener, final Object state) {
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("msg", "");
            response.put("nickname", "QQ" + (openId == null ? "" : openId.substring(0, 6)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response, state);
            }
        });
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    private static String deviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("tencent_openapi", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
