package com.dalvatra.ui.widget.common;

public interface AreaNameListener {

	/**
	 * 输入为空时name为null
	 */
	void onAreaNameConfirmed(String name);
}
