/*
 * Base for tasks that post a FeedItem to the server. A subclass builds NonNullRequestParams in
 * send and calls sendRequest, whose JsonCallbackHandler routes the response back to onSuccess or
 * onFailure here. Success passes the JSON to successCallback. Failure first adds the task to the
 * application's failed-task queue, then notifies failCallback.
 */
package com.dalvatra.send;

import com.dalvatra.ApplicationContext;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.FeedItem;
import com.dalvatra.base.contract.JsonResultListener;
import com.dalvatra.callback.JsonCallback;
import com.dalvatra.handler.JsonCallbackHandler;
import com.dalvatra.util.NonNullRequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseSendTask<T extends FeedItem> implements JsonCallback<T> {
    protected JsonResultListener<T> successCallback;
    protected JsonResultListener<T> failCallback;
    /**
     * Request kind set by the subclass constructors: 1 for a message, 2 for a comment.
     */
    public int type;

    protected BaseActivity activity;

    public BaseSendTask(BaseActivity activity, JsonResultListener<T> successCallback, JsonResultListener<T> failCallback) {
        this.activity = activity;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (successCallback != null) {
            successCallback.onSuccess(json);
        }
    }

    @Override
    public void onFailure() {
        // Queueing happens first, and its errors are only printed, such as an application context
        // that is not an ApplicationContext, so failCallback still runs.
        try {
            ((ApplicationContext) activity.getApplicationContext()).getFailedTaskQueue().add(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (failCallback != null) {
            // failCallback is reached through onSuccess with null, because no JSON is passed on
            // failure.
            failCallback.onSuccess(null);
        }
    }

    /**
     * A null list gives an empty array, never null.
     */
    JSONArray toJsonArray(List<String> uids) {
        JSONArray result = new JSONArray();
        if (uids != null) {
            for (String uid : uids) {
                result.put(uid);
            }
        }
        return result;
    }

    protected void sendRequest(String name, NonNullRequestParams params) {
        HttpClientHolder.post(name, params, new JsonCallbackHandler(activity, this));
    }
}
