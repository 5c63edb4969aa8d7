/*
 * Supplies notification text for incoming chat messages. A single new message shows a fixed prefix
 * plus a preview built by describeMessage. A batch shows only the unread count, and the title is a
 * fixed string.
 */
package com.dalvatra;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.TextMessageBody;

class MessageNotificationHandler implements OnMessageNotifyListener {

	final ApplicationContext context;

	MessageNotificationHandler(ApplicationContext context) {
		this.context = context;
	}

	@Override
	public String onNewMessageNotify(EMMessage message) {
		return "你收到一条新私信:" + describeMessage(message);
	}

	@Override
	public String onLatestMessageNotify(EMMessage message, int senderCount, int count) {
		// senderCount is not used; for count 3 the text reports 3 unread private messages.
		return "你有" + count + "条私信未读";
	}

	private String describeMessage(EMMessage message) {
		// Any type other than text, image or voice keeps this unknown-type placeholder.
		String prompt = "[未知]";
		switch (message.getType()) {
		case TXT:
			// Text messages preview their full body text; other types get a bracketed label.
			prompt = ((TextMessageBody) message.getBody()).getMessage();
			break;
		case IMAGE:
			prompt = "[图片消息]";
			break;
		case VOICE:
			prompt = "[语音消息]";
			break;
		default:
			break;
		}
		return prompt;
	}

	@Override
	public String onSetNotificationTitle(EMMessage message) {
		return "星语";
	}
}
