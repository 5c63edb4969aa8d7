/*
 * After the user-info request completes, it caches the reply under "tencentInfo" and asks
 * LoginActivity to log in automatically by sending MSG_AUTO_LOGIN through loginHandler.
 */
package com.dalvatra.activity;

import android.content.Context;
import android.os.Bundle;

import com.dalvatra.ApplicationContext;
import com.dalvatra.thirdparty.tencent.TencentRequestListener;
import com.dalvatra.util.SharedPrefHelper;

import org.json.JSONObject;

class TencentInfoListener extends TencentRequestListener {

    final LoginActivity loginActivity;

    TencentInfoListener(LoginActivity loginActivity, Context c) {
        super(c);
        this.loginActivity = loginActivity;
    }

    @Override
    public void onComplete(JSONObject response, Object state) {

        SharedPrefHelper.putValue(context, "tencentInfo", response);
        android.os.Message msg = loginActivity.loginHandler.obtainMessage();
        msg.what = LoginActivity.MSG_AUTO_LOGIN;
        Bundle data = new Bundle();
        // The access token goes into the bundle as "password"; ApplicationContext.tencent must be
        // non-null here, and TencentLoginListener sets it before it calls loadTencentUserInfo.
        String token = ApplicationContext.tencent.getAccessToken();
        data.putString("password", token);
        msg.setData(data);
        loginActivity.loginHandler.sendMessage(msg);
    }
}
