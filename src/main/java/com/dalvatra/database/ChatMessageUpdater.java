/*
 * Looks a stored chat message up by id in the chat manager, then adds it to the conversation named
 * by the qualified id.
 */
package com.dalvatra.database;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 更新已发送消息所属的会话
 *
 * A sent message is addressed to the partner's bare name, but the chat list keys conversations
 * by qualified id (user id + domain); this files the message under the qualified id, as
 * MessageReceiver does for received ones. The conversation ignores a message it already holds.
 */
public class ChatMessageUpdater {

	public static void updateParticipant(String msgId, String qualifiedId) {
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		// Nothing here removes the message from the conversation under the bare name; it is only
		// added to the second one.
		EMChatManager.getInstance().getConversation(qualifiedId).addMessage(message);
	}
}
