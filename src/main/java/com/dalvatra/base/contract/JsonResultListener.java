/*
 * Callback contract that receives a successful JSON response for a FeedItem type.
 */
package com.dalvatra.base.contract;

import com.dalvatra.model.FeedItem;

import org.json.JSONObject;

public interface JsonResultListener<T extends FeedItem> {

	public void onSuccess(JSONObject jsonObject);

}
