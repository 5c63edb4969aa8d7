/*
 * On a completed login, it publishes loginActivity.tencent as ApplicationContext.tencent, caches
 * the reply under "tencentLogin" and then loads the user info.
 */
package com.dalvatra.activity;

import android.content.Context;

import com.dalvatra.ApplicationContext;
import com.dalvatra.thirdparty.tencent.TencentUiListener;
import com.dalvatra.util.SharedPrefHelper;

import org.json.JSONObject;

class TencentLoginListener extends TencentUiListener {

    final LoginActivity loginActivity;

    TencentLoginListener(LoginActivity loginActivity, Context c) {
        super(c);
        this.loginActivity = loginActivity;
    }

    @Override
    public void onComplete(JSONObject value) {

        // The global is set first because TencentInfoListener reads the access token from
        // ApplicationContext.tencent.
        ApplicationContext.tencent = loginActivity.tencent;
        SharedPrefHelper.putValue(context, "tencentLogin", value);
        loginActivity.loadTencentUserInfo(context);
    }
}
