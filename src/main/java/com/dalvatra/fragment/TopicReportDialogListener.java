/*
 * Routes a choice from the topic fragment's report dialog to NewDetailActivity's static report
 * helpers. It uses the fragment's activity as context and the message captured when the dialog was
 * built.
 */
package com.dalvatra.fragment;

import android.content.DialogInterface;

import com.dalvatra.activity.NewDetailActivity;
import com.dalvatra.model.Message2;

/**
 * Handles the report dialog; case indexes must follow the item order in onReport.
 */
class TopicReportDialogListener implements DialogInterface.OnClickListener{

	final TopicMessageFragment owner;
	private final Message2 message;

	TopicReportDialogListener(TopicMessageFragment topicMessageFragment,
			Message2 message) {
		owner = topicMessageFragment;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Indexes other than 0 and 1 match no case and do nothing.
		switch (which) {
		// 举报用户
		case 0:
			// Index 0 is "举报用户" and goes to reportUser.
			NewDetailActivity.reportUser(message, owner.activity);
			break;
		// 举报信息
		case 1:
			// Index 1 is "举报信息" and goes to reportMessage.
			NewDetailActivity.reportMessage(message, owner.activity);
			break;
		}
	}

}
