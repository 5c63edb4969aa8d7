/*
 * Runs on the UI thread after a download succeeds or fails, refreshing the whole chat list through
 * the callback's adapter.
 */
package com.dalvatra.adapter;

class DownloadCompleteTask implements Runnable {
	final ChatMessageAdapter.DownloadCallback owner;

	DownloadCompleteTask(ChatMessageAdapter.DownloadCallback downloadCallback) {
		this.owner = downloadCallback;
	}

	@Override
	public void run() {
		owner.adapter.refresh();
	}
}
