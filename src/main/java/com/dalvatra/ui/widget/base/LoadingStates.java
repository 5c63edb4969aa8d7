/*
 * Holds the State enum that FooterLoadingLayout stores and FooterLayout renders.
 */
package com.dalvatra.ui.widget.base;

public class LoadingStates {

	/**
	 * 列表底部加载的状态
	 */
	public enum State {
		NO_MORE_DATA, REFRESHING, RESET
	}
}
