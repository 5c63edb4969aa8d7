/*
 * Base for upload callbacks that FileUploader and UploadResponseHandler report to. A subclass
 * overrides only the outcome it needs, since both hooks default to doing nothing.
 */
package com.dalvatra.thirdparty.upload.callback;

import org.json.JSONObject;

/**
 * 单个文件上传的结果
 *
 * onSuccess gets the server's reply, {"key": ..., "hash": ...}; onFailure gets the cause. Both do
 * nothing here.
 */
public abstract class BaseUploadCallback {

	public BaseUploadCallback() {
	}

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(Exception error) {
	}
}
