package com.dalvatra.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

class ToastRunnable implements Runnable{

		private final String message;
		private final Context context;
		
		ToastRunnable(Context context,String message) {
			this.context = context;
			this.message = message;
		}
		public void run() {
			// Needs a thread without a looper, and loop() then holds the thread until quit.
			Looper.prepare();
			Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
			Looper.loop();
		}
		
	}
