/*
 * Applies the result of a vote on the message in NewDetailActivity. On success, if the reply's
 * message_id matches the message shown, it marks the message voted, copies in the new counts,
 * redraws the counters, animates the target holder and notifies listeners. On failure it clears
 * the voted flag.
 */
package com.dalvatra.activity;

import com.dalvatra.AppManager;
import com.dalvatra.adapter.CategoryContentAdapter;
import com.dalvatra.viewholder.CategoryContentMsgHolder;
import com.dalvatra.handler.BaseResponseHandler;

import org.json.JSONObject;

class VoteResponseCallback extends BaseResponseHandler {

    final NewDetailActivity newDetailActivity;
    private final CategoryContentMsgHolder target;

    VoteResponseCallback(NewDetailActivity newDetailActivity, BaseActivity activity, CategoryContentMsgHolder target) {
        super(activity);
        this.newDetailActivity = newDetailActivity;
        this.target = target;
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        AppManager.log('d', newDetailActivity.tag, "投票成功");
        try {
            // A missing or non-numeric message_id throws and is caught below, so nothing is
            // updated.
            Long id = response.getLong("message_id");
            if (newDetailActivity.message.getMessageId() == id) {
                newDetailActivity.message.setVoted(true);
                // Counts are copied from the reply before bindCounters so that the redrawn
                // counters show the new numbers.
                CategoryContentAdapter.updateFromJson(newDetailActivity.message, response);
                newDetailActivity.bindCounters();
                CategoryContentAdapter.animateVotes(target, newDetailActivity);
                newDetailActivity.notifyMessageChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureJson(JSONObject response) {
        AppManager.log('d', newDetailActivity.tag, "投票失败");
        newDetailActivity.message.setVoted(false);
    }
}
