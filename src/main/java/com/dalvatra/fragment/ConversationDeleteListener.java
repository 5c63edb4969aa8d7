/*
 * Deletes one private conversation when the user picks the first option of the list dialog. The
 * row's chat user is removed from the chat manager, the local conversation store and the
 * fragment's list, and then the list is redrawn without reloading from the store.
 */
package com.dalvatra.fragment;

import android.content.DialogInterface;

import com.easemob.chat.EMChatManager;
import com.dalvatra.model.ChatUser;

class ConversationDeleteListener implements DialogInterface.OnClickListener{
	final PrivateChatFragment owner;
	private final int position;

	ConversationDeleteListener(PrivateChatFragment privateChatFragment,
			int position) {
		owner = privateChatFragment;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Index 0 is "删除" in the dialog built by PrivateChatFragment.showDeleteDialog; index 1,
		// cancel, does nothing.
		case 0:
			ChatUser user = (ChatUser) owner.chatAdapter
					.getItem(position);
			String qualifiedId = user.getQualifiedId();
			try {
				// An exception in any removal skips the later steps, so a chat-manager failure
				// leaves the store and the list unchanged.
				EMChatManager.getInstance().deleteConversation(qualifiedId);
				owner.conversationStore
						.deleteByCustomUserName(qualifiedId);
				owner.chatUsers.remove(user);
				owner.refreshChatList(false);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			break;
		}
	}
}
