/*
 * Runs on the UI thread for each download progress event, redrawing the status views of the holder
 * the callback holds at that moment.
 */
package com.dalvatra.adapter;

import com.easemob.chat.EMMessage;

class DownloadProgressTask implements Runnable {
	final ChatMessageAdapter.DownloadCallback owner;

	private final EMMessage message;

	DownloadProgressTask(
			ChatMessageAdapter.DownloadCallback downloadCallback,
			EMMessage message) {
		this.owner = downloadCallback;
		this.message = message;
	}

	@Override
	public void run() {
		owner.adapter.updateDownloadStatus(message, owner.holder);
	}
}
