/*
 * Stores and reads string values in the app-private "Preference" file; every write goes through
 * commit, which saves before returning.
 */
package com.dalvatra.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvatra.AppManager;

import java.util.Set;

/**
 * SharedPreferences存取的帮助类
 */
public class SharedPrefHelper {

	public final static String TAG = "SharedPrefHelper";
	public final static String PREFERENCE_NAME = "Preference";

	/**
	 * 存值,以字符串的形式
	 * 
	 * @param context
	 * @param key
	 * @param obj
	 */
	public static void putValue(Context context, String key, Object obj) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		// Everything is stored as obj.toString(), so a number or boolean comes back from getValue
		// as a string; a null obj throws.
		sp.edit().putString(key, obj.toString()).commit();
	}

	/**
	 * 根据键获取值
	 * 
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getValue(Context context, String key,
			String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		String obj = sp.getString(key, defaultValue);
		return obj;
	}

	public static void removeValue(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}

	/**
	 * 删除包含在keys中的所有键
	 * 
	 * @param context
	 * @param keys
	 */
	public static void removeKeysContaining(Context context, String[] keys) {
		int keyCount = keys.length;
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);

		Set<String> allKeys = sp.getAll().keySet();
		SharedPreferences.Editor editor = sp.edit();
		// Removals are buffered in the editor, so the key set is not changed while it is iterated,
		// and they all take effect in the single commit below.
		for (String key : allKeys) {
			AppManager.log('d', TAG, "all key-->" + key);

			for (int i = 0; i < keyCount; i++) {
				// Substring match: keys {"user"} deletes both "user_id" and "last_user"; a key hit
				// by several entries is simply removed again.
				if (key.contains(keys[i])) {
					AppManager.log('d', TAG, "delete key-->" + key);
					editor.remove(key);
				}
			}
		}
		editor.commit();
	}
}
