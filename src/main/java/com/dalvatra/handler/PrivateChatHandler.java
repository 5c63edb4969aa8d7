/*
 * Opens a one-to-one ChatActivity from a server response about a notification. onSuccessJson reads
 * the easemob_name under user and two head-image URLs. If the name matches the current user's, it
 * shows a toast and does nothing more. Otherwise it builds a ChatUser that carries the
 * notification's id and background details, and passes it in a Bundle stored under the "data"
 * extra. Any missing key throws, is printed and opens nothing.
 */
package com.dalvatra.handler;

import android.content.Intent;
import android.os.Bundle;

import com.dalvatra.AppManager;
import com.dalvatra.ApplicationContext;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.activity.ChatActivity;
import com.dalvatra.model.ChatUser;
import com.dalvatra.model.Message2;

import org.json.JSONObject;

public class PrivateChatHandler extends BaseResponseHandler {

	private static String tag = "PrivateChat";

	private Message2 notification;
	
	public PrivateChatHandler(BaseActivity activity, Message2 notification) {
		super(activity);
		this.notification = notification;
	}

	@Override
	public void onSuccessJson(JSONObject response) {

		try {
			
			JSONObject chatUser = response.getJSONObject("user");
			String userName = chatUser.getString("easemob_name");
			String chatUserHead = response.getString("chat_head_image");
			String myHead = response.getString("my_head_image");
			
			if (userName.equals(ApplicationContext.userName)) {
				activity.showToast("不能和自己私信");
			} else {
				ChatUser user = new ChatUser();
				user.setUsername(userName);
				user.setAvatarUrl(chatUserHead);
				// The message id is stored as its decimal text, so an id of 42 becomes "42".
				user.setDomain(notification.getMessageId() + "");
				// The signature field carries the my_head_image URL from the response.
				user.setSignature(myHead);
				user.initExtraInfo(notification.getMessageId(), notification.getBackgroundIndex(),
						notification.getBackgroundType(), notification.getBackgroundUrl(), notification.getText());
				
				AppManager.log('d', tag, "user name-->" + user.getUsername());
				AppManager.log('d', tag, "custom user name-->" + user.getQualifiedId());
				
				Intent jump = new Intent(activity, ChatActivity.class);
				
				Bundle data = new Bundle();
				data.putParcelable("chatUser", user);
				data.putInt("chatType", ChatActivity.TYPE_SINGLE);
				
				jump.putExtra("data", data);
				
				activity.startActivity(jump);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty, so a failed request shows only what the base handler does: hiding the dialog and
	 * any error toast.
	 */
	@Override
	public void onFailureJson(JSONObject response) {
		
	}

}
