/*
 * Turns grid pull gestures into reply requests for MessageReplyFragment. Each direction sets
 * isLoading before calling loadReplies, so a second gesture is ignored until the flag is cleared,
 * as NotificationListCallback does when a response arrives.
 */
package com.dalvatra.fragment;

import android.widget.GridView;

import com.dalvatra.ui.widget.PullToRefreshBase;

class GridLoadMoreListener implements PullToRefreshBase.OnRefreshListener<GridView>{

	final MessageReplyFragment owner;

	GridLoadMoreListener(MessageReplyFragment messageReplyFragment) {
		owner = messageReplyFragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull-down also schedules an unread check and passes true as a refresh; a pull-up runs
		// only while hasMoreData is set.
		if (!owner.isLoading) {
			owner.isLoading = true;
			owner.scheduleUnreadCheck();
			owner.loadReplies(owner.newestId, owner.oldestId, true);
		}
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<GridView> refreshView) {
		if (owner.hasMoreData && !owner.isLoading) {
			owner.isLoading = true;
			owner.loadReplies(owner.newestId, owner.oldestId, false);
		}
		// 判断还有没有更多的消息
	}

}
