/*
 * Pull-to-refresh wrapper around a GridView. It reports pull-down ready when the grid is at its
 * top and pull-up ready when its last cells are visible. With scroll loading on, a load starts
 * when scrolling settles or flings at the bottom, unless the footer state is NO_MORE_DATA. All
 * scroll events are forwarded to the listener given to setOnScrollListener.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.GridView;

import com.dalvatra.ui.widget.base.LoadingStates;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements OnScrollListener {

	private GridView gridView;
	private FooterLoadingLayout footerLayout;
	private OnScrollListener scrollListener;

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// The shorter constructors chain here, so setPullLoadEnabled(false) runs however the view
		// is built.
		this.setPullLoadEnabled(false);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createGridView(context, attrs);
	}

	protected GridView createGridView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context);
		this.gridView = gridView;
		// The grid's one scroll-listener slot is taken here, so callers must register through
		// setOnScrollListener; a listener set directly on the grid would stop scroll loading.
		gridView.setOnScrollListener(this);
		return gridView;
	}

	public void setHasMoreData(boolean hasMoreData) {
		// Before scroll loading is first enabled there is no footer and the call does nothing;
		// passing true never clears NO_MORE_DATA, only reset does.
		if (footerLayout != null && !hasMoreData) {
			footerLayout.setState(LoadingStates.State.NO_MORE_DATA);
		}
	}

	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isAtBottom();
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isAtTop();
	}

	@Override
	protected void startLoading() {
		super.startLoading();
		if (footerLayout != null) {
			footerLayout.setState(LoadingStates.State.REFRESHING);
		}
	}

	@Override
	public void reset() {
		super.reset();
		if (footerLayout != null) {
			footerLayout.setState(LoadingStates.State.RESET);
		}
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);

		if (scrollLoadEnabled) {
			// The footer is created once and kept when scroll loading is switched off; its state
			// is what canLoadMore, startLoading and reset work with.
			if (footerLayout == null) {
				footerLayout = new FooterLayout(getContext());
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle and fling states trigger loading, so a drag still under the finger never
		// does.
		if (isScrollLoadEnabled() && canLoadMore() && (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) && isReadyForPullUp()) {
			startLoading();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private boolean canLoadMore() {
		// No footer yet counts as able to load.
		return footerLayout == null || footerLayout.getState() != LoadingStates.State.NO_MORE_DATA;
	}

	private boolean isAtTop() {
		Adapter adapter = gridView.getAdapter();
		// A missing or empty adapter counts as both top and bottom.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View view = gridView.getChildAt(0);
		int top = 0;
		if (gridView.getChildCount() > 0) {
			top = view.getTop();
		}
		return top >= 0;
	}

	private boolean isAtBottom() {
		Adapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int count = adapter.getCount() - 1;
		int lastCompletelyVisiblePos = gridView.getLastVisiblePosition();
		// Example: 20 cells give count 19, so a last visible position of 18 or 19 leads to
		// comparing that cell's bottom with the grid's bottom; earlier positions return false.
		if (lastCompletelyVisiblePos >= count - 1) {

			int childIndex = lastCompletelyVisiblePos - gridView.getFirstVisiblePosition();
			// Clamping keeps the index within the attached children.
			childIndex = Math.min(childIndex, gridView.getChildCount() - 1);
			View lastVisibleChild = gridView.getChildAt(childIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= gridView.getBottom();
			}
		}

		return false;
	}

}
