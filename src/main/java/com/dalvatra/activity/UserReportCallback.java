/*
 * Reports the outcome of a user report request by showing a success or a failure toast on the
 * activity given to the base handler.
 */
package com.dalvatra.activity;

import com.dalvatra.handler.BaseResponseHandler;

import org.json.JSONObject;

class UserReportCallback extends BaseResponseHandler {

    UserReportCallback(BaseActivity activity) {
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
