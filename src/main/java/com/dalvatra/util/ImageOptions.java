/*
 * Two factories for Universal Image Loader display options. Each returns a new options object that
 * caches in memory and on disc and decodes to RGB_565, which stores two bytes per pixel instead of
 * four.
 */
package com.dalvatra.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader 的显示参数
 */
public class ImageOptions {

	/**
	 * 列表中的图片：缓存到内存和SD卡
	 */
	public static DisplayImageOptions getDisplayOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 与ApplicationContext中默认的参数相同
	 */
	public static DisplayImageOptions getDefault() {
		// Differs from getDisplayOptions only by adding EXACTLY_STRETCHED scaling to the target
		// size.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
