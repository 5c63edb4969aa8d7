/*
 * Provides a list adapter base that reacts to Android memory callbacks by logging them. At four
 * trim levels it also asks the subclass to drop its caches and then requests garbage collection.
 * Subclasses supply the data-binding methods of BaseAdapter plus releaseCaches().
 */
package com.dalvatra.adapter;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.BaseAdapter;

import com.dalvatra.AppManager;

/**
 * ComponentCallbacks2 and its trim levels need API 14.
 */
@TargetApi(14)
public abstract class MemoryAwareAdapter extends BaseAdapter
		implements ComponentCallbacks2 {
	private static final String TAG = "IBaseAdapter memory monitor";
	/**
	 * The context argument is neither stored nor used.
	 */
	public MemoryAwareAdapter(Context context) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
	@Override
	public void onLowMemory() {
		AppManager.log('w', TAG, "low memory! thread killed");
	}
	@Override
	public void onTrimMemory(int level) {
		AppManager.log('w', TAG, "start trim memory! level-->" + level);
		// Levels not listed here, such as TRIM_MEMORY_UI_HIDDEN or TRIM_MEMORY_MODERATE, are only
		// logged and leave caches untouched.
		switch (level) {
		case TRIM_MEMORY_RUNNING_LOW:
			releaseCaches();
			System.gc();
			break;
		case TRIM_MEMORY_RUNNING_CRITICAL:
			releaseCaches();
			System.gc();
			break;
		case TRIM_MEMORY_BACKGROUND:
			releaseCaches();
			System.gc();
			break;
		case TRIM_MEMORY_COMPLETE:
			releaseCaches();
			System.gc();
			break;
		}
	}

	/** Frees cached data when the system asks to trim memory. */
	public abstract void releaseCaches();
}
