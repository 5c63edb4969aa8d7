/*
 * Toggles whether a notification's reminders are blocked. toggleBlock picks the unblock or block
 * endpoint from the notification's current flag, records the target state in blocking, and posts
 * the message id with itself as the response handler. Both callbacks read blocking for their
 * toasts, so toggleBlock must run before either callback can fire.
 */
package com.dalvatra.handler;

import com.dalvatra.AppManager;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.Message2;
import com.dalvatra.util.NonNullRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBlockHandler extends BaseResponseHandler {

	private static String tag = "NotificationBlock";

	private Message2 notification;
	
	private boolean blocking;
	
	public NotificationBlockHandler(BaseActivity activity, Message2 notification) {
		super(activity);
		this.notification = notification;
	}

	public void toggleBlock() {
		
		long messageId = notification.getMessageId();
		
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("message_id", messageId);
		
		// blocking holds the block state to store on success: false after unblockNotification,
		// true after blockNotification.
		if (notification.isBlockNotification()) {
			AppManager.log('i', tag, "接受消息提醒");
			blocking = false;
			
			HttpClientHolder.post("notifications/unblockNotification", params, this);
		} else {
			AppManager.log('i', tag, "取消消息提醒");
			blocking = true;
			
			HttpClientHolder.post("notifications/blockNotification", params, this);
		}
	}
	
	@Override
	public void onSuccessJson(JSONObject response) {

		try {
		
			// A missing or different message_id leaves the flag unchanged, yet the success toast
			// below is still shown.
			if (response.getLong("message_id") == notification.getMessageId()) {
				notification.setBlockNotification(blocking);
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (blocking) {
			activity.showToast("成功取消提醒");
		} else {
			activity.showToast("成功接受提醒");
		}
	}

	@Override
	public void onFailureJson(JSONObject response) {
		if (blocking) {
			activity.showToast("取消提醒失败");
		} else {
			activity.showToast("接受提醒失败");
		}
	}

}
