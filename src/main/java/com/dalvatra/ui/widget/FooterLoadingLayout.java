/*
 * Holds the footer's loading state and passes every setState on to the onStateChanged hook.
 * Subclasses such as FooterLayout override that hook; the base hook does nothing.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.dalvatra.ui.widget.base.LoadingStates;

/**
 * 列表底部的加载视图，状态为 RESET、REFRESHING 或 NO_MORE_DATA
 */
public class FooterLoadingLayout extends LinearLayout {

	/**
	 * Starts at RESET. setState writes the field before calling the hook, so getState already
	 * returns the new value inside the hook.
	 */
	private LoadingStates.State state = LoadingStates.State.RESET;

	public FooterLoadingLayout(Context context) {
		super(context);
	}

	public void setState(LoadingStates.State state) {
		this.state = state;
		onStateChanged(state);
	}

	public LoadingStates.State getState() {
		return state;
	}

	/**
	 * 隐藏时子视图都为GONE，底部不占高度，但仍留在列表中
	 */
	public void show(boolean show) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(show ? VISIBLE : GONE);
		}
	}

	protected void onStateChanged(LoadingStates.State state) {
	}
}
