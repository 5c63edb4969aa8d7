/*
 * Handles a tap in MessageReplyFragment's notification list. The tapped Notification2 is marked
 * read in memory only, since nothing here tells the server. The fragment's adapter redraws, then
 * the notification's message opens through the host activity.
 */
package com.dalvatra.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.model.Message2;
import com.dalvatra.model.Notification2;

/**
 * Opens the message behind a notification and marks that row read first.
 */
class NotificationItemClickListener implements AdapterView.OnItemClickListener{

	final MessageReplyFragment owner;

	NotificationItemClickListener(MessageReplyFragment messageReplyFragment) {
		owner = messageReplyFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position <= owner.adapter.getCount()){
			
			// The cast requires every row of this list to be a Notification2.
			Notification2 notice = (Notification2) parent
					.getItemAtPosition(position);
			
			// Status 1 is moved to 2 and the unread count to 0 locally, and the adapter is
			// notified so the row redraws before the detail opens.
			if (notice.getStatus() == 1){
				notice.setStatus(2);
				// 设置为已读
			}
			// This check is independent of the status check, so a row's count is cleared even when
			// its status was not 1.
			if (notice.getUnreadCount() > 0){
				// 设置未读数量为0
				notice.setUnreadCount(0);
			}
			owner.adapter.notifyDataSetChanged();
			
			Message2 message = notice
					.getMessage();
			// The host is cast to CategoryTabHomeNew, so it must be that activity.
			if (owner.host != null)
				((CategoryTabHomeNew) owner.host).openMessageDetail(message);
		}
	}

}
