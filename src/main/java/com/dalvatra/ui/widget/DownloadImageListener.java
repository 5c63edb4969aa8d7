/*
 * Hides the progress through the inherited hideProgress once an image has loaded; construction
 * only hands the context and DownloadLayout to BaseImageLoadingListener.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dalvatra.base.BaseImageLoadingListener;

/**
 * DownloadLayout的图片加载监听：加载时显示进度框，完成后关闭
 */
class DownloadImageListener extends BaseImageLoadingListener {

	DownloadImageListener(Context context, DownloadLayout view) {
		super(context, view);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		hideProgress();
	}
}
