/*
 * Uploads a batch of local images and reports their public URLs. uploadImages copies and
 * compresses the files, gets an upload token from the configured bucket and credential properties,
 * then starts one upload per copied file. Each file gets a FileUploadCallback, except the last,
 * which gets a LastFileUploadCallback that reports to the caller and deletes the copies. Every
 * listener calls back into onImageUploaded, so the single shared instance also keeps a per-batch
 * count for progress notifications.
 */
package com.dalvatra.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.activity.NewMessageActivity;
import com.dalvatra.listener.upload.FileUploadListener;
import com.dalvatra.listener.upload.callback.UploadCallback;
import com.dalvatra.thirdparty.sdk.auth.AuthException;
import com.dalvatra.thirdparty.sdk.auth.credentials.AccessCredentials;
import com.dalvatra.thirdparty.sdk.token.UploadTokenFetcher;
import com.dalvatra.thirdparty.uploader.io.FileUploader;
import com.dalvatra.thirdparty.uploader.io.UploadOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UploadManager {

	private static UploadManager instance;

	private static String LOG_TAG = "cn.vlaba.util.UploadHelper";

	private Context context;

	/**
	 * Shared by all listeners of the current batch and reset to 0 at the start of each
	 * uploadImages call.
	 */
	private int uploadedCount = 0;

	private UploadManager() {
		super();
	}

	public static UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Stored only for getContext; uploadImages uses the context passed to it instead.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public int onImageUploaded() {
		// Pre-increments, so the first finished upload shows and returns 1 and the second returns
		// 2, in the order uploads complete.
		NotificationHelper.getInstance().showNotification(
				R.drawable.queue_icon_send,
				"第" + (++uploadedCount) + "张图片上传成功");
		return uploadedCount;
	}

	@SuppressLint("NewApi")
	public void uploadImages(Context context, String[] filePaths,
			UploadCallback callback) {
		if (filePaths.length > 0) {
			AppManager.log('d',"file path",filePaths[0]);
		}
		// The caller's array is replaced by the copies, and the copies are the files that are
		// uploaded and later deleted.
		filePaths = ImageUtil.copyAndCompressImages(context, filePaths);
		uploadedCount = 0;
		String bucket = ConfigManager.getProperty("qiniu.bulket");

		AccessCredentials credentials = new AccessCredentials(
				ConfigManager.getProperty("qiniu.key"),
				ConfigManager.getProperty("qiniu.secret"));
		UploadTokenFetcher tokenFetcher = new UploadTokenFetcher(bucket);
		String token = null;
		try {
			token = tokenFetcher.fetchToken(credentials);
		} catch (AuthException e) {
			Log.e(LOG_TAG, "认证失败");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.e(LOG_TAG, "认证失败");
			e.printStackTrace();
		}
		// If fetching the token failed, only a toast is shown and the callback is never invoked.
		if (token != null) {
			List<String> urls = new ArrayList<String>();
			String baseUrl = ConfigManager.getProperty("upload.domain");
			// Null entries, files that failed to copy, are skipped, so the last copied file is the
			// one that reports to the caller and deletes the copies.
			int last = filePaths.length - 1;
			// If every entry is null, last ends at -1, no upload starts and the callback is not
			// called.
			while (last >= 0 && filePaths[last] == null) {
				last--;
			}
			for (int i = 0; i < filePaths.length; i++) {
				if (filePaths[i] == null) {
					continue;
				}
				// Each file goes up under a key of its own, and its listener appends baseUrl plus
				// that key.
				String tempName = NewMessageActivity.createImageKey();
				StorageHelper storageHelper = StorageHelper.getInstance(context);
				Uri uri = Uri.fromFile(storageHelper.toFile(filePaths[i]));
				UploadOptions uploadOptions = new UploadOptions();
				uploadOptions.threadCount = 1;
				FileUploadListener fileUploadListener;
				// only the last file reports to the caller and cleans up the temporary files
				if (i == last) {
					fileUploadListener = new LastFileUploadCallback(this, urls,
							baseUrl, tempName, callback, filePaths);
				} else {
					fileUploadListener = new FileUploadCallback(this, urls,
							baseUrl, tempName);
				}
				FileUploader.upload(context, token, tempName, uri,
						uploadOptions, fileUploadListener);
			}
		} else {
			Toast.makeText(context, "文件上传失败", Toast.LENGTH_SHORT).show();
		}
	}

}
