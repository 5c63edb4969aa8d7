/*
 * Orders chat users so that the one whose conversation has the newest last message comes first.
 * Users whose conversations have no messages go after all those that have one.
 */
package com.dalvatra.adapter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.dalvatra.model.ChatUser;

import java.util.Comparator;

class ChatListComparator implements Comparator{
	
	final PrivateChatListAdapter owner;
	
	ChatListComparator(PrivateChatListAdapter owner) {
		this.owner = owner;
	}


	@Override
	public int compare(Object left, Object right) {
		return compareByLastMessage((ChatUser)left, (ChatUser)right);
	}
	
	public int compareByLastMessage(ChatUser left, ChatUser right) {
		
		// Stays -1, putting left first, when left's last message is newer or only left has a
		// message.
		int result = -1;
		
		EMConversation leftConversation = EMChatManager.getInstance().getConversation(left.getQualifiedId());
		
		EMConversation rightConversation = EMChatManager.getInstance().getConversation(right.getQualifiedId());
		
		// Returning 1 puts left after right.
		EMMessage rightLastMessage = rightConversation.getLastMessage();
		
		EMMessage leftLastMessage = leftConversation.getLastMessage();
		
		// Example: right's last message at 2000 and left's at 1000 gives 1; left at 2000 and right
		// at 1000 keeps -1.
		if(rightLastMessage != null) {
			
			if(leftLastMessage == null) {
				result = 1;
			} else {
				//左边和右边的时间相等-->返回0
				if(rightLastMessage.getMsgTime() == leftLastMessage.getMsgTime()) {
					result = 0;
				} else if(rightLastMessage.getMsgTime() > leftLastMessage.getMsgTime()) {
					result = 1;
				}
			}
		} else if(leftLastMessage == null) {
			//两边都没有消息时视为相等
			result = 0;
		}
		
		return result;
	}

}
