/*
 * Completes a login request for LoginActivity: a successful JSON reply goes to handleLoginInfo,
 * while a failure plays the entrance animation, the same fallback LoginCheckRunnable uses.
 */
package com.dalvatra.activity;

import com.dalvatra.handler.BaseResponseHandler;

import org.json.JSONObject;

class LoginRequestCallback extends BaseResponseHandler {

    final LoginActivity loginActivity;

    LoginRequestCallback(LoginActivity loginActivity, BaseActivity activity) {
        super(activity);
        this.loginActivity = loginActivity;
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        loginActivity.handleLoginInfo(response);
    }

    @Override
    public void onFailureJson(JSONObject response) {
        loginActivity.playEntranceAnimation();
    }
}
