/*
 * Upload listener for the last file in a batch. On success it records its own URL like the other
 * listeners, hands the shared URL list to the caller's callback, and deletes the temporary copies
 * in filePaths.
 */
package com.dalvatra.util;

import com.dalvatra.listener.upload.FileUploadListener;
import com.dalvatra.listener.upload.callback.UploadCallback;

import java.util.List;

import org.json.JSONObject;

class LastFileUploadCallback extends FileUploadListener {

	private final String[] filePaths;
	private final UploadCallback callback;
	private final String baseUrl;
	private final String key;
	private final List list;
	final UploadManager manager;

	LastFileUploadCallback(UploadManager manager, List list,
			String baseUrl, String key,
			UploadCallback callback, String[] filePaths) {
		super();
		this.manager = manager;
		this.list = list;
		this.baseUrl = baseUrl;
		this.key = key;
		this.callback = callback;
		this.filePaths = filePaths;
	}

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		manager.onImageUploaded();
		list.add(this.baseUrl + this.key);
		if (callback != null)
			callback.onSuccess(list);
		for (int i = 0; i < filePaths.length; i++) {
			StorageHelper.deleteFile(filePaths[i]);
		}
	}

	@Override
	public void onFailure(Exception exception) {
		// Copies are deleted before the failure is reported, whether or not a callback exists.
		// Without a callback, FileUploadListener's own failure handling runs.
		for (int i = 0; i < filePaths.length; i++) {
			StorageHelper.deleteFile(filePaths[i]);
		}
		if (callback != null) {
			callback.onFailure(exception);
		} else {
			super.onFailure(exception);
		}
	}

}
