/*
 * FrameLayout whose displayImage hands a URL and target ImageView to the shared Universal Image
 * Loader instance, with a DownloadImageListener built from this layout and its context.
 */
package com.dalvatra.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class DownloadLayout extends FrameLayout {
	Context	context;

	@SuppressLint("NewApi")
	public DownloadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

	}

	public DownloadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public DownloadLayout(Context context) {
		super(context);
		this.context = context;

	}

	public void displayImage(String url, ImageView imageView) {
		try {
			ImageLoader.getInstance().displayImage(url, imageView, new DownloadImageListener(context, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
