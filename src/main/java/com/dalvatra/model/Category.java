/*
 * Holds one category record parsed from JSON: a description, order, title, category id, a category
 * type taken from Banner.BannerType, and two background URLs. fromJson fills the fields, and
 * getBackgroundUrl picks which URL to show, preferring the optional V2 URL. The class uses
 * AppManager only to log when it falls back to the older URL.
 */
package com.dalvatra.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.dalvatra.AppManager;

public class Category implements Serializable {

	private static final long serialVersionUID = 2556720703990940523L;

	private String description;

	private int order;

	private String title;

	private String backgroundUrl;
	
	private String backgroundUrlV2;

	private int categoryId;

	private Banner.BannerType categoryType;

	/**
	 * 从json里得到Category
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static Category fromJson(JSONObject jsonObject) {
		Category category = new Category();
		try {
			category.description = jsonObject.getString("description");
			category.order = jsonObject.getInt("order");
			category.title = jsonObject.getString("title");
			category.backgroundUrl = jsonObject.getString("background_url");
			// background_urlV2 is optional; when it is absent the field stays null and
			// getBackgroundUrl uses background_url instead.
			if (jsonObject.has("background_urlV2")) {
				category.backgroundUrlV2 = jsonObject.getString("background_urlV2");
			}
			category.categoryId = jsonObject.getInt("category_id");
			int categoryTypeInt = jsonObject.getInt("category_type");
			// Same code table as Banner's category_type switch: 0, 1, 2, 3, 101 and 102 get their
			// own constants, and any other value becomes CUSTOMECODE.
			switch (categoryTypeInt) {
			case 0:
				category.categoryType = Banner.BannerType.CUSTOMECODE;
				break;
			case 1:
				category.categoryType = Banner.BannerType.NORMAL;
				break;
			case 2:
				category.categoryType = Banner.BannerType.SPECIAL;
				break;
			case 3:
				category.categoryType = Banner.BannerType.HTML;
				break;
			case 101:
				category.categoryType = Banner.BannerType.AREA;
				break;
			case 102:
				category.categoryType = Banner.BannerType.ROAR;
				break;
			default:
				category.categoryType = Banner.BannerType.CUSTOMECODE;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return category;
	}

	public String getDescription() {
		return description;
	}

	public int getOrder() {
		return order;
	}

	public String getTitle() {
		return title;
	}

	public String getBackgroundUrl() {
		String url;
		// A V2 value of null or the empty string counts as absent, so an empty V2 field still
		// shows the older URL.
		if (backgroundUrlV2 != null && backgroundUrlV2.length() > 0) {
			url = backgroundUrlV2;
		} else {
			AppManager.log('d',"category mode-->", "use old background url");
			url = backgroundUrl;
		}
		return url;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public Banner.BannerType getCategoryType() {
		return categoryType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Writes only the older URL. While a non-empty V2 URL is set, getBackgroundUrl keeps returning
	 * the V2 one.
	 */
	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryType(Banner.BannerType categoryType) {
		this.categoryType = categoryType;
	}

}
