/*
 * Confirms deleting a topic message: option 0 ("删除") passes the message to
 * TopicMessageFragment.deleteMessage, and any other choice does nothing.
 */
package com.dalvatra.fragment;

import android.content.DialogInterface;

import com.dalvatra.model.Message2;

class DeleteMessageConfirmListener implements DialogInterface.OnClickListener{
	final TopicMessageFragment owner;
	private final Message2 message;

	DeleteMessageConfirmListener(TopicMessageFragment topicMessageFragment,
			Message2 message) {
		owner = topicMessageFragment;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			owner.deleteMessage(message);
			break;
		}
	}

}
