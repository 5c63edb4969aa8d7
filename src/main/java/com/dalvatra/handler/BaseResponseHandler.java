/*
 * Turns async HTTP responses into JSON and routes them to two abstract hooks. Both paths first
 * hide the activity's loading dialog and log the status code. On success, a JSON body goes to
 * onSuccessJson. An empty body, a body that is not JSON, or an exception thrown from onSuccessJson
 * ends in onFailureJson(null) instead. On failure, a JSON body has its err_msg shown as a toast
 * and is then passed to onFailureJson. Otherwise a network toast chosen from the Throwable's text
 * is shown and onFailureJson gets null. Subclasses therefore receive null whenever no JSON reached
 * them.
 */
package com.dalvatra.handler;

import com.dalvatra.AppManager;
import com.dalvatra.activity.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseHandler extends AsyncHttpResponseHandler {

	private final String tag = "com.dalvatra.handler.BaseResponseHandler";
	
	protected BaseActivity activity;

	public BaseResponseHandler(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		// With a null activity every UI step is skipped, but the hooks still run.
		if (activity != null) {
			activity.hideLoadingDialog();
		}
		
		AppManager.log('e', tag, "status code-->" + statusCode);

		if (responseBody != null && responseBody.length > 0) {

			// Decoded with the platform default charset.
			String errorResponse = new String(responseBody);

			AppManager.log('e', tag, "error response-->" + errorResponse);

			try {

				JSONObject result = new JSONObject(errorResponse);

				handleErrorResponse(result);
				// Runs even when handleErrorResponse could not read the error fields, because that
				// method catches its own exceptions.
				onFailureJson(result);

			} catch (JSONException e) {
				AppManager.log('e', tag, "非 JSON数据-->" + errorResponse);
				
				showError(error);
				onFailureJson(null);
				e.printStackTrace();
			} catch (Exception e) {
				AppManager.log('e', tag, "未知错误-->" + errorResponse);
				
				showError(error);
				onFailureJson(null);
				e.printStackTrace();
			}

		} else {
			AppManager.log('e', tag, "无返回数据");

			showError(error);
			onFailureJson(null);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

		if (activity != null) {
			activity.hideLoadingDialog();
		}
		
		AppManager.log('i', tag, "status code-->" + statusCode);

		if (responseBody != null && responseBody.length > 0) {

			String response = new String(responseBody);
			
			AppManager.log('v', tag, "response-->" + response);
			
			try {
				
				JSONObject result = new JSONObject(response);
				onSuccessJson(result);
			} catch (JSONException e) {
				AppManager.log('e', tag, "非 JSON数据-->" + response);
				
				onFailureJson(null);
				e.printStackTrace();
			} catch (Exception e) {
				AppManager.log('e', tag, "未知错误-->" + response);
				
				onFailureJson(null);
				e.printStackTrace();
			}

		} else {
			AppManager.log('e', tag, "无返回数据");
			
			onFailureJson(null);
		}
	}

	private void showError(Throwable error) {

		if (activity != null) {
			if (error == null) {
				activity.showToast("你的网络不太稳定");
			} else {
				error.printStackTrace();

				// Matching works on the lowercased text, in order. For example, text naming a
				// SocketTimeoutException contains "timeout" and gets the timeout toast. A
				// ConnectException whose text contains neither earlier word matches the third
				// check.
				String errStr = error.toString().toLowerCase(Locale.getDefault());
				AppManager.log('v', tag, "error string-->" + errStr);

				if (errStr.contains("timeout")) {
					activity.showToast("连接超时，你的网络不太给力哦");
				} else if (errStr.contains("network")) {
					activity.showToast("没有网络连接，请检查网络设置");
				} else if (errStr.contains("connectexception")) {
					activity.showToast("没有网络连接，请检查网络设置");
				} else {
					activity.showToast("你的网络好像有点问题");
				}

			}
		}
	}

	private void handleErrorResponse(JSONObject response) {

		if (activity != null) {
			try {

				// A missing or non-numeric err_code throws before the toast, so in that case no
				// server message is shown.
				int errCode = Integer.parseInt(response.getString("err_code"));
				activity.showToast(response.getString("err_msg"));

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public abstract void onSuccessJson(JSONObject response);
	
	public abstract void onFailureJson(JSONObject response);
}
