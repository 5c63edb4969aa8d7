/*
 * Handler on the looper that TopicMessageFragment passes in, its main looper, and it holds a
 * reference back to that fragment.
 */
package com.dalvatra.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UiMessageHandler extends Handler{
	final TopicMessageFragment owner;

	UiMessageHandler(TopicMessageFragment topicMessageFragment,Looper looper) {
		super(looper);
		owner = topicMessageFragment;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
