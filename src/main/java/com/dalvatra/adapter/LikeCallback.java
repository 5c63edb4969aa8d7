/*
 * Handles the reply to one row's like request. On success it checks that the item still at the
 * captured position has the reply's message_id, marks it liked, refreshes its counts and votes,
 * and rebinds the footer through the holder captured at click time. On failure it clears the like
 * flag on the item at that position and rebinds.
 */
package com.dalvatra.adapter;

import com.dalvatra.AppManager;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.model.Message2;
import com.dalvatra.viewholder.CategoryContentMsgHolder;

import org.json.JSONObject;

class LikeCallback extends BaseResponseHandler {

	final CategoryContentAdapter adapter;
	private final int position;
	private final CategoryContentMsgHolder holder;

	LikeCallback(CategoryContentAdapter adapter, BaseActivity activity,
			int position, CategoryContentMsgHolder holder) {
		super(activity);
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onSuccessJson(JSONObject json) {
		AppManager.log('d', "CategoryContentAdapter", "点赞成功");
		// The list may have shrunk since the click, so an out-of-range position is skipped.
		if (position < adapter.visibleMessages.size()) {
			Message2 existed;
			try {
				existed = adapter.visibleMessages.get(position);
				// Matching ids keeps a reply from being applied to a different message that moved
				// into this position.
				if (existed.getMessageId() == json.getLong("message_id")) {
					existed.setHasLike(true);
					CategoryContentAdapter.updateFromJson(existed, json);
					adapter.bindFooter(holder, existed);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onFailureJson(JSONObject json) {
		AppManager.log('d', "CategoryContentAdapter", "点赞失败");
		// Undoes the liked state set at click time so the like icon can be tapped again.
		if (position < adapter.visibleMessages.size()) {
			Message2 existed = adapter.visibleMessages.get(position);
			existed.setHasLike(false);
			adapter.bindFooter(holder, existed);
		}
	}
}
