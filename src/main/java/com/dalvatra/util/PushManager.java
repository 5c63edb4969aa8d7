/*
 * Keeps JPush's alias and tags in step with the logged-in user. updatePushSettings and register
 * send the user id as the alias and the area ids as tags, and either one with enable false clears
 * both through unregister. Every public entry point first stores its Context in the shared field,
 * which PushRetryHandler reads when it repeats a call. The callback objects receive this manager.
 */
package com.dalvatra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.dalvatra.model.Area;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 极光推送的别名和标签
 *
 * The alias is the user id and the tags are the ids of the user's areas. A call that times out
 * is retried by its callback through handler (PushRetryHandler).
 */
public class PushManager {

	/**
	 * The last context passed in; retries read it, so it must be set before any retry fires, which
	 * every public method does.
	 */
	Context context;

	/**
	 * The handler is bound to the main looper, so retries run on the main thread whichever thread
	 * made the first call.
	 */
	final Handler handler = new PushRetryHandler(this);

	/**
	 * 登录后设置别名和标签
	 */
	public void updatePushSettings(Context context, boolean enable,
			List<Area> areas, long userId) {
		this.context = context;
		if (!enable) {
			unregister(context);
			return;
		}
		// A single combined call, so alias and tags go through together with one callback.
		JPushInterface.setAliasAndTags(context, String.valueOf(userId),
				toTags(areas), new SetAliasAndTagCallback(this));
	}

	/**
	 * 圈子改变后重新设置别名和标签
	 */
	public void register(Context context, boolean enable, List<Area> areas,
			long userId) {
		this.context = context;
		if (!enable) {
			unregister(context);
			return;
		}
		// Two separate calls, each with its own callback, so the alias and the tags can succeed or
		// fail independently.
		JPushInterface.setAlias(context, String.valueOf(userId),
				new SetAliasCallback(this));
		JPushInterface.setTags(context, toTags(areas), new SetTagCallback(this));
	}

	/**
	 * 注销后清除别名和标签: an empty alias and an empty tag set clear them.
	 */
	public void unregister(Context context) {
		this.context = context;
		JPushInterface.setAliasAndTags(context, "", new HashSet<String>(),
				new SetAliasAndTagCallback(this));
	}

	private Set<String> toTags(List<Area> areas) {
		// Duplicate area ids collapse into one tag; null areas give an empty set.
		Set<String> tags = new HashSet<String>();
		if (areas != null) {
			for (Area area : areas) {
				tags.add(String.valueOf(area.getAreaId()));
			}
		}
		return tags;
	}

	public static boolean isEmpty(String s) {
		// A whitespace-only string counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, info is null and the result is false.
		return info != null && info.isConnected();
	}
}
