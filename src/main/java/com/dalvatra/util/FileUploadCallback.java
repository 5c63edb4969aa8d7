/*
 * Upload listener for every file but the last in a batch. On success it bumps the manager's shared
 * counter, which shows a progress notification, then appends baseUrl plus its key to the shared
 * result list.
 */
package com.dalvatra.util;

import com.dalvatra.listener.upload.FileUploadListener;

import java.util.List;

import org.json.JSONObject;

class FileUploadCallback extends FileUploadListener {
	private final String baseUrl;
	private final String key;
	private final List results;
	final UploadManager manager;

	FileUploadCallback(UploadManager manager, List results,
			String baseUrl, String key) {
		super();
		this.manager = manager;
		this.results = results;
		this.baseUrl = baseUrl;
		this.key = key;
	}

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		manager.onImageUploaded();
		results.add(baseUrl + key);
	}

}
