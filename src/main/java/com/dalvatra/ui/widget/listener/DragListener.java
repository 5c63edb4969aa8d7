/*
 * Callback through which a stretched image reports its width difference.
 */
package com.dalvatra.ui.widget.listener;

public interface DragListener {

	/**
	 * 图片拉伸时，缩放后图片宽度与屏幕宽度之差（绝对值）
	 */
	void onDragChanged(int positionX);
}
