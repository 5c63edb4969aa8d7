/*
 * Runs on the UI thread once a send succeeds or fails, refreshing the whole chat list.
 */
package com.dalvatra.adapter;

class SendCompleteTask implements Runnable {
	final ChatMessageAdapter.SendCallback owner;

	SendCompleteTask(ChatMessageAdapter.SendCallback sendCallback) {
		this.owner = sendCallback;
	}

	@Override
	public void run() {
		owner.adapter.refresh();
	}
}
