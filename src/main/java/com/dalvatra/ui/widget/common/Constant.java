package com.dalvatra.ui.widget.common;

public class Constant {

	/**
	 * 列表底部加载的状态
	 */
	public enum State {
		NO_MORE_DATA, REFRESHING, RESET
	}
}
