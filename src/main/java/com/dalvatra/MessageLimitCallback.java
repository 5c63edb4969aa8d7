/*
 * Handles the reply to the message-limit request. It reads remain_count from the server JSON. When
 * that differs from the current user's count, it writes the value into the userInfo JSON cached in
 * shared preferences and then calls ApplicationContext.notifyUserInfoChanged. Failure replies are
 * ignored.
 */
package com.dalvatra;

import com.dalvatra.activity.BaseActivity;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.util.SharedPrefHelper;
import com.dalvatra.model.User;

import org.json.JSONException;
import org.json.JSONObject;

class MessageLimitCallback extends BaseResponseHandler {

	final MessageLimitTask task;

	MessageLimitCallback(MessageLimitTask task, BaseActivity activity) {
		super(activity);
		this.task = task;
	}

	@Override
	public void onSuccessJson(JSONObject json) {
		try {
			User user = ApplicationContext.getCurrentUser();
			int remainCount = json.getInt("remain_count");
			if (user.getRemainCount() != remainCount) {
				// 当前剩余消息剩余数和服务器端不一致，以服务器为准。
				String userInfo = SharedPrefHelper.getValue(ApplicationContext.context, "userInfo",
						null);
				// With no cached userInfo the server count is dropped, and nothing is written or
				// notified.
				if (userInfo != null) {
					JSONObject userJson = new JSONObject(userInfo);
					userJson.put("remain_count", remainCount);
					SharedPrefHelper.putValue(ApplicationContext.context, "userInfo", userJson);
					ApplicationContext.notifyUserInfoChanged();
				}
			}
		} catch (JSONException e) {
			// A missing or non-integer remain_count, or bad cached JSON, is only logged and the
			// cache stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailureJson(JSONObject json) {
		// do nothing
	}
}
