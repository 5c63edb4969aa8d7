/*
 * Process-wide bitmap memory cache keyed by string. It wraps an LruCache sized in bytes through
 * BitmapLruCache, and it drops the least recently used bitmaps once their total size passes the
 * limit.
 */
package com.dalvatra.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 位图内存缓存，容量为最大可用内存的八分之一
 * 
 */
public class BitmapCache {
	private static BitmapCache instance = null;
	private LruCache<String, Bitmap> cache = null;

	private BitmapCache() {
		// The limit is one eighth of the heap ceiling in bytes, for example a 64 MB maxMemory
		// gives 8 MB, and sizeOf also counts bytes, so the units match.
		cache = new BitmapLruCache(this,
				(int) (Runtime.getRuntime().maxMemory() / 8L));
	}

	/**
	 * Synchronized so that two threads making the first call cannot each create an instance.
	 */
	public synchronized static BitmapCache getInstance() {
		if (null == instance) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * Returns the bitmap that was stored under the key before, or null if there was none.
	 */
	public Bitmap put(String key, Bitmap value) {
		return cache.put(key, value);
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

}
