/*
 * Callback for an area name that the user entered and confirmed.
 */
package com.dalvatra.ui.widget.listener;

public interface AreaNameListener {

	/**
	 * 输入为空时name为null
	 */
	void onAreaNameConfirmed(String name);
}
