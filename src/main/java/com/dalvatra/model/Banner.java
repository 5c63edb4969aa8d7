/*
 * Holds one banner record parsed from JSON: its key, description, id, title, background URL and
 * two BannerType values. fromJson reads the numeric banner_type and category_type fields through
 * separate switches, because the enum holds two families of codes that overlap, so a code alone
 * does not name one constant. Instances cannot be changed once built, since there are no setters.
 */
package com.dalvatra.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner implements Serializable{

	private static final long serialVersionUID = -1772533467370366644L;
	
	private String key;
	private String description;
	private int bannerId;
	private String title;
	private String backgroundUrl;
	private BannerType bannerType;
	private BannerType categoryType;

	/**
	 * Banner类型
	 */
	public enum BannerType {
		/**
		 * 消息类型
		 */
		MESSAGE(1),
		/**
		 * 投票类型
		 */
		VOTE(2),
		/**
		 * 分类类型
		 */
		CATEGORY(3),
		/**
		 * 主题分类类型
		 */
		TOPIC(4),
		/**
		 * 空类型
		 */
		CUSTOMECODE(0),
		/**
		 * 普通类型
		 */
		NORMAL(1),
		/**
		 * 特殊
		 */
		SPECIAL(2),
		/**
		 * 超文本 
		 */
		HTML(3),
		/**
		 * 地区
		 */
		AREA(101),
		
		/**
		 * 吼吼吼
		 */
		ROAR(102);

		/**
		 * Codes repeat across the two families: MESSAGE and NORMAL both carry 1, VOTE and SPECIAL
		 * 2, CATEGORY and HTML 3. So getCode cannot be turned back into a constant without knowing
		 * which field the code came from.
		 */
		private BannerType(int code) {
			this.code = code;
		}

		private int code;

		public int getCode() {
			return code;
		}
	}

	/**
	 * 从json里得到Banner
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static Banner fromJson(JSONObject jsonObject) {
		Banner banner = new Banner();
		try {
			// A missing key aborts the remaining reads. A banner without a title, for example,
			// keeps both type fields null.
			banner.key = jsonObject.getString("key");
			banner.description = jsonObject.getString("description");
			banner.bannerId = jsonObject.getInt("banner_id");
			banner.title = jsonObject.getString("title");
			banner.backgroundUrl = jsonObject.getString("background_url");
			// Unknown banner_type values, such as 0 or 7, fall back to MESSAGE.
			int typeInt = jsonObject.getInt("banner_type");
			switch (typeInt) {
			case 1:
				banner.bannerType = BannerType.MESSAGE;
				break;
			case 2:
				banner.bannerType = BannerType.VOTE;
				break;
			case 3:
				banner.bannerType = BannerType.CATEGORY;
				break;
			case 4:
				banner.bannerType = BannerType.TOPIC;
				break;
			default:
				banner.bannerType = BannerType.MESSAGE;

			}
			// category_type maps 0, 1, 2, 3, 101 and 102 to their own constants and anything else
			// to CUSTOMECODE. The same table is repeated in Category.fromJson, and the two must
			// stay alike.
			int categoryTypeInt = jsonObject.getInt("category_type");
			switch (categoryTypeInt) {
			case 0:
				banner.categoryType = BannerType.CUSTOMECODE;
				break;
			case 1:
				banner.categoryType = BannerType.NORMAL;
				break;
			case 2:
				banner.categoryType = BannerType.SPECIAL;
				break;
			case 3:
				banner.categoryType = BannerType.HTML;
				break;
			case 101:
				banner.categoryType = BannerType.AREA;
				break;
			case 102:
				banner.categoryType = BannerType.ROAR;
				break;
			default:
				banner.categoryType = BannerType.CUSTOMECODE;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return banner;
	}


	public String getKey() {
		return key;
	}

	public String getDescription() {
		return description;
	}



	public int getBannerId() {
		return bannerId;
	}

	public String getTitle() {
		return title;
	}


	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public BannerType getBannerType() {
		return bannerType;
	}

	public BannerType getCategoryType() {
		return categoryType;
	}



}
