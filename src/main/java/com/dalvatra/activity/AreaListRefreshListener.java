/*
 * Turns pull gestures on the area list into loadAreas calls. The activity's isLoading flag keeps
 * requests from overlapping, and AreaListLoadCallback clears it when the answer arrives.
 */
package com.dalvatra.activity;

import android.widget.ListView;

import com.dalvatra.ui.widget.PullToRefreshBase;

/**
 * Connects the area list to loadAreas. A refresh starts again from since_id 0; loading more
 * continues from the last area shown.
 */
class AreaListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final AreaListActivity activity;

    AreaListRefreshListener(AreaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!activity.isLoading) {
            activity.isLoading = true;
            // The old items are dropped before the request, so the load callback's append rebuilds
            // the list from scratch.
            activity.areaItems.clear();
            activity.sinceId = 0;
            activity.loadAreas(activity.sinceId);
        }
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // Paging needs more data and no request in flight.
        if (activity.canLoadMore && !activity.isLoading) {
            // Set before the request starts, so a second gesture made before the answer arrives is
            // ignored.
            activity.isLoading = true;
            activity.loadAreas(activity.sinceId);
        }
    }
}
