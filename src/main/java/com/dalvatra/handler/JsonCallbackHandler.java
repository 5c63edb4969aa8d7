/*
 * Response handler that passes the base handler's JSON success and failure events on to a
 * JsonCallback given at construction.
 */
package com.dalvatra.handler;

import com.dalvatra.activity.BaseActivity;
import com.dalvatra.callback.JsonCallback;

import org.json.JSONObject;

public class JsonCallbackHandler extends BaseResponseHandler {

	/**
	 * Is set only by the two-argument constructor and is read by both event methods.
	 */
	private JsonCallback<?> listener;

	public JsonCallbackHandler(BaseActivity activity) {
		super(activity);
	}

	public JsonCallbackHandler(BaseActivity activity, JsonCallback<?> listener) {
		super(activity);
		this.listener = listener;
	}

	@Override
	public void onSuccessJson(JSONObject jsonObject) {
		listener.onSuccess(jsonObject);
	}


	/**
	 * The JSON body is dropped here, and the listener's onFailure takes no arguments.
	 */
	@Override
	public void onFailureJson(JSONObject jsonObject) {
		listener.onFailure();
		
	}


}
