/*
 * Runs on the UI thread for a send progress event, redrawing the row's send status with the holder
 * and position captured when the row was bound.
 */
package com.dalvatra.adapter;

import com.easemob.chat.EMMessage;

class SendProgressTask implements Runnable {
	final ChatMessageAdapter.SendCallback owner;

	private final EMMessage message;

	SendProgressTask(ChatMessageAdapter.SendCallback sendCallback,
			EMMessage message) {
		this.owner = sendCallback;
		this.message = message;
	}

	@Override
	public void run() {
		owner.adapter.updateSendStatus(message, owner.holder, owner.position);
	}
}
