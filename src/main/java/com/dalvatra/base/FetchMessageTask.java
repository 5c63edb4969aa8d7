/*
 * Runs the chat manager's asyncFetchMessage for a VoicePlayer's message on a background thread.
 * Then, on the main thread, it tells that player's adapter that its data changed, so the list row
 * can show the message's new state.
 */
package com.dalvatra.base;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;

class FetchMessageTask extends AsyncTask<Void, Void, Void> {
	final VoicePlayer player;
	
	FetchMessageTask(VoicePlayer player) {
		this.player = player;
	}

	@Override
	protected Void doInBackground(Void... params) {
		EMChatManager.getInstance().asyncFetchMessage(player.message);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		player.adapter.notifyDataSetChanged();
	}

}
