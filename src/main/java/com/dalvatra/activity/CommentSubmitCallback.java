/*
 * Runs after a comment is posted successfully: it raises the message's comment count by one, shows
 * a notification, clears the input and reloads the comments, then schedules the notification to be
 * cancelled.
 */
package com.dalvatra.activity;

import com.dalvatra.R;
import com.dalvatra.model.Comment;
import com.dalvatra.base.BaseJsonCallback;
import com.dalvatra.util.NotificationHelper;

import org.json.JSONObject;

class CommentSubmitCallback extends BaseJsonCallback<Comment> {

    final NewDetailActivity newDetailActivity;

    CommentSubmitCallback(NewDetailActivity newDetailActivity) {
        super();
        this.newDetailActivity = newDetailActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // 评论成功 刷新评论列表
        newDetailActivity.message.setCommentsCount(newDetailActivity.message.getCommentsCount() + 1);
        NotificationHelper.getInstance().showNotification(R.drawable.message_status_done, "评论成功");
        newDetailActivity.resetCommentInput();
        // Setting isLoadingMore before the fetch makes CommentsLoadCallback scroll the list to its
        // last row once the reload arrives, and then clear the flag.
        newDetailActivity.isLoadingMore = true;
        newDetailActivity.fetchComments(newDetailActivity.startId, newDetailActivity.endId, true);
        NotificationHelper.getInstance().scheduleCancel();
    }
}
