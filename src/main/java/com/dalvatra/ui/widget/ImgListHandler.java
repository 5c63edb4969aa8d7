/*
 * Drives the spring-back of ImgListView's stretched image by reading and writing that view's
 * fields directly. It rescales the image once per message and schedules the next step after 10 ms
 * until the drag distance reaches zero.
 */
package com.dalvatra.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 手指抬起后，把拉伸的图片逐步缩回初始大小
 */
class ImgListHandler extends Handler {

	private final ImgListView listView;

	ImgListHandler(ImgListView listView) {
		this.listView = listView;
	}

	@Override
	public void handleMessage(Message msg) {
		// Stops the loop when locked is set or nothing is left to shrink, so setting locked halts
		// a running spring-back.
		if (listView.locked || listView.lastDragDistance <= 0) {
			return;
		}
		// 每次缩回剩余距离的五分之一（至少10像素）
		listView.lastDragDistance -= Math.max(listView.lastDragDistance / 5, 10);
		if (listView.lastDragDistance < 0) {
			listView.lastDragDistance = 0;
		}
		// The scale is half the remaining distance plus scaledHeight, divided by scaledHeight; at
		// zero distance this gives 1.
		float rate = (listView.lastDragDistance / 2 + listView.scaledHeight) / listView.scaledHeight;
		// Restarts from tempMatrix on every step, so scales do not multiply across steps.
		listView.drawMatrix.set(listView.tempMatrix);
		listView.resizeImage((int) (listView.scaledWidth * rate), (int) (listView.scaledHeight * rate));
		// Pivots on the horizontal centre of the top edge, so the image grows downward and evenly
		// to both sides.
		listView.drawMatrix.postScale(rate, rate, listView.scaledWidth / 2, 0);
		listView.imageView.setImageMatrix(listView.drawMatrix);
		if (listView.lastDragDistance > 0) {
			sendEmptyMessageDelayed(0, 10);
		}
	}
}
