/*
 * Reports the result of an area application sent from AreaListActivity with a toast.
 */
package com.dalvatra.activity;

import com.dalvatra.handler.BaseResponseHandler;

import org.json.JSONObject;

/**
 * Shows the outcome of areas/apply; the dialog closes itself on confirm.
 */
class CircleCreateCallback extends BaseResponseHandler {

    final AreaListActivity owner;

    CircleCreateCallback(AreaListActivity owner, BaseActivity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        owner.showToast("申请已提交");
    }

    @Override
    public void onFailureJson(JSONObject response) {
        // A JSON error body has already been toasted by the base handler.
        if (response == null) {
            // Reached when there is no error body to show, so the user still sees a failure
            // message.
            owner.showToast("申请失败");
        }
    }
}
