/*
 * Holds one notification parsed from a JSON object, with an optional nested Message2 and an
 * optional unread count. The static fromJson builds an instance through the setters, and the other
 * members are plain getters and setters over the fields.
 */
package com.dalvatra.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification2 implements Serializable {

	private static final long serialVersionUID = 8737431142865407137L;

	private int key;

	private String content;

	private int type;

	private long notificationId;

	private String createTime;

	private long commentId;

	private int status;

	private int unreadCount;

	private Message2 message;

	/**
	 * Reads the keys in a fixed order and stops at the first missing or mistyped required key. The
	 * JSONException is printed, not thrown, and the partly filled object is still returned. Every
	 * field after the failing key keeps its default of 0 or null: a missing comment_id, for
	 * example, leaves status, content, message, unread count, type and key unset.
	 */
	public static Notification2 fromJson(JSONObject json) {
		Notification2 notification = new Notification2();
		try {
			notification.setNotificationId(json.getLong("notification_id"));
			notification.setCreateTime(json.getString("create_at"));
			notification.setCommentId(json.getLong("comment_id"));
			notification.setStatus(json.getInt("status"));
			notification.setContent(json.getString("notification_content"));
			// The nested message is parsed only when the key exists and getString on it gives a
			// non-empty value; otherwise message stays null.
			if (json.has("message") && json.getString("message") != null
					&& json.getString("message").toString().length() != 0)
				notification.setMessage(Message2.fromJson(json
						.getJSONObject("message")));
			// unread_count is optional and stays 0 when absent or empty.
			if (json.has("unread_count") && json.getString("unread_count") != null
					&& json.getString("unread_count").toString().length() != 0)
				notification.setUnreadCount(json.getInt("unread_count"));
			notification.setType(json.getInt("notification_type"));
			notification.setKey(json.getInt("notification_key"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notification;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Message2 getMessage() {
		return message;
	}

	public void setMessage(Message2 message) {
		this.message = message;
	}

}
