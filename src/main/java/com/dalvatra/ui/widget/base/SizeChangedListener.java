/*
 * Callback that receives the new width and height, then the old width and height.
 */
package com.dalvatra.ui.widget.base;

public interface SizeChangedListener {

	void onSizeChanged(int w, int h, int oldw, int oldh);
}
