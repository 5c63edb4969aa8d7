/*
 * Wraps a ListView in the pull-to-refresh base and can also load more rows when the user scrolls
 * to the end. createListView registers this class as the list's own scroll listener, so outside
 * code sets its listener through setOnScrollListener and receives every event forwarded. Pull down
 * is allowed when the first visible row's top is not above the list, and pull up when the last
 * rows are in view. With scroll loading on, a footer is added to the list. Its state follows
 * startLoading, reset and setHasMoreData, and the NO_MORE_DATA state blocks further automatic
 * loads.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.ListView;

import com.dalvatra.ui.widget.base.LoadingStates;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
        OnScrollListener {
    private ListView listView;
    private FooterLoadingLayout footerLayout;
    /**
     * Receives forwarded scroll events, because the list's own listener slot is always taken by
     * this class.
     */
    private OnScrollListener scrollListener;

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PullToRefreshListView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        // defStyleAttr is not passed on, and pull loading starts disabled, so loading more depends
        // on the scroll path enabled by setScrollLoadEnabled.
        super(context, attrs);
        setPullLoadEnabled(false);
    }

    /**
     * Stores the new list in listView, which every other method here dereferences.
     */
    protected ListView createListView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        listView = lv;
        lv.setOnScrollListener(this);
        return lv;
    }

    /**
     * Only false has an effect: it marks the footer NO_MORE_DATA so canLoadMore stops automatic
     * loads. Passing true does not clear that state; reset sets the footer back to RESET.
     */
    public void setHasMoreData(boolean hasMoreData) {
        if (!hasMoreData) {
            if (footerLayout != null)
                footerLayout.setState(LoadingStates.State.NO_MORE_DATA);
            FooterLoadingLayout footerLayout = getFooterLoadingLayout();
            if (footerLayout != null)
                footerLayout.setState(LoadingStates.State.NO_MORE_DATA);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isListAtBottom();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isListAtTop();
    }

    @Override
    protected void startLoading() {
        super.startLoading();
        if (footerLayout != null)
            footerLayout.setState(LoadingStates.State.REFRESHING);
    }

    @Override
    public void reset() {
        super.reset();
        if (footerLayout != null)
            footerLayout.setState(LoadingStates.State.RESET);
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            // The footer is created once and added only while it has no parent, so enabling twice
            // does not add a second footer. Disabling hides it but leaves it in the list.
            if (footerLayout == null)
                footerLayout = new FooterLayout(getContext());
            if (footerLayout.getParent() == null)
                listView.addFooterView(footerLayout, null, false);
            footerLayout.show(true);
        } else if (footerLayout != null)
            footerLayout.show(false);
    }

    @Override
    public FooterLoadingLayout getFooterLoadingLayout() {
        return isScrollLoadEnabled() ? footerLayout : super
                .getFooterLoadingLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Starts a load only when scroll loading is on, the footer is not in NO_MORE_DATA, the
        // list is idle or flinging, and the end is in view. The event is forwarded afterwards
        // either way.
        if (isScrollLoadEnabled() && canLoadMore()
                && (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)
                && isReadyForPullUp())
            startLoading();
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
    }

    private boolean canLoadMore() {
        return footerLayout == null
                || footerLayout.getState() != LoadingStates.State.NO_MORE_DATA;
    }

    /**
     * A missing or empty adapter counts as at top. Otherwise the first child's top must be 0 or
     * more; for example, a top of -12 after a small scroll means not at top.
     */
    private boolean isListAtTop() {
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty())
            return true;
        int top = 0;
        if (listView.getChildCount() > 0)
            top = listView.getChildAt(0).getTop();
        return top >= 0;
    }

    /**
     * An empty adapter counts as at bottom. With 20 items the last index is 19, so the check
     * continues once position 18 or later is visible. The child index is clamped to the last
     * child, and that child's bottom is compared with listView.getBottom().
     */
    private boolean isListAtBottom() {
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty())
            return true;
        int lastItemIndex = adapter.getCount() - 1;
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemIndex - 1) {
            int childIndex = Math.min(lastVisiblePosition
                    - listView.getFirstVisiblePosition(),
                    listView.getChildCount() - 1);
            View lastVisibleChild = listView.getChildAt(childIndex);
            if (lastVisibleChild != null)
                return lastVisibleChild.getBottom() <= listView.getBottom();
        }
        return false;
    }
}
