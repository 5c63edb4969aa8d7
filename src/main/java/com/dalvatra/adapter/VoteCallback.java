/*
 * Handles the reply to one row's vote request. On success it checks the message at the captured
 * position against the reply's message_id, marks it voted, and reloads its counts and vote
 * options. It then redraws the vote state and plays the voted animation on the holder captured at
 * click time. On failure it resets the voted flag and redraws.
 */
package com.dalvatra.adapter;

import com.dalvatra.AppManager;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.model.Message2;
import com.dalvatra.viewholder.CategoryContentMsgHolder;

import org.json.JSONObject;

class VoteCallback extends BaseResponseHandler {

	final CategoryContentAdapter adapter;
	private final int position;
	private final CategoryContentMsgHolder holder;

	VoteCallback(CategoryContentAdapter adapter, BaseActivity activity,
			int position, CategoryContentMsgHolder holder) {
		super(activity);
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onSuccessJson(JSONObject json) {
		AppManager.log('d', "CategoryContentAdapter", "投票成功");
		// Skips replies whose position is past the end of the list, which can happen once the list
		// has shrunk.
		if (position >= adapter.visibleMessages.size()) {
			return;
		}
		Message2 currentMsg = adapter.visibleMessages.get(position);

		try {
			// Only the message with the replied id is updated, so a different message now at this
			// position is left alone.
			if (currentMsg.getMessageId() == json.getLong("message_id")) {
				currentMsg.setVoted(true);

				CategoryContentAdapter.updateFromJson(currentMsg, json);
				// Rebinds after updateFromJson so the drawn vote state comes from the server's
				// option list.
				adapter.voteManager.bindVoteState(CategoryContentAdapter.hasVotes(currentMsg),
						currentMsg, holder);
				CategoryContentAdapter.animateVotes(holder, adapter.context);
			}
		} catch (Exception e) {
			// A malformed reply is only logged, and the item stays marked voted from the click.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailureJson(JSONObject json) {
		AppManager.log('d', "CategoryContentAdapter", "投票失败");

		if (position >= adapter.visibleMessages.size()) {
			return;
		}
		Message2 message = adapter.visibleMessages.get(position);
		// Clearing the voted flag lets the click handler accept a new vote on this message.
		message.setVoted(false);

		adapter.voteManager.bindVoteState(CategoryContentAdapter.hasVotes(message), message, holder);
	}
}
