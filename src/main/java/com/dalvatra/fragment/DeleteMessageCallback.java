/*
 * Receives the server's answer to the delete request from CategoryContentFragment.deleteMessage,
 * which has already removed the message from the list. Both outcomes are only logged.
 */
package com.dalvatra.fragment;

import com.dalvatra.activity.BaseActivity;
import com.dalvatra.AppManager;
import com.dalvatra.handler.BaseResponseHandler;

import org.json.JSONObject;

class DeleteMessageCallback extends BaseResponseHandler {
    final CategoryContentFragment fragment;

    DeleteMessageCallback(CategoryContentFragment fragment, BaseActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        AppManager.log('i', CategoryContentFragment.TAG, "msg delete success");
    }

    @Override
    public void onFailureJson(JSONObject response) {
        AppManager.log('i', CategoryContentFragment.TAG, "msg delete failed");
    }
}
