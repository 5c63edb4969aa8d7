/*
 * LruCache subclass that weighs each cached Bitmap by its pixel-buffer size in bytes, so the
 * cache's maxSize is a byte budget.
 */
package com.dalvatra.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
	final BitmapCache owner;

	BitmapLruCache(BitmapCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapSize(key, value);
	}

	/**
	 * Bytes per row times the row count; a 100x100 bitmap with 400 bytes per row weighs 40,000.
	 */
	protected int bitmapSize(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
}
