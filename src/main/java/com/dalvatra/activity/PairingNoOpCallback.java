/*
 * Response handler whose two JSON hooks are both empty; only the activity is passed on to the base
 * handler.
 */
package com.dalvatra.activity;

import com.dalvatra.handler.BaseResponseHandler;

import org.json.JSONObject;

/**
 * users/deletePrivateMessageUsers needs no handling; failures only get the base handler's toasts.
 */
class PairingNoOpCallback extends BaseResponseHandler {

    PairingNoOpCallback(PairingActivity owner, BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccessJson(JSONObject response) {
    }

    @Override
    public void onFailureJson(JSONObject response) {
    }
}
