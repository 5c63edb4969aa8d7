package com.dalvatra.base;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.dalvatra.g.callback.ListenerMarker;

public class BaseToaster implements ListenerMarker {
	
	protected Context context;
	
	protected void showToast(String text) {
		// Lets a toast be made on a thread without a looper. It throws if the thread already has
		// one.
		Looper.prepare();
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

}
