/*
 * Fills NewDetailActivity with a freshly loaded message: a non-empty JSON reply replaces message
 * through Message2.fromJson, and then the message views and the counters are rebound from it.
 */
package com.dalvatra.activity;

import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.model.Message2;

import org.json.JSONObject;

class DetailLoadCallback extends BaseResponseHandler {

    final NewDetailActivity newDetailActivity;

    DetailLoadCallback(NewDetailActivity newDetailActivity, BaseActivity activity) {
        super(activity);
        this.newDetailActivity = newDetailActivity;
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        // A null or empty reply keeps the previous message and views; failures are ignored as
        // well.
        if (response != null && response.length() > 0) {
            // 设置内容
            newDetailActivity.message = Message2.fromJson(response);

            newDetailActivity.bindMessageViews();
            newDetailActivity.bindCounters();
        }
    }

    @Override
    public void onFailureJson(JSONObject response) {
    }
}
