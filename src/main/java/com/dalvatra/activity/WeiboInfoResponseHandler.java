/*
 * Receives the user-info reply for LoginActivity over HTTP. A failure is only logged, while
 * success caches the JSON under "weiboInfo" and sends MSG_AUTO_LOGIN to loginHandler, with the
 * token from ApplicationContext.sina as "password".
 */
package com.dalvatra.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.dalvatra.ApplicationContext;
import com.dalvatra.util.SharedPrefHelper;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class WeiboInfoResponseHandler extends JsonHttpResponseHandler {

    final LoginActivity loginActivity;

    WeiboInfoResponseHandler(LoginActivity loginActivity) {
        super();
        this.loginActivity = loginActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        // String.valueOf gives "null" when no error body came back, so the log call does not fail
        // on a null response.
        Log.e(loginActivity.tag, String.valueOf(errorResponse));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        SharedPrefHelper.putValue(loginActivity, "weiboInfo", response);
        // The message is handed to loginHandler so that the login itself runs on that handler's
        // thread, as in TencentInfoListener.
        Message msg = loginActivity.loginHandler.obtainMessage();
        msg.what = LoginActivity.MSG_AUTO_LOGIN;
        Bundle data = new Bundle();
        // ApplicationContext.sina is set in WeiboLoginListener before the user-info request
        // starts.
        data.putString("password", ApplicationContext.sina.getToken());
        msg.setData(data);
        loginActivity.loginHandler.sendMessage(msg);
    }
}
