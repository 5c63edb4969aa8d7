/*
 * Tracks a vertical drag in both touch callbacks. ACTION_DOWN records downY, the first MOVE past
 * the touch slop fixes pullMode through checkPullMode, and an UP past pullThreshold calls
 * startPullDownRefresh or startLoading. The busy flags pullDownRefreshing and pullUpLoading block
 * repeat callbacks until the caller ends them with onPullDownRefreshComplete,
 * onPullUpRefreshComplete or onRefreshComplete. Subclasses supply the child view and override the
 * two readiness checks. Both checks return false by default, so without overrides no drag is ever
 * taken.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：上面一个刷新提示头，下面是子类用createRefreshableView创建的视图。
 * 在顶部下拉并松手后回调OnRefreshListener.onPullDownToRefresh；在底部上拉（或子类在滚动到底部时
 * 调用startLoading()）回调onPullUpToLoadMore。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Each callback must be answered by the matching completion method; until then, pulls of that
	 * kind are refused.
	 */
	public interface OnRefreshListener<V extends View> {

		/**
		 * 下拉刷新
		 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * 上拉加载更多
		 */
		void onPullUpToLoadMore(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Values of pullMode: none decided, dragging down at the top, or dragging up at the bottom.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private T refreshableView;
	private TextView headerView;
	private CharSequence lastUpdatedLabel;
	private OnRefreshListener<T> refreshListener;

	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = true;
	private boolean scrollLoadEnabled = false;

	/**
	 * Set when a callback fires and cleared only by the completion methods or reset(); while one
	 * is set, checkPullMode refuses a new pull of that kind.
	 */
	private boolean pullDownRefreshing;
	private boolean pullUpLoading;

	private int touchSlop;
	// 松手后触发刷新/加载需要拉动的距离
	private int pullThreshold;
	/**
	 * Y position of the last ACTION_DOWN; both touch callbacks measure deltaY from it.
	 */
	private float downY;
	/**
	 * Decided once per gesture, on the first MOVE beyond the slop, and kept until UP, CANCEL or
	 * the next DOWN.
	 */
	private int pullMode = PULL_NONE;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	@SuppressWarnings("unchecked")
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels; for example, 120 px at density 2.0.
		pullThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		headerView.setPadding(padding, padding, padding, padding);
		// Stays hidden until a downward pull starts or a refresh shows it.
		headerView.setVisibility(View.GONE);
		addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// This runs inside the constructor, before a subclass's own field initialisers, so
		// implementations must not depend on those fields. The returned view must really be a T.
		refreshableView = (T) createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the child fill whatever height the header leaves.
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				0, 1.0f));
	}

	/**
	 * 创建可以刷新的视图（列表等）
	 */
	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	/**
	 * 刷新头上显示的上次更新时间
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
		// Redraws the header with the new label at once, keeping the refreshing wording while a
		// refresh is running.
		updateHeader(pullDownRefreshing ? "正在刷新..." : "下拉刷新");
	}

	/**
	 * 滚动加载时用的底部视图，这里没有，由子类提供
	 */
	public FooterLoadingLayout getFooterLoadingLayout() {
		return null;
	}

	/**
	 * 子类用isReadyForPullDown判断是否到了顶部
	 */
	protected boolean isReadyForPullDown() {
		return false;
	}

	/**
	 * 子类用isReadyForPullUp判断是否到了底部
	 */
	protected boolean isReadyForPullUp() {
		return false;
	}

	/**
	 * 开始加载更多
	 */
	protected void startLoading() {
		// Ignores calls while a load is running, so repeated calls fire the listener only once per
		// load.
		if (pullUpLoading) {
			return;
		}
		// The flag is set before the callback, so a call to startLoading made from inside the
		// listener returns early.
		pullUpLoading = true;
		if (refreshListener != null) {
			refreshListener.onPullUpToLoadMore(this);
		}
	}

	/**
	 * 延迟delayMillis毫秒后开始下拉刷新
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// Posted to this view's queue. The runnable goes through startPullDownRefresh, so it does
		// nothing if a refresh is already running when it fires.
		postDelayed(new PullRefreshRunnable(), delayMillis);
	}

	private void startPullDownRefresh() {
		if (pullDownRefreshing) {
			return;
		}
		pullDownRefreshing = true;
		// With pull refresh disabled, the listener is still called, but no header appears.
		if (pullRefreshEnabled) {
			updateHeader("正在刷新...");
			headerView.setVisibility(View.VISIBLE);
		}
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	public void onPullDownRefreshComplete() {
		pullDownRefreshing = false;
		headerView.setVisibility(View.GONE);
	}

	public void onPullUpRefreshComplete() {
		reset();
	}

	public void onRefreshComplete() {
		onPullDownRefreshComplete();
		// Ends both kinds: the header is hidden and pullUpLoading is cleared.
		onPullUpRefreshComplete();
	}

	/**
	 * 结束加载更多的状态；子类同时把底部视图设回RESET
	 */
	public void reset() {
		pullUpLoading = false;
	}

	private void updateHeader(String text) {
		// The label goes on a second line; for example, text A and label B give A, a newline, then
		// B.
		headerView.setText(lastUpdatedLabel == null ? text : text + "\n" + lastUpdatedLabel);
	}

	private int checkPullMode(float deltaY) {
		// Moves inside the slop stay undecided, so a later MOVE can still choose a mode.
		if (Math.abs(deltaY) <= touchSlop) {
			return PULL_NONE;
		}
		// A positive deltaY means the finger moved down. With a slop of 16, a deltaY of 20 at the
		// top with no refresh running gives PULL_DOWN.
		if (deltaY > 0 && pullRefreshEnabled && !pullDownRefreshing && isReadyForPullDown()) {
			return PULL_DOWN;
		}
		if (deltaY < 0 && pullLoadEnabled && !pullUpLoading && isReadyForPullUp()) {
			return PULL_UP;
		}
		return PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With both kinds disabled, every event goes straight to the child.
		if (!pullRefreshEnabled && !pullLoadEnabled) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// DOWN is never intercepted, so the child always sees the start of a gesture.
			pullMode = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullMode == PULL_NONE) {
				pullMode = checkPullMode(ev.getY() - downY);
			}
			break;
		default:
			break;
		}
		// Once a mode is set, returning true takes the rest of the gesture away from the child,
		// and later events arrive at onTouchEvent.
		return pullMode != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullRefreshEnabled && !pullLoadEnabled) {
			return false;
		}
		// Measured from the stored downY, so on UP it is the gesture's total travel.
		float deltaY = ev.getY() - downY;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullMode = PULL_NONE;
			// Claims the gesture when DOWN reaches this view directly, which happens when no child
			// consumed it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullMode == PULL_NONE) {
				pullMode = checkPullMode(deltaY);
			}
			if (pullMode == PULL_DOWN) {
				// The wording switches once the travel passes pullThreshold; for example, 130 px
				// against 120 px shows the release hint.
				updateHeader(deltaY > pullThreshold ? "松开刷新" : "下拉刷新");
				headerView.setVisibility(View.VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The mode is read and then cleared, so the next gesture starts undecided.
			int mode = pullMode;
			pullMode = PULL_NONE;
			// CANCEL closes a pull without starting anything.
			boolean released = (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
			if (mode == PULL_DOWN) {
				if (released && deltaY > pullThreshold) {
					startPullDownRefresh();
				} else if (!pullDownRefreshing) {
					headerView.setVisibility(View.GONE);
				}
			} else if (mode == PULL_UP && released && -deltaY > pullThreshold) {
				startLoading();
			}
			// Consumes the UP only if it ended a pull; other actions fall to the default branch
			// and are not consumed.
			return mode != PULL_NONE;
		default:
			return false;
		}
	}

	private final class PullRefreshRunnable implements Runnable {
		@Override
		public void run() {
			startPullDownRefresh();
		}
	}
}
