/*
 * Holds one message as parsed from the server's JSON, together with the derived background it is
 * drawn on. fromJson reads the required keys first, then optional scalars with defaults, then the
 * optional nested area, hot comments, topics, votes and key, and last resolves the background.
 * getBackground repeats that resolution lazily for objects built through setters, such as the
 * extra info ChatUser.initExtraInfo creates. The class is Serializable so it can travel inside a
 * ChatUser parcel, and the Area and Comment objects it holds are Serializable too.
 */
package com.dalvatra.model;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalvatra.model.json.JsonLists;
import com.dalvatra.util.AppConstants;

public class Message2 implements FeedItem, Serializable {

	private static final long serialVersionUID = -5491494174798586208L;

	/**
	 * Number of built-in background textures, used to wrap background indexes into 0 to 22. It is
	 * static but not final, so changing it changes every later index computation.
	 */
	private static int BACKGROUND_COUNT = 23;

	/**
	 * Not set by fromJson; only setId writes it, so a parsed message has id 0.
	 */
	private long id;
	private long messageId;
	private String messageKey;
	/**
	 * 创建时间
	 */
	private String createdAt;
	/**
	 * 消息类型
	 */
	private int messageType;
	/**
	 * 文本内容
	 */
	private String text;
	/**
	 * 评论数量
	 */
	private int commentsCount;
	/**
	 * 点赞数量
	 */
	private int likesCount;
	/**
	 * 可见数量
	 */
	private int visibleCount;

	/**
	 * 是否点赞
	 */
	private boolean hasLike;

	/**
	 * 背景的类型 [1种子背景,2自定义背景]
	 */
	private int backgroundType;

	/**
	 * 背景编号
	 */
	private int backgroundNo;

	/**
	 * 背景图片的序号
	 */
	private int backgroundIndex;
	/**
	 * Custom background URL from the server, used as the background only when backgroundType is 2.
	 * It is null when the JSON lacks background_url.
	 */
	private String backgroundUrl;
	/**
	 * 背景的真实路径
	 */
	private String background;

	/**
	 * 是否是官方消息
	 */
	private boolean isOfficial;

	/**
	 * 地区
	 */
	private Area area;
	/**
	 * 热门评论
	 */
	private List<Comment> hotComments;

	/**
	 * 话题
	 */
	private String[] topics;

	/**
	 * 投票
	 */
	private List<VoteOption> votes;

	/**
	 * 是否投票
	 */
	private boolean voted;
	
	/**
	 * 是否属于登录用户自己
	 */
	private boolean isOwner;
	
	/**
	 * 是否屏蔽通知
	 */
	private boolean isBlockNotification;
	
	/**
	 * 是否属于登录用户自己
	 * @return
	 */
	public boolean isOwner() {
		return isOwner;
	}

	/**
	 * 设置是否属于登录用户自己
	 * @param isOwner
	 */
	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	/**
	 * 是否屏蔽通知
	 * @return
	 */
	public boolean isBlockNotification() {
		return isBlockNotification;
	}

	/**
	 * 设置是否屏蔽通知
	 * @param isBlockNotification
	 */
	public void setBlockNotification(boolean isBlockNotification) {
		this.isBlockNotification = isBlockNotification;
	}

