/*
 * Runnable that sends a parameterless GET to users/messageLimit and passes the reply to a
 * MessageLimitCallback bound to the given activity.
 */
package com.dalvatra;

import com.dalvatra.activity.BaseActivity;
import com.dalvatra.http.HttpClientHolder;

class MessageLimitTask implements Runnable {

	private final BaseActivity activity;

	MessageLimitTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HttpClientHolder.get("users/messageLimit", null,
				new MessageLimitCallback(this, activity));
	}
}
