/*
 * Response handler for a report request; it never reads the response body and shows a fixed toast
 * through the base handler's activity.
 */
package com.dalvatra.activity;

import com.dalvatra.handler.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Only a toast is shown, on success and on failure alike.
 */
class MessageReportCallback extends BaseResponseHandler {

    MessageReportCallback(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        activity.showToast("举报成功");
    }

    @Override
    public void onFailureJson(JSONObject response) {
        activity.showToast("举报失败");
    }
}
