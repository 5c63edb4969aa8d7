/*
 * Base listener for Tencent SDK requests that turns each failure callback into a toast from
 * ResultCodes. HTTP-status, timeout, IO and no-network failures show the network-error message,
 * JSON and unknown failures the system-busy one, and a malformed URL the invalid-request one.
 * Every handler but the unknown one also logs a fixed message, and the other IRequestListener
 * callbacks are left to subclasses.
 */
package com.dalvatra.thirdparty.tencent;

import android.content.Context;
import android.util.Log;

import com.dalvatra.base.BaseToaster;
import com.dalvatra.util.ResultCodes;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public abstract class TencentRequestListener extends BaseToaster implements
		IRequestListener {

	final String tag = "com.dalvatra.thirdparty.tencent.BaseRequestListener";

	public TencentRequestListener(Context context) {
		// context is a field inherited from BaseToaster, and this constructor is the only place in
		// this class that sets it.
		this.context = context;
	}

	@Override
	public void onHttpStatusException(HttpStatusException e, Object state) {
		Log.e(tag, "状态码错误");
		showToast(ResultCodes.getMessage(ResultCodes.CODE_NETWORK_ERROR));
	}

	@Override
	public void onConnectTimeoutException(ConnectTimeoutException e,
			Object state) {
		Log.e(tag, "连接超时");
		showToast(ResultCodes.getMessage(ResultCodes.CODE_NETWORK_ERROR));
	}

	@Override
	public void onIOException(IOException e, Object state) {
		Log.e(tag, "IO错误");
		showToast(ResultCodes.getMessage(ResultCodes.CODE_NETWORK_ERROR));
	}

	@Override
	public void onJSONException(JSONException e, Object state) {
		Log.e(tag, "字符串转JSON错误");
		showToast(ResultCodes.getMessage(ResultCodes.CODE_SYSTEM_BUSY));
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e(tag, "非法URL");
		showToast(ResultCodes.getMessage(ResultCodes.CODE_INVALID_REQUEST));
	}

	@Override
	public void onNetworkUnavailableException(
			NetworkUnavailableException e,
			Object state) {
		Log.e(tag, "网络连接不可用");
		showToast(ResultCodes.getMessage(ResultCodes.CODE_NETWORK_ERROR));
	}

	@Override
	public void onSocketTimeoutException(SocketTimeoutException e, Object state) {
		Log.e(tag, "SOCKET连接超时");
		showToast(ResultCodes.getMessage(ResultCodes.CODE_NETWORK_ERROR));
	}

	@Override
	public void onUnknowException(Exception e, Object state) {
		// The exception is neither logged nor rethrown; only the toast appears.
		showToast(ResultCodes.getMessage(ResultCodes.CODE_SYSTEM_BUSY));
	}

}
