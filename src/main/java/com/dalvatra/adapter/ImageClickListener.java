/*
 * Opens ShowImageActivity for a chat image when the image is clicked. If the full-size file exists
 * locally, its file Uri is passed as uri; otherwise the image body's secret and the remote URL are
 * passed as secret and remotepath. The intent is built with the adapter's context and started from
 * its activity.
 */
package com.dalvatra.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.dalvatra.AppManager;
import com.dalvatra.activity.ShowImageActivity;

import java.io.File;

class ImageClickListener implements View.OnClickListener {
	final ChatMessageAdapter adapter;
	private final String path;
	private final EMMessage message;
	/**
	 * This is null for sent images, because their click listener is set up with no remote URL.
	 */
	private final String remotePath;

	ImageClickListener(ChatMessageAdapter adapter, String path,
			EMMessage emMessage, String fileUrl) {
		super();
		this.adapter = adapter;
		this.path = path;
		message = emMessage;
		remotePath = fileUrl;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ShowImageActivity.class);
		File file = new File(path);
		if (file != null && file.exists()) {
			AppManager.log('i', "ChatTextAdapter", "图片已存在，直接显示");
			Uri uri = Uri.fromFile(file);
			intent.putExtra("uri", uri);
		} else {
			// The local full size pic does not exist yet.
			ImageMessageBody msgBody = (ImageMessageBody) message.getBody();
			intent.putExtra("secret", msgBody.getSecret());
			intent.putExtra("remotepath", remotePath);
		}
		adapter.activity.startActivity(intent);
	}
}
