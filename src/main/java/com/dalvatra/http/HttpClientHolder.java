package com.dalvatra.http;

import android.content.Context;

import com.dalvatra.util.ConfigManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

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

	private static final Header[] JSON_HEADERS = new Header[] { new BasicHeader(
			"Accept", "application/json") };

	private static AsyncHttpClient client = new AppHttpClient();

	private static PersistentCookieStore cookieStore;

	private static Context context;

	public static void init(Context context) {
		HttpClientHolder.context = context;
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
		client.post(context, getAbsoluteUrl(url), JSON_HEADERS, params, null,
				handler);
	}

	public static void clearCookies() {
		cookieStore.clear();
	}

	private static String getAbsoluteUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return ConfigManager.getProperty("server.url") + url;
	}
}
