/*
 * Stand-in for the Weibo SDK's SsoHandler, written for this project. authorize opens Weibo's
 * sign-in screen for a result, which the app hands to authorizeCallBack: RESULT_OK completes with
 * a token for this device, made from an id kept in the app's preferences (access_token "weibo-" +
 * id, a numeric uid derived from it, expires_in 90 days); any other result cancels. There is no
 * Weibo here, so whoever plays that screen answers the request.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    private final Activity activity;
    private final WeiboAuth auth;
    private WeiboAuthListener listener;

    public static final int REQUEST_SSO = 4102;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.activity = activity;
        this.auth = auth;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        activity.startActivityForResult(new Intent(SsoHandler.class.getName() + ".AUTHORIZE"), REQUEST_SSO);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        WeiboAuthListener listener = this.listener;
        if (requestCode != REQUEST_SSO || listener == null) {
            return;
        }
        this.listener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("weibo_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).commit();
        }
        Bundle values = new Bundle();
        values.putString("access_token", "weibo-" + id);
        values.putString("expires_in", "7776000");
        values.putString("uid", Long.toString(Long.parseLong(id.substring(0, 12), 16)));
        listener.onComplete(values);
    }
}
