/*
 * Posts a Comment's text and message_id to comments/create with type 2, using the base class for
 * the request, the callbacks and failure queueing.
 */
package com.dalvatra.send;

import com.dalvatra.activity.BaseActivity;
import com.dalvatra.model.Comment;
import com.dalvatra.base.contract.JsonResultListener;
import com.dalvatra.util.NonNullRequestParams;

public class CommentSendTask extends BaseSendTask<Comment> {

    public CommentSendTask(BaseActivity activity, JsonResultListener<Comment> successCallback, JsonResultListener<Comment> failCallback) {
        super(activity, successCallback, failCallback);
        // request type of a comment
        super.type = 2;
    }

    /**
     * The request goes out at once, with no upload step as in MessageSendTask.
     */
    @Override
    public void send(Comment comment) {
        NonNullRequestParams params = new NonNullRequestParams();
        params.put("text", comment.getText());
        params.put("message_id", comment.getMessageId());
        sendRequest("comments/create", params);
    }
}
