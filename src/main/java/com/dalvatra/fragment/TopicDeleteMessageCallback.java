/*
 * Response handler for a topic message delete started by TopicMessageFragment. It writes one
 * info-level log line tagged with the fragment's TAG for either outcome, and passes the activity
 * on to the base handler.
 */
package com.dalvatra.fragment;

import com.dalvatra.AppManager;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.handler.BaseResponseHandler;

import org.json.JSONObject;

/**
 * The message is already removed from the list when this runs; both outcomes are only logged.
 */
class TopicDeleteMessageCallback extends BaseResponseHandler{
	final TopicMessageFragment owner;

	TopicDeleteMessageCallback(TopicMessageFragment topicMessageFragment,
			BaseActivity activity) {
		super(activity);
		owner = topicMessageFragment;
	}

	@Override
	public void onSuccessJson(JSONObject response) {
		// Both outcomes log at level 'i', so a failed delete does not appear as an error in the
		// log.
		AppManager.log('i', TopicMessageFragment.TAG, "msg delete success");
	}

	@Override
	public void onFailureJson(JSONObject response) {
		// A failed delete does not restore the message to the list.
		AppManager.log('i', TopicMessageFragment.TAG, "msg delete failed");
	}
	
}
