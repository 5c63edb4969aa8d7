/*
 * Holds one topic parsed from JSON together with its most recent Message2; fromJson fills it
 * through the setters and the other members are plain accessors.
 */
package com.dalvatra.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Topic implements Serializable {

	private static final long serialVersionUID = 1146545862406542217L;

	private long topicId;

	private String title;

	private String backgroundColor;

	private int messageCount;

	private String imageUrl;

	private Message2 latestMessage;

	/**
	 * Returns null only for a null argument. Any JSONException is printed and swallowed, so a
	 * non-null input always yields a Topic, with fields after the failing key left at 0 or null.
	 */
	public static Topic fromJson(JSONObject json) {
		Topic topic = null;
		if (json == null)
			return topic;
		topic = new Topic();
		try {
			topic.setTopicId(json.getLong("topic_id"));
			topic.setTitle(json.getString("topic_title"));
			topic.setMessageCount(json.getInt("message_count"));
			topic.setBackgroundColor(json.getString("background_color"));
			topic.setImageUrl(json.getString("img_url"));
			// Relies on messageCount having been set just above. A count of 0 skips
			// latest_message, leaving latestMessage null. A nonzero count with no latest_message
			// key throws, which also leaves it null.
			if (topic.getMessageCount() != 0)
				topic.setLatestMessage(Message2.fromJson(json
						.getJSONObject("latest_message")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return topic;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Message2 getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(Message2 latestMessage) {
		this.latestMessage = latestMessage;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
