/*
 * Handles the Weibo OAuth result for LoginActivity. A valid token is kept in
 * ApplicationContext.sina, and the raw auth bundle is saved as JSON under weiboLogin in shared
 * preferences. After that the activity is asked to load the Weibo user's profile. Only onComplete
 * is overridden; other outcomes are left to SinaAuthListener.
 */
package com.dalvatra.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalvatra.ApplicationContext;
import com.dalvatra.thirdparty.sina.SinaAuthListener;
import com.dalvatra.util.SharedPrefHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

class WeiboLoginListener extends SinaAuthListener {

    final LoginActivity loginActivity;

    WeiboLoginListener(LoginActivity activity, Context c) {
        super(c);
        loginActivity = activity;
    }

    @Override
    public void onComplete(Bundle bundle) {
        Oauth2AccessToken oauth2 = Oauth2AccessToken.parseAccessToken(bundle);
        // Only a valid session is stored and followed by the user-info request; otherwise the
        // failure is just logged.
        if (oauth2.isSessionValid()) {
            ApplicationContext.sina = oauth2;
            JSONObject json = new JSONObject();
            // Copies every bundle entry as a string so the auth result can be saved as JSON; a key
            // that fails is skipped and the rest kept.
            for (String key : bundle.keySet()) {
                try {
                    // Bundle.getString yields null for a non-string value, and JSONObject.put with
                    // null removes the key, so such entries are left out of the saved JSON.
                    json.put(key, bundle.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The saved login is written before loadWeiboUserInfo is called, so it exists whatever
            // that call does.
            SharedPrefHelper.putValue(loginActivity, "weiboLogin", json);
            loginActivity.loadWeiboUserInfo();

        } else {
            Log.e(loginActivity.tag, "授权出错");
        }
    }
}
