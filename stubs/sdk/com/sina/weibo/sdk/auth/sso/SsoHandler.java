/*
 * Stand-in for the Weibo SDK's SsoHandler, written for this project. There is no Weibo here:
 * authorize completes at once (on the main thread) with a token for this device, made from an id
 * kept in the app's preferences (access_token "weibo-" + id, a numeric uid derived from it,
 * expires_in 90 days).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    private final Activity activity;
    private final WeiboAuth auth;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.activity = activity;
        this.auth = auth;
    }

    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("weibo_sdk", 0);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).commit();
        }
        final Bundle values = new Bundle();
        values.putString("access_token", "weibo-" + id);
        values.putString("expires_in", "7776000");
        values.putString("uid", Long.toString(Long.parseLong(id.substring(0, 12), 16)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
