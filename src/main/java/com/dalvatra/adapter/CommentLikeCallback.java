package com.dalvatra.adapter;

import com.dalvatra.AppManager;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.model.Comment;
import com.dalvatra.viewholder.CommentItemHolder;

import org.json.JSONObject;

/**
 * 发送评论点赞请求的回调
 *
 */
class CommentLikeCallback extends BaseResponseHandler {
	
	/**
	 * Callback for one like request; it keeps the adapter, the list position and the row holder
	 * captured when the request was sent.
	 */
	final CommentsAdapter adapter;
	private final int position;

	/** The comment at that position when the request was sent. */
	private final Comment likedComment;
	
	private final CommentItemHolder holder;

	/**
	 * 
	 * @param position 被点赞的评论所在的position
	 */
	CommentLikeCallback(CommentsAdapter adapter, BaseActivity context, int position, CommentItemHolder holder) {
		super(context);
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.likedComment = adapter.comments.get(position);
	}

	@Override
	public void onSuccessJson(JSONObject json) {
		AppManager.log('d', "MsgCommentsAdapter", "点赞成功");
		try {
			// The position was fixed when the request was sent, so the id check keeps the update
			// off a different comment if the list changed meanwhile. Missing JSON keys or an
			// out-of-range position are only logged.
			Comment comment = adapter.comments.get(position);
			if (comment.getCommentId() == json.getLong("comment_id")) {
				comment.setLiked(true);
				comment.setLikesCount(json.getInt("likes_count"));
				adapter.updateLikeView(holder, comment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onFailureJson(JSONObject json) {
		AppManager.log('d', "MsgCommentsAdapter", "点赞失败");
		// On failure the comment that was liked is reset to not liked. Its row is redrawn only while
		// the list still holds it at the stored position.
		likedComment.setLiked(false);
		if (position < adapter.comments.size() && adapter.comments.get(position) == likedComment) {
			adapter.updateLikeView(holder, likedComment);
		}
	}

	

}
