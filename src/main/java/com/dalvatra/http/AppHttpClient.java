package com.dalvatra.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * HttpClientHolder的客户端：请求在ResponseKeepingThreadPool中执行
 */
class AppHttpClient extends AsyncHttpClient {

	AppHttpClient() {
		setThreadPool(new ResponseKeepingThreadPool());
	}

	@Override
	protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext,
			HttpUriRequest request, String contentType, ResponseHandlerInterface handler,
			Context context) {
		// 共用的上下文不能并发使用：每个请求用自己的上下文，cookie仍取自共用的那个
		return super.sendRequest(httpClient, new BasicHttpContext(httpContext), request,
				contentType, handler, context);
	}
}
