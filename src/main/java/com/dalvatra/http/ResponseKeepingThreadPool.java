package com.dalvatra.http;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 每个请求经ResponseKeepingRunnable执行
 */
class ResponseKeepingThreadPool extends ThreadPoolExecutor {

	ResponseKeepingThreadPool() {
		super(10, 10, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	@Override
	public Future<?> submit(Runnable request) {
		return super.submit(new ResponseKeepingRunnable(request));
	}
}
