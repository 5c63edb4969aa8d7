/*
 * Handles the two-item action dialog for one comment row in NewDetailActivity. It uses the row
 * position captured at construction either to start a reply to that floor or to request the user
 * who wrote the comment.
 */
package com.dalvatra.activity;

import android.content.DialogInterface;

import com.dalvatra.AppManager;
import com.dalvatra.model.Comment;

class CommentActionClickListener implements DialogInterface.OnClickListener {

    final NewDetailActivity newDetailActivity;
    /**
     * Zero-based index into commentAdapter, fixed when the dialog is built.
     */
    private final int position;

    CommentActionClickListener(NewDetailActivity newDetailActivity, int position) {
        this.newDetailActivity = newDetailActivity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppManager.log('d', newDetailActivity.tag, "dialog click-->" + which);
        switch (which) {
            case 0:
                // 回复
                newDetailActivity.setReplyFloor(position + 1);
                break;
            case 1:
                // 查看用户 传递 comment id
                long cid = 0l;
                // If the lookup or the cast to Comment throws, the exception is dropped and the
                // request below still goes out with cid 0.
                try {
                    cid = ((Comment) newDetailActivity.commentAdapter.getItem(position)).getCommentId();
                } catch (Exception e) {
                }
                newDetailActivity.requestWithIdParam(cid, "users/getByCommentId", "comment_id");
                break;
            default:
                break;
        }
    }
}
