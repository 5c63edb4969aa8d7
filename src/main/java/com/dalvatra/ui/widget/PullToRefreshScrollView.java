/*
 * Puts a plain ScrollView into PullToRefreshBase. It overrides neither readiness check, so both
 * stay false and touch never starts a pull; refreshes come only through doPullRefreshing.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}
}
