/*
 * Wraps one static AsyncHttpClient that every request goes through. init must run once before use.
 * It sets the static context the Json variants pass on and attaches the persistent cookie store,
 * which clearCookies also needs. Each call turns its path into a full URL with getAbsoluteUrl and
 * hands the params and handler to the client, which runs them on its own pool of ten threads.
 */
package com.dalvatra.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvatra.util.ConfigManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局唯一的网络请求客户端
 *
 * A relative path (no leading slash, e.g. "users/login") is joined to server.url from
 * config.properties; an absolute http(s) URL is used as given. The cookies live in a
 * PersistentCookieStore, so the session cookie set by users/login goes with every later request,
 * also after the app restarts, until clearCookies().
 *
 * get and getJson send the params in the query string; post and postJson send them as a
 * form-urlencoded body. The Json variants differ only in asking for a JSON reply (header
 * "Accept: application/json"), which is what their callers' handlers parse.
 */
public class HttpClientHolder {

	/**
	 * Shared by every Json call and never modified.
	 */
	private static final Header[] JSON_HEADERS = new Header[] { new BasicHeader(
			"Accept", "application/json") };

	private static AsyncHttpClient client = new AsyncHttpClient() {
		{
			// 回调只被它的Handler弱引用：请求做完后，让主线程的队列留住请求（它引用着回调），
			// 直到排在前面的回调消息处理完，免得回调先被回收，回应就丢了
			setThreadPool(new ThreadPoolExecutor(10, 10, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>()) {
				@Override
				public Future<?> submit(final Runnable request) {
					return super.submit(new Runnable() {
						@Override
						public void run() {
							request.run();
							// The Handler overrides nothing, so the message does nothing when it
							// is delivered. Its only effect is the reference to the request that
							// it holds until the main thread reaches it.
							new Handler(Looper.getMainLooper()).obtainMessage(0, request).sendToTarget();
						}
					});
				}
			});
		}

		@Override
		protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest request, String contentType, ResponseHandlerInterface handler,
				Context context) {
			// 共用的上下文不能并发使用：每个请求用自己的上下文，cookie仍取自共用的那个
			return super.sendRequest(httpClient, new BasicHttpContext(httpContext), request,
					contentType, handler, context);
		}
	};

	private static PersistentCookieStore cookieStore;

	/**
	 * Kept from init for getJson and postJson; get and post do not pass a context.
	 */
	private static Context context;

	public static void init(Context context) {
		HttpClientHolder.context = context;
		// PersistentCookieStore keeps its cookies in the app's shared preferences, which is why
		// they outlive a restart.
		cookieStore = new PersistentCookieStore(context);
		client.setCookieStore(cookieStore);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(getAbsoluteUrl(url), params, handler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(getAbsoluteUrl(url), params, handler);
	}

	public static void getJson(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(context, getAbsoluteUrl(url), JSON_HEADERS, params, handler);
	}

	public static void postJson(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// The null content type adds no Content-Type header of its own; the body's type comes from
		// the entity built from the params.
		client.post(context, getAbsoluteUrl(url), JSON_HEADERS, params, null,
				handler);
	}

	public static void clearCookies() {
		// The stored copies are removed too, so a restart does not bring the session back.
		cookieStore.clear();
	}

	private static String getAbsoluteUrl(String url) {
		// Only these lowercase prefixes count as absolute. Anything else is appended to server.url
		// with no separator, so server.url must end with a slash for "users/login" to form a valid
		// path.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return ConfigManager.getProperty("server.url") + url;
	}
}
