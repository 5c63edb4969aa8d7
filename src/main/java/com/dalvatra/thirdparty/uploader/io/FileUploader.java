/*
 * Builds one file's multipart request and sends it through the shared HttpClientHolder client. The
 * callback hears back either at once, when the file cannot be attached, or later through
 * UploadResponseHandler.
 */
package com.dalvatra.thirdparty.uploader.io;

import android.content.Context;
import android.net.Uri;

import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.thirdparty.upload.callback.BaseUploadCallback;
import com.dalvatra.util.ConfigManager;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * 上传文件
 *
 * Sends the file to upload.url from config.properties as multipart/form-data with the fields
 * token, key and file; UploadResponseHandler hands the reply to the callback.
 */
public class FileUploader {

	public static void upload(Context context, String token, String key,
			Uri uri, UploadOptions options, BaseUploadCallback callback) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("key", key);
		try {
			// uri.getPath() must name a local file. For a missing file RequestParams.put throws,
			// and the callback gets the error without any request being sent.
			params.put("file", new File(uri.getPath()));
		} catch (Exception e) {
			callback.onFailure(e);
			return;
		}
		// 经HttpClientHolder发送，它的客户端让回调活到回应送达
		HttpClientHolder.post(ConfigManager.getProperty("upload.url"), params,
				new UploadResponseHandler(callback));
	}
}