	/**
	 * 从json里得到Message
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static Message2 fromJson(JSONObject jsonObject) {
		Message2 message = new Message2();
		try {
			// message_id through background_no2 are required. If one is missing, the JSONException
			// skips every later step, including the background resolution, and the object comes
			// back with defaults for the rest.
			message.messageId = jsonObject.getLong("message_id");
			message.messageType = jsonObject.getInt("message_type");
			message.text = jsonObject.getString("text");
			message.createdAt = jsonObject.getString("create_at");
			message.commentsCount = jsonObject.getInt("comments_count");
			message.backgroundType = jsonObject.getInt("background_type");
			message.backgroundNo = jsonObject.getInt("background_no");
			// background_no2 is treated as 1-based: 1 gives 0, 23 gives 22 and 24 wraps to 0. A
			// value of 0 wraps to 22; the added count keeps the index from going negative.
			message.backgroundIndex = ((jsonObject.getInt("background_no2") - 1)
					% BACKGROUND_COUNT + BACKGROUND_COUNT) % BACKGROUND_COUNT;
			// These optional scalars fall back to 0, false or null when their key is absent.
			message.visibleCount = jsonObject.has("visible_count") ? jsonObject
					.getInt("visible_count") : 0;
			message.likesCount = jsonObject.has("likes_count") ? jsonObject
					.getInt("likes_count") : 0;
			message.isOfficial = jsonObject.has("is_official") ? jsonObject
					.getBoolean("is_official") : false;
			message.hasLike = jsonObject.has("has_like") ? jsonObject
					.getBoolean("has_like") : false;
			message.backgroundUrl = jsonObject.has("background_url") ? jsonObject
					.getString("background_url") : null;
					
			message.isOwner = jsonObject.has("is_owner") ? jsonObject
					.getBoolean("is_owner") : false;
			message.isBlockNotification = jsonObject.has("is_blocknotification") ? jsonObject
					.getBoolean("is_blocknotification") : false;
					
			// For area and the other nested keys below, the key must be present and non-empty as a
			// string, so an empty string skips the field. A value of the wrong shape for
			// getJSONObject or getJSONArray throws and ends the parse.
			if ((jsonObject.has("area")) && 
					(jsonObject.getString("area") != null)
					
					&& (0 != jsonObject.getString("area").toString()
							.length())) {
				message.area = Area.fromJson(jsonObject.getJSONObject("area"));
			}
			if ((jsonObject.has("hots_comment")) &&
					(jsonObject.getString("hots_comment") != null)
					
					&& (0 != jsonObject.getString("hots_comment").toString()
							.length())) {
				// The list is created before JsonLists fills it, so once hots_comment passes the
				// check, hotComments is non-null, though possibly empty.
				message.hotComments = new ArrayList<Comment>();
				JSONArray hotCommentArray = jsonObject
						.getJSONArray("hots_comment");
				JsonLists.fillAttachments(message.hotComments,
						hotCommentArray, false);
			}

			if ((jsonObject.has("topics")) &&
					(jsonObject.getString("topics") != null)
					
					&& (0 != jsonObject.getString("topics").toString()
							.length())) {
				JSONArray topicArray = jsonObject.getJSONArray("topics");
				// An empty topics array leaves topics null rather than a zero-length array.
				if (topicArray != null && topicArray.length() != 0) {
					message.topics = new String[topicArray.length()];
					for (int i = 0; i < topicArray.length(); i++) {
						// Each topic is read with getString, so a number in the array is stored in
						// its text form.
						message.topics[i] = topicArray.getString(i);
					}
				}

			}

			if ((jsonObject.has("votes")) &&
					(jsonObject.getString("votes") != null)
					
					&& (0 != jsonObject.getString("votes").toString()
							.length())) {
				message.votes = new ArrayList<VoteOption>();
				JSONArray voteOptionsArray = jsonObject.getJSONArray("votes");
				JsonLists.fillVoteOptions(message.votes, voteOptionsArray,
						false);
			}
			if ((jsonObject.has("voted")) &&
					(jsonObject.getString("voted") != null)
					
					&& (0 != jsonObject.getString("voted").toString()
							.length())) {
				// voted stays false unless the key is present with a non-empty value.
				message.voted = jsonObject.getBoolean("voted");
			}
			if ((jsonObject.has("message_key")) &&
					(jsonObject.getString("message_key") != null)
					
					&& (0 != jsonObject.getString("message_key").toString()
							.length())) {
				message.messageKey = jsonObject.getString("message_key");
			}

			// Type 1 wraps the texture resource at backgroundIndex as a drawable-scheme URI; index
			// 4, for example, picks the fifth entry of backgroundTextures. Type 2 uses
			// backgroundUrl as it is, and any other type leaves background null.
			switch (message.backgroundType) {
			// 1 种子背景
			case 1:
				message.background = ImageDownloader.Scheme.DRAWABLE.wrap(AppConstants.ThemeResources.backgroundTextures[message.backgroundIndex] + "");
				break;
			// 2 自定义背景
			case 2:
				message.background = message.backgroundUrl;
				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	public List<Comment> getHotComments() {
		return hotComments;
	}

	public String[] getTopics() {
		return topics;
	}

	public void setTopics(String[] topics) {
		this.topics = topics;
	}

	public List<VoteOption> getVotes() {
		return votes;
	}

	public void setVotes(List<VoteOption> votes) {
		this.votes = votes;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public boolean isOfficial() {
		return isOfficial;
	}

	public void setOfficial(boolean isOfficial) {
		this.isOfficial = isOfficial;
	}

	public boolean hasLike() {
		return hasLike;
	}

	public void setHasLike(boolean hasLike) {
		this.hasLike = hasLike;
	}

	public int getVisibleCount() {
		return visibleCount;
	}

	public void setVisibleCount(int visibleCount) {
		this.visibleCount = visibleCount;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public int getLikesCount() {
		return likesCount;
	}

	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}

	public int getBackgroundType() {
		return backgroundType;
	}

	public void setBackgroundType(int backgroundType) {
		this.backgroundType = backgroundType;
	}

	public void setBackgroundNo(int backgroundNo) {
		this.backgroundNo = backgroundNo;
	}

	public int getBackgroundIndex() {
		return backgroundIndex;
	}

	/**
	 * Values of 23 or more are treated as 1-based and wrapped: 23 gives 22, 24 gives 0 and 30
	 * gives 6. Negatives become 0, and values from 0 to 22 are stored unchanged.
	 */
	public void setBackgroundIndex(int backgroundIndex) {
		this.backgroundIndex = backgroundIndex;
		if (backgroundIndex >= BACKGROUND_COUNT) {
			this.backgroundIndex = (backgroundIndex - 1) % BACKGROUND_COUNT;
		}
		if (backgroundIndex < 0) {
			this.backgroundIndex = 0;
		}
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public String getBackground() {
		// Recomputed only while background is null or empty. Once it is set, here or by
		// setBackground, later changes to backgroundType, backgroundIndex or backgroundUrl do not
		// update it.
		if (background == null || background.length() == 0) {
			switch (backgroundType) {
			// 1 种子背景
			case 1:
				background = ImageDownloader.Scheme.DRAWABLE.wrap(AppConstants.ThemeResources.backgroundTextures[backgroundIndex] + "");
				break;
			// 2 自定义背景
			case 2:
				background = backgroundUrl;
				break;
			default:
				break;
			}
		}

		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

}
