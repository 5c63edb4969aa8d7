/*
 * Turns a click on a chat notification into an Intent for ChatActivity. A Bundle in the extra
 * "data" carries the chat type and a ChatUser that MessageReceiver.parseMessage fills from the
 * clicked message and its sender.
 */
package com.dalvatra;

import android.content.Intent;
import android.os.Bundle;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.dalvatra.activity.ChatActivity;
import com.dalvatra.message.MessageReceiver;
import com.dalvatra.model.ChatUser;

class NotificationClickHandler implements OnNotificationClickListener {

	final ApplicationContext appContext;

	NotificationClickHandler(ApplicationContext appContext) {
		this.appContext = appContext;
	}

	@Override
	public Intent onNotificationClick(EMMessage message) {

		Intent intent = new Intent(ApplicationContext.context,
				ChatActivity.class);
		Bundle bundle = new Bundle();
		EMMessage.ChatType chatType = message.getChatType();
		String username = null;
		// Only ChatType.Chat counts as single chat; every other type is sent as a group chat. Both
		// branches take the sender from getFrom.
		if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
			username = message.getFrom();
			bundle.putInt("chatType", ChatActivity.TYPE_SINGLE);
		} else { // 群聊信息
			username = message.getFrom();
			bundle.putInt("chatType", ChatActivity.TYPE_GROUP);
		}
		// An empty ChatUser is created and passed to parseMessage together with the sender name.
		ChatUser chatUser = new ChatUser();

		// 分析消息体，填充数据
		MessageReceiver.parseMessage(message, chatUser, username);

		bundle.putParcelable("chatUser", chatUser);

		intent.putExtra("data", bundle);

		return intent;

	}

}
