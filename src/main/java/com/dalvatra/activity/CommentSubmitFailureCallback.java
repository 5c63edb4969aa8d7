/*
 * When its onSuccess runs, it clears NewDetailActivity.isLoadingMore and re-enables sendButton,
 * leaving the comment list and the input as they are so the user can send again.
 */
package com.dalvatra.activity;

import com.dalvatra.model.Comment;
import com.dalvatra.base.BaseJsonCallback;

import org.json.JSONObject;

class CommentSubmitFailureCallback extends BaseJsonCallback<Comment> {

    final NewDetailActivity newDetailActivity;

    CommentSubmitFailureCallback(NewDetailActivity newDetailActivity) {
        super();
        this.newDetailActivity = newDetailActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        newDetailActivity.isLoadingMore = false;
        newDetailActivity.sendButton.setEnabled(true);
    }
}
