package com.dalvatra.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalvatra.listener.callback.ListenerMarker;

public class BaseToaster implements ListenerMarker {
	
	protected Context context;
	
	protected void showToast(final String text) {
		// Made on the main thread, whose looper shows it, whichever thread calls this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

}
