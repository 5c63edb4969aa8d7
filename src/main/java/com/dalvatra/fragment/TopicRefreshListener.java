/*
 * Turns list gestures into page requests for TopicMessageFragment. isLoading is set before
 * requestMessages so overlapping requests are skipped until a response clears it.
 */
package com.dalvatra.fragment;

import android.widget.ListView;

import com.dalvatra.ui.widget.PullToRefreshBase;

class TopicRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final TopicMessageFragment owner;

	TopicRefreshListener(TopicMessageFragment topicMessageFragment) {
		owner = topicMessageFragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down runs even while loading if the list is empty, so an empty list can always be
		// refreshed.
		if (!owner.isLoading || owner.messages.size() <= 0) {
			owner.isLoading = true;
			// 刷新操作
			owner.requestMessages(owner.maxMessageId, owner.minMessageId, true);
		}
	}

	@Override
	public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Needs hasMoreData, which is false until a response sets it.
		if (owner.hasMoreData && !owner.isLoading) {

			owner.isLoading = true;
			owner.requestMessages(owner.maxMessageId, owner.minMessageId, false);
		}
		// 判断还有没有更多的消息
	}

}
