package com.dalvatra.util;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable{

		private final String message;
		private final Context context;
		
		ToastRunnable(Context context,String message) {
			this.context = context;
			this.message = message;
		}
		public void run() {
			// Runs on a thread whose looper already runs, such as posted to the main one, so no
			// looper of its own holds a thread.
			Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
		}
		
	}
