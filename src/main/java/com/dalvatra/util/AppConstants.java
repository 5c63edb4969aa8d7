/*
 * Groups app-wide constants into nested interfaces: tab indexes, preference key strings, two small
 * code sets, and themed resource-ID arrays. The resource arrays hold R ids, so they depend on the
 * generated R class of this package. Nothing here has behaviour; any logic that gives these values
 * meaning lives in the classes that read them.
 */
package com.dalvatra.util;

import com.dalvatra.R;

/**
 * 定义一些常用常量
 * 
 */
public interface AppConstants {

	/**
	 * Tab页面索引
	 * 
	 */
	public interface TabIndex {
		/**
		 * The tab indexes run from 0 to 3 with no gaps, so four tabs can be addressed.
		 */
		public static final int index0 = 0;
		public static final int index1 = 1;
		public static final int index2 = 2;
		public static final int index3 = 3;

	}

	/**
	 * Lookups match the string values, not the field names, so renaming a field is harmless but
	 * changing a value no longer finds data stored under the old string.
	 */
	public interface PreferenceKeys {
		/** SharedPreference 键 */
		public static final String appName = "dalvatra";

		/** 登录方式的key 比如新浪，腾讯，匿名 */
		public static final String loginUserType = "loginUserType";

		/** 使用腾讯登陆 */
		public final static String tencentLogin = "tencentLogin";

		/** 保存腾讯的信息 */
		public final static String tencentInfo = "tencentInfo";

		/** 使用微博登陆 */
		public final static String weiboLogin = "weiboLogin";

		/** 保存微博的信息 */
		public final static String weiboInfo = "weiboInfo";

		/** 自己注册的用户 */
		public static final String selfLogin = "selfLogin";
		/**
		 * Has no doc comment of its own; it sits next to selfLogin and is a separate key string.
		 */
		public static final String selfUserName = "selfUserName";

		/**
		 * Sits among the preference keys, but its value is a relative path made of two segments
		 * rather than a key name.
		 */
		public static final String captureImageDir = "images//capture";

		public static final String userInfo = "userInfo";

		/** 当前App版本 */
		public static final String currentVersion = "currentVersion";

		/**
		 * Both this and isSound are keys only, so the stored type and default value are set
		 * wherever they are read.
		 */
		public final static String isShake = "isShake";

		public static final String isSound = "isSound";

		/**
		 * These two cache keys have no doc comment, and only the string value ties them to the
		 * data stored under them.
		 */
		public static final String cachedCategory = "cachedCategory";

		public static final String cacheMsgReply = "cacheMsgReply";

		/**
		 * 首页的海报
		 */
		public static final String homepageBanner = "homepageBanner";

		/**
		 * 首页的分类
		 */
		public static final String homepageCategory = "homepageCotegory";
	}

	/**
	 * Holds the same values, 1 and 2, as ModeCodes, so a status int and a mode int cannot be told
	 * apart by value alone.
	 */
	public interface StatusCodes {
		public final static int typeOne = 1;
		public final static int typeTwo = 2;
	}

	public interface ModeCodes {
		public final static int typeOne = 1;
		public final static int typeTwo = 2;
	}

	/**
	 * A single int constant with no doc comment; its meaning is set wherever it is read.
	 */
	public interface YearConstants {
		public final static int year = 1999;
	}

	/**
	 * The arrays differ in length: themeColors has 10 entries, backgroundTextures has 23, and the
	 * text and icon arrays have 9 each. An index that is valid for one array may be out of range
	 * for another.
	 */
	public interface ThemeResources {
		/** 文字颜色资源 */
		public final static int[] themeColors = new int[] {
				R.color.color1_new, R.color.color2_new, R.color.color3_new,
				R.color.color4_new, R.color.color5_new, R.color.color6_new,
				R.color.color7_new, R.color.color8_new, R.color.color9_new,
				R.color.color10_new };

		/** 背景纹理对应的图片资源 */
		public final static int[] backgroundTextures = new int[] {
				R.drawable.msg_back_texture_01, R.drawable.msg_back_texture_02,
				R.drawable.msg_back_texture_03, R.drawable.msg_back_texture_04,
				R.drawable.msg_back_texture_05, R.drawable.msg_back_texture_06,
				R.drawable.msg_back_texture_07, R.drawable.msg_back_texture_08,
				R.drawable.msg_back_texture_09, R.drawable.msg_back_texture_10,
				R.drawable.msg_back_texture_11, R.drawable.msg_back_texture_12,
				R.drawable.msg_back_texture_13, R.drawable.msg_back_texture_14,
				R.drawable.msg_back_texture_15, R.drawable.msg_back_texture_16,
				R.drawable.msg_back_texture_17, R.drawable.msg_back_texture_18,
				R.drawable.msg_back_texture_19, R.drawable.msg_back_texture_20,
				R.drawable.msg_back_texture_21, R.drawable.msg_back_texture_22,
				R.drawable.msg_back_texture_23 };

		/** 标题文字颜色资源 */
		public final static int[] textColors = new int[] {
				R.color.color10, R.color.color10, R.color.color11,
				R.color.color11, R.color.color11, R.color.color11,
				R.color.color11, R.color.color11, R.color.color11 };

		/**
		 * This array, textColors and the three icon arrays all have nine entries and split at
		 * index 2, so entries 0 and 1 differ from entries 2 to 8 in each of them.
		 */
		public final static int[] secondaryTextColors = new int[] {
				R.color.color12, R.color.color12, R.color.color11,
				R.color.color11, R.color.color11, R.color.color11,
				R.color.color11, R.color.color11, R.color.color11 };

		/**
		 * Indexes 0 and 1 give the grey icon and indexes 2 to 8 give the normal one; likeIcons and
		 * eyeIcons follow the same split.
		 */
		public static final int[] commentIcons = new int[] {
				R.drawable.ic_comment_grey, R.drawable.ic_comment_grey,
				R.drawable.ic_comment, R.drawable.ic_comment,
				R.drawable.ic_comment, R.drawable.ic_comment,
				R.drawable.ic_comment, R.drawable.ic_comment,
				R.drawable.ic_comment };

		/**
		 * Has the same grey-then-normal layout as commentIcons and eyeIcons.
		 */
		public static final int[] likeIcons = new int[] {
				R.drawable.ic_like_grey, R.drawable.ic_like_grey,
				R.drawable.ic_like, R.drawable.ic_like, R.drawable.ic_like,
				R.drawable.ic_like, R.drawable.ic_like, R.drawable.ic_like,
				R.drawable.ic_like };

		public static final int[] eyeIcons = new int[] {
				R.drawable.ic_eyes_grey, R.drawable.ic_eyes_grey,
				R.drawable.ic_eyes, R.drawable.ic_eyes, R.drawable.ic_eyes,
				R.drawable.ic_eyes, R.drawable.ic_eyes, R.drawable.ic_eyes,
				R.drawable.ic_eyes };

	}

}
