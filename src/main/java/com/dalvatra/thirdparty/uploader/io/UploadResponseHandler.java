/*
 * Adapts loopj's byte-level callbacks to BaseUploadCallback. A success body is decoded and parsed
 * here, and any status or network failure is wrapped in a new Exception whose message carries the
 * status code.
 */
package com.dalvatra.thirdparty.uploader.io;

import com.dalvatra.thirdparty.upload.callback.BaseUploadCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The upload's reply: a 2xx reply with a JSON body goes to onSuccess; anything else to onFailure.
 */
class UploadResponseHandler extends AsyncHttpResponseHandler {

	private final BaseUploadCallback callback;

	UploadResponseHandler(BaseUploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		JSONObject response;
		try {
			// A null, empty or non-JSON body throws here, so a 2xx reply can still be reported to
			// onFailure.
			response = new JSONObject(new String(responseBody, "UTF-8"));
		} catch (Exception e) {
			callback.onFailure(e);
			return;
		}
		callback.onSuccess(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		// The original error is kept as the cause of the new exception.
		callback.onFailure(new Exception("upload failed, status " + statusCode, error));
	}
}
