/*
 * Reloads the message shown in NewDetailActivity. On success, message is replaced from the reply,
 * listeners are notified and the counters are redrawn; on failure only the like flag is reset.
 */
package com.dalvatra.activity;

import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.model.Message2;

import org.json.JSONObject;

class DetailReloadCallback extends BaseResponseHandler {

    final NewDetailActivity newDetailActivity;

    DetailReloadCallback(NewDetailActivity newDetailActivity, BaseActivity activity) {
        super(activity);
        this.newDetailActivity = newDetailActivity;
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        newDetailActivity.message = Message2.fromJson(response);

        newDetailActivity.notifyMessageChanged();
        newDetailActivity.bindCounters();
    }

    @Override
    public void onFailureJson(JSONObject response) {
        // Clears hasLike on the current message and redraws the counters so that the like state on
        // screen matches the message.
        newDetailActivity.message.setHasLike(false);
        newDetailActivity.bindCounters();
    }
}
