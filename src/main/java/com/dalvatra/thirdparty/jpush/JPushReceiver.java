/*
 * Handles JPush broadcasts by action. Registration IDs, received notifications and rich-push
 * callbacks are only logged. A custom message is re-broadcast inside the app under the push
 * permission. An opened notification is reported back to JPush, and then the home page is launched
 * with the push extras. Any other action is logged as unhandled, and no state is kept between
 * broadcasts.
 */
package com.dalvatra.thirdparty.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dalvatra.AppPermissions;
import com.dalvatra.ApplicationContext;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.util.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The extras dump is built for every broadcast, before the action is checked.
		Log.d(TAG, "[ExampleCo JPushReceiver] onReceive - "
				+ intent.getAction() + ", extras: " + bundleToString(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[ExampleCo JPushReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[ExampleCo JPushReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			forwardMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiveExampleCo JPushReceiver的通知");
			Log.d(TAG, "[ExampleCo JPushReceiver] 接收到推送下来的通知的ID: "
					+ bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[ExampleCo JPushReceiver] 用户点击打开了通知");

			// Reports the open to JPush by message ID, ahead of launching the activity.
			JPushInterface.reportNotificationOpened(
					context,
					bundle.getString(JPushInterface.EXTRA_MSG_ID));

			Intent i = new Intent(context, HomePageActivity.class);
			// Copying the whole push bundle lets HomePageActivity read the same extras the
			// notification carried.
			i.putExtras(bundle);
			// NEW_TASK is needed to start an activity from a receiver's non-activity context;
			// CLEAR_TOP finishes any activities above an existing HomePageActivity.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[ExampleCo JPushReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "[ExampleCo JPushReceiver] Unhandled intent - "
					+ intent.getAction());
		}
	}

	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID is stored as an int, so it needs getInt; every other key is read
			// with getString, which gives null for values that are not strings.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// forward the custom message as a broadcast
	private void forwardMessage(Context context, Bundle bundle) {
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

		// Local receivers must listen for this action and hold the app's push permission. Title and
		// message are always put, even when null.
		Intent action = new Intent("com.dalvatra.MESSAGE_RECEIVED_ACTION");
		action.putExtra(ApplicationContext.KEY_TITLE, title);
		action.putExtra(ApplicationContext.KEY_MESSAGE, message);
		// Extras go out only when they parse as a non-empty JSON object. "{}" and text that fails
		// to parse are dropped without error, while {"id":1} is kept as the original string.
		if (!PushManager.isEmpty(extras)) {
			try {
				JSONObject extraJson = new JSONObject(extras);
				if (extraJson != null && extraJson.length() > 0) {
					action.putExtra(ApplicationContext.KEY_EXTRAS, extras);
				}
			} catch (JSONException e) {
			}

		}
		context.sendBroadcast(action, AppPermissions.PushPermission.PUSH_MESSAGE);
	}

}
