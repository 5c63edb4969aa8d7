package com.dalvatra.thirdparty.uploader.io;

import android.content.Context;
import android.net.Uri;

import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.thirdparty.upload.callback.BaseUploadCallback;
import com.dalvatra.util.ConfigManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 上传文件
 *
 * Sends the file to upload.url from config.properties as multipart/form-data with the fields
 * token, key and file. A 2xx reply with a JSON body goes to onSuccess; anything else to
 * onFailure.
 */
public class FileUploader {

	public static void upload(Context context, String token, String key,
			Uri uri, UploadOptions options, final BaseUploadCallback callback) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("key", key);
		try {
			params.put("file", new File(uri.getPath()));
		} catch (Exception e) {
			callback.onFailure(e);
			return;
		}
		// 经HttpClientHolder发送，它的客户端让回调活到回应送达
		HttpClientHolder.post(ConfigManager.getProperty("upload.url"), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						JSONObject response;
						try {
							response = new JSONObject(new String(responseBody,
									"UTF-8"));
						} catch (Exception e) {
							callback.onFailure(e);
							return;
						}
						callback.onSuccess(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						callback.onFailure(new Exception("upload failed, status "
								+ statusCode, error));
					}
				});
	}
}
