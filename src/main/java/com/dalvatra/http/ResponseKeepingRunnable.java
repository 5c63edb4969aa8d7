package com.dalvatra.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 回调只被它的Handler弱引用：请求做完后，让主线程的队列留住请求（它引用着回调），
 * 直到排在前面的回调消息处理完，免得回调先被回收，回应就丢了
 */
class ResponseKeepingRunnable implements Runnable {

	private final Runnable request;

	ResponseKeepingRunnable(Runnable request) {
		this.request = request;
	}

	@Override
	public void run() {
		request.run();
		new Handler(Looper.getMainLooper()).obtainMessage(0, request).sendToTarget();
	}
}
