/*
 * Holds one comment on a message, parsed from JSON. It carries an id, creation time, owning
 * message id, a user_head string, text, a starter flag, a like count and a state, plus the author
 * as a User when the JSON includes one. fromJson is the only parser, and the setters let callers
 * change likes, state and the other fields afterwards.
 */
package com.dalvatra.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements FeedItem, Serializable {

	private static final long serialVersionUID = -5801625134892669899L;

	private long commentId;

	private String createAt;

	private long messageId;

	private String userHead;

	private String text;

	private boolean isStarter;

	private int likesCount;

	private boolean hasLike;

	/**
	 * 评论状态
	 *
	 */
	public enum CommentState {

		/**
		 * The codes mirror the integers in the JSON state field, but fromJson maps them through
		 * its own switch rather than through getCode.
		 */
		NORMAL(0), DELETE(1);

		private CommentState(int code) {
			this.code = code;
		}

		private int code;

		public int getCode() {
			return code;
		}

	}

	/**
	 * 评论的状态,默认正常
	 */
	private CommentState state;

	private User author;
	
	

	/**
	 * 从json里得到Comment
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static Comment fromJson(JSONObject jsonObject) {
		Comment comment = new Comment();
		try {
			// comment_id, create_at, message_id, user_head, text and is_starter are required. A
			// missing one stops the parse there, and every later field, state included, keeps its
			// default of zero, false or null.
			comment.commentId = jsonObject.getLong("comment_id");
			comment.createAt = jsonObject.getString("create_at");
			comment.messageId = jsonObject.getLong("message_id");
			comment.userHead = jsonObject.getString("user_head");
			comment.text = jsonObject.getString("text");
			comment.isStarter = jsonObject.getBoolean("is_starter");
			// The nested user object is parsed by User.fromJson; without it, author stays null.
			if (jsonObject.has("user")) {
				comment.author = User.fromJson(jsonObject.getJSONObject("user"));
			}

			if (jsonObject.has("likes_count")) {
				comment.likesCount = jsonObject.getInt("likes_count");
			}
			if (jsonObject.has("has_like")) {
				comment.hasLike = jsonObject.getBoolean("has_like");
			}
			// State 0 or any unknown value such as 5 gives NORMAL, 1 gives DELETE, and an absent
			// key also gives NORMAL.
			if (jsonObject.has("state")) {
				int stateVal = jsonObject.getInt("state");
				switch (stateVal) {
				case 0:
					comment.state = CommentState.NORMAL;
					break;
				case 1:
					comment.state = CommentState.DELETE;
					break;

				default:
					comment.state = CommentState.NORMAL;
					break;
				}
			} else {
				// 默认的状态正常
				comment.state = CommentState.NORMAL;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comment;
	}

	public int getLikesCount() {
		return likesCount;
	}

	/**
	 * Backed by the has_like field, which defaults to false when the key is missing.
	 */
	public boolean isLiked() {
		return hasLike;
	}

	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}

	public void setLiked(boolean hasLike) {
		this.hasLike = hasLike;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isStarter() {
		return isStarter;
	}

	public void setStarter(boolean isStarter) {
		this.isStarter = isStarter;
	}

	public User getAuthor() {
		return author;
	}

	public void setAuthor(User author) {
		this.author = author;
	}

	public CommentState getState() {
		return state;
	}

	public void setState(CommentState state) {
		this.state = state;
	}

}
