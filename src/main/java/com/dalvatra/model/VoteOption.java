/*
 * Holds one vote option, its content and its percentage, read from JSON by fromJson.
 */
package com.dalvatra.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票数据
 */
public class VoteOption implements Serializable {

	private static final long serialVersionUID = 7604888549712314758L;

	private long voteId;

	private String content;

	private int percentage;

	public static VoteOption fromJson(JSONObject json) {
		VoteOption vote = new VoteOption();
		try {
			// Fields are assigned directly rather than through setters, and voteId is read as an
			// int and widened to long. On a JSONException the object is still returned, with later
			// fields at 0 or null.
			vote.voteId = json.getInt("voteId");
			vote.content = json.getString("content");
			vote.percentage = json.getInt("pecentage");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vote;
	}

	public long getVoteId() {
		return voteId;
	}

	/**
	 * 获取投票内容
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 获取百分比
	 */
	public int getPercentage() {
		return percentage;
	}
}
