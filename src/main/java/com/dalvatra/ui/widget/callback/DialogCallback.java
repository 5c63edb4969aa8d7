/*
 * Receives the JSON data from a dialog's successful registration or login.
 */
package com.dalvatra.ui.widget.callback;

import org.json.JSONObject;

public interface DialogCallback {

	/**
	 * 注册成功
	 */
	void onJoinNowSuccess(JSONObject data);

	/**
	 * 登录成功
	 */
	void onExistUserSuccess(JSONObject data);
}
