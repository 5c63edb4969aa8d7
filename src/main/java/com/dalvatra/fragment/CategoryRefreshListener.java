/*
 * Links the list's pull and scroll-load events to CategoryContentFragment.loadMessages, choosing
 * refresh or load-more and setting isLoading before the request goes out.
 */
package com.dalvatra.fragment;

import android.widget.ListView;

import com.dalvatra.ui.widget.PullToRefreshBase;

class CategoryRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final CategoryContentFragment fragment;

    CategoryRefreshListener (CategoryContentFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refresh) {
        // A refresh goes ahead when nothing is loading, or when the list is empty even while a
        // load runs. For example, a first refresh with no cache is never blocked.
        if (!fragment.isLoading || fragment.messages.size() <= 0) {
            fragment.isLoading = true;
            fragment.loadMessages(fragment.msgType, fragment.category.getCategoryId(),
                    fragment.newestMessageId, fragment.oldestMessageId, true);
        }
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refresh) {
        // Loading more needs both more data to be expected and no request in flight.
        if (fragment.hasMoreData && !fragment.isLoading) {
            fragment.isLoading = true;
            fragment.loadMessages(fragment.msgType, fragment.category.getCategoryId(),
                    fragment.newestMessageId, fragment.oldestMessageId, false);
        }
    }
}
