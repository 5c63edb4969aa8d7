/*
 * Shows one image full screen and closes on tap. A local file named by the "uri" extra is taken
 * from BitmapCache or decoded by PhotoLoadTask, which is given 640 and 960. Otherwise the
 * "remotepath" extra is downloaded on a background thread with an access-token header and an
 * optional share-secret header while a progress dialog shows. With neither, a default image
 * appears. downloadComplete, true from initViews, tells onBackPressed whether a partly written
 * file at localPath must be deleted.
 */
package com.dalvatra.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.PathUtil;
import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.send.PhotoLoadTask;
import com.dalvatra.util.BitmapCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class ShowImageActivity extends BaseActivity {

	PhotoView photoView;
	private ProgressBar progressBar;
	Bitmap cachedBitmap;

	int defaultImageRes = R.drawable.default_image;
	private String remoteFilePath;
	private boolean isRemoteSource;

	String localPath;

	boolean downloadComplete;
	ProgressDialog progressDialog;
	private boolean downloadStarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_image);
		initialize();
	}

	@Override
	public void initViews() {
		photoView = (PhotoView) findViewById(R.id.show_image);
		progressBar = (ProgressBar) findViewById(R.id.show_image_download);
		// Starts true so that leaving before any download deletes nothing.
		downloadComplete = true;
	}

	@SuppressLint("NewApi")
	@Override
	public void bindViews() {
		Uri uri = (Uri) getIntent().getParcelableExtra("uri");
		// getExtras() is dereferenced directly, so the intent must carry extras.
		String remotePath = getIntent().getExtras().getString(
				"remotepath");
		String secret = getIntent().getExtras().getString(
				"secret");

		// The local path is used only if the file really exists; otherwise the remote path is
		// tried.
		if (uri != null && new File(uri.getPath()).exists()) {
			final String filePath = uri.getPath();
			cachedBitmap = BitmapCache.getInstance().get(filePath);
			if (cachedBitmap == null) {
				PhotoLoadTask photoLoadTask = new PhotoLoadTask(this, uri.getPath(), photoView, progressBar, 640, 960);
				// Above API 10, execute() runs tasks one at a time, so the thread pool is chosen
				// explicitly; older versions use execute().
				if (Build.VERSION.SDK_INT > 10) {
					photoLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					photoLoadTask.execute();
				}
			} else {
				photoView.setImageBitmap(cachedBitmap);
			}
		} else if (remotePath != null) {
			Map<String, String> maps = new HashMap<String, String>();
			// The token comes from the chat SDK; the share secret is added only when non-empty,
			// and the octet-stream Accept header asks for raw image bytes.
			maps.put("Authorization", "Bearer "
					+ EMChatManager.getInstance().getAccessToken());
			if (!TextUtils.isEmpty(secret)) {
				maps.put("share-secret", secret);

			}
			maps.put("Accept", "application/octet-stream");

			downloadImage(remotePath, maps);
		} else {
			photoView.setImageResource(defaultImageRes);
		}
		photoView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_image:
			finish();
			break;
		}
	}

	private void downloadImage(final String remoteFilePath,
			Map<String, String> headers) {

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("下载图片: " + 0 + "%");
		progressDialog.show();

		// localPath is the chat image directory plus the part after the last "/", so "a/b/c.jpg"
		// becomes <imageDir>/c.jpg and a bare "c.jpg" is kept as it is.
		if (!isRemoteSource) {
			if (remoteFilePath.contains("/")) {
				localPath = PathUtil.getInstance().getImagePath().getAbsolutePath()
						+ "/"
						+ remoteFilePath.substring(remoteFilePath
								.lastIndexOf("/") + 1);
			} else {
				localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
						+ remoteFilePath;
			}

		} else {
			if (remoteFilePath.contains("/")) {
				localPath = PathUtil.getInstance().getImagePath().getAbsolutePath()
						+ "/"
						+ remoteFilePath.substring(remoteFilePath
								.lastIndexOf("/") + 1);
			} else {
				localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
						+ remoteFilePath;
			}
		}

		final HttpFileManager httpFileMgr = new HttpFileManager(this,
				EMChatConfig.getInstance().getStorageUrl());
		final ImageDownloadCallback callback = new ImageDownloadCallback(this);

		// The download runs off the UI thread; ImageDownloadCallback receives the results.
		new Thread(new ImageDownloadTask(this, httpFileMgr,
						remoteFilePath, headers, callback))
				.start();

	}

	@Override
	public void onBackPressed() {

		// While a download has not completed, the partial file at localPath is deleted on back;
		// any error there is printed and back still proceeds.
		if (!downloadComplete) {
			try {
				File file = new File(localPath);
				if (file.exists()) {
					file.delete();
				}
				AppManager.log('w', tag,
						"图片未成功下载，删除");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onBackPressed();
	}

}
