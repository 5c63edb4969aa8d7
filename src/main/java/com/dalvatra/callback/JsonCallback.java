/*
 * Callback contract that sends a FeedItem model and reports JSON success or a failure without a
 * body.
 */
package com.dalvatra.callback;

import com.dalvatra.model.FeedItem;

import org.json.JSONObject;

public interface JsonCallback<T extends FeedItem> {
	public void send(T model);

	public void onSuccess(JSONObject jsonObject);

	public void onFailure();
}
