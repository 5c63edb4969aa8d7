/*
 * Pull-to-refresh wrapper around an ExpandableListView. It reports pull-down ready at the list's
 * top and pull-up ready when its last rows show. With scroll loading on, it adds its own footer to
 * the list and starts a load at the bottom unless that footer reads NO_MORE_DATA. It forwards all
 * scroll events to the listener given to setOnScrollListener.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ExpandableListView;

import com.dalvatra.ui.widget.base.LoadingStates;

/**
 * 绑定OnScrollListener可滚动
 * 
 */

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> implements OnScrollListener {
	
	private ExpandableListView listView;
	private FooterLoadingLayout footerLayout;
	private OnScrollListener scrollListener;

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.setPullLoadEnabled(false);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createListView(context, attrs);
	}

	protected ExpandableListView createListView(Context context, AttributeSet attrs) {
		ExpandableListView listView = new ExpandableListView(context);
		// The top and bottom checks and the footer handling read listView, so they depend on this
		// having run.
		this.listView = listView;
		// This wrapper takes the list's single scroll-listener slot, so callers must use
		// setOnScrollListener here; a listener set on the inner list would stop scroll loading.
		listView.setOnScrollListener(this);
		return listView;
	}

	public void setHasMoreData(boolean hasMoreData) {
		// Marks both this class's footer and whatever getFooterLoadingLayout returns, which are
		// the same object while scroll loading is on. Passing true changes nothing; reset puts
		// this footer back to RESET.
		if (!hasMoreData) {
			if (footerLayout != null) {
				footerLayout.setState(LoadingStates.State.NO_MORE_DATA);
			}

			FooterLoadingLayout originalFooter = getFooterLoadingLayout();
			if (originalFooter != null) {
				originalFooter.setState(LoadingStates.State.NO_MORE_DATA);
			}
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

		if (scrollLoadEnabled) {//启用滚动加载
			if (footerLayout == null) {
				footerLayout = new FooterLayout(getContext());
			}
			// The parent check keeps the footer from being added twice when scroll loading is
			// turned on again; turning it off only hides it.
			if (footerLayout.getParent() == null) {
				listView.addFooterView(footerLayout, null, false);
			}

			footerLayout.show(true);
		} else if (footerLayout != null) {
			footerLayout.show(false);
		}
	}

	@Override
	public FooterLoadingLayout getFooterLoadingLayout() {
		if (isScrollLoadEnabled()) {
			return footerLayout;
		}
		return super.getFooterLoadingLayout();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts when the list comes to rest or starts a fling at the bottom, never during
		// a finger drag.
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
		return footerLayout == null || footerLayout.getState() != LoadingStates.State.NO_MORE_DATA;
	}

	private boolean isAtTop() {
		Adapter adapter = listView.getAdapter();
		// A missing or empty adapter counts as both at the top and at the bottom.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View view = listView.getChildAt(0);
		int top = 0;
		// With no children, top stays 0; otherwise the first child on screen must start at or
		// below the list's top edge.
		if (listView.getChildCount() > 0) {
			top = view.getTop();
		}
		return top >= 0;
	}

	private boolean isAtBottom() {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int count = adapter.getCount() - 1;
		int lastCompletelyVisiblePos = listView.getLastVisiblePosition();
		// count is the last index. With 20 items it is 19, so a last visible position of 18 or 19
		// goes on to compare that child's bottom with the list's bottom.
		if (lastCompletelyVisiblePos >= count - 1) {

			int childIndex = lastCompletelyVisiblePos - listView.getFirstVisiblePosition();
			// Clamping keeps the index within the attached children.
			childIndex = Math.min(childIndex, listView.getChildCount() - 1);
			View lastVisibleChild = listView.getChildAt(childIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= listView.getBottom();
			}
		}

		return false;
	}
}
