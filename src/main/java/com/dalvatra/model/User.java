package com.dalvatra.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {

	/**
	 * Used both as the initial remainCount and when the JSON omits remain_count.
	 */
	private static int DEFAULT_REMAIN_COUNT = 5;

	private long userId;

	private int userType;

	/**
	 * 用户头像
	 */
	private String headImage;

	private String userName;

	private String gender;

	private String description;

	private List<Area> areas;

	private boolean flag;

	private int remainCount = DEFAULT_REMAIN_COUNT;

	private String easemobName;

	private String easemobPassword;

	/**
	 * Returns null when a required key is missing or malformed.
	 */
	public static User fromJson(JSONObject json) {
		User user = new User();
		try {
			user.fillFrom(json);
		} catch (JSONException e) {
			return null;
		}
		return user;
	}

	/**
	 * Overwrites this user's fields in order. It may run on an existing user, so a JSONException
	 * on a required key leaves every later field with its previous value, not a default. The
	 * exception is printed and thrown on.
	 */
	public void fillFrom(JSONObject json) throws JSONException {

		try {
			setUserId(json.getLong("user_id"));
			setUserName(json.getString("user_name"));
			setHeadImage(json.getString("head_image"));
			setUserType(json.getInt("user_type"));
			// remain_count, description and areas are optional. When absent they are reset to
			// defaults, so refilling an existing user keeps no stale value for them.
			if (json.has("remain_count"))
				setRemainCount(json.getInt("remain_count"));
			else
				setRemainCount(DEFAULT_REMAIN_COUNT);
			if (json.has("description"))
				setDescription(json.getString("description"));
			else
				setDescription("");
			// Stored as the raw string. Only getGenderLabel interprets it, treating "1" as male.
			String gender = json.getString("gender");
			setGender(gender);
			if (json.has("areas")) {
				setAreas(Area.listFromJson(json.getJSONArray("areas")));
			} else
				setAreas(new ArrayList<Area>());
			setEasemobName(json.getString("easemob_name"));
			setEasemobPassword(json.getString("easemob_pwd"));
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}

	}

	public String getEasemobName() {
		return easemobName;
	}

	public void setEasemobName(String easemobName) {
		this.easemobName = easemobName;
	}

	public String getEasemobPassword() {
		return easemobPassword;
	}

	public void setEasemobPassword(String easemobPassword) {
		this.easemobPassword = easemobPassword;
	}

	/**
	 * @return the remainCount
	 */
	public int getRemainCount() {
		return remainCount;
	}

	/**
	 * @param remainCount
	 *            the remainCount to set
	 */
	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	/**
	 * Needs areas to be non-null, which holds once fillFrom reaches the areas step or setAreas is
	 * called. Duplicate area ids collapse into one entry.
	 */
	public Set<Long> getAreaIds() {
		Set<Long> ids = new HashSet<Long>();
		for (int i = 0; i < areas.size(); i++) {
			ids.add(areas.get(i).getAreaId());
		}
		return ids;
	}

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 个人描述
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 个人描述
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the gender label: "未知" if unset, "男" for "1", otherwise "女"
	 */
	public String getGenderLabel() {
		return this.gender == null ? "未知" : (this.gender.equals("1") ? "男"
				: "女");
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @return the headImage
	 */
	public String getHeadImage() {
		return headImage;
	}

	/**
	 * @param headImage
	 *            the headImage to set
	 */
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	/**
	 * @return the userType
	 */
	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Serializes every non-transient field with Gson, so the output includes easemobPassword
		// and the full areas list.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
