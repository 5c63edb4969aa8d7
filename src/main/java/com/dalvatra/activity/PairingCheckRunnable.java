/*
 * Polls the server once per run for a pairing partner and acts as its own response handler, so the
 * answer comes straight back here. It shares pollRunnable and matched with the owning
 * PairingActivity. Only the instance currently stored in pollRunnable may reschedule a poll or
 * start the chat. Once matched is set, no instance does either.
 */
package com.dalvatra.activity;

import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.http.HttpClientHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One poll of users/checkPrivateMessageUsers, which handles its own answer. While no partner is
 * found the answer is {} and the next poll is scheduled; a match answers {"user":
 * {"easemob_name": ...}, "my_head_image": ...} and opens the paired chat. An answer that arrives
 * after this poll was cancelled or replaced is ignored.
 */
class PairingCheckRunnable extends BaseResponseHandler implements Runnable {

    final PairingActivity owner;

    PairingCheckRunnable(PairingActivity owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public void run() {
        HttpClientHolder.post("users/checkPrivateMessageUsers", null, this);
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        // The identity check drops a late answer. After PairingProgressRunnable sets pollRunnable
        // to null, or a newer poll replaces it, this instance no longer matches.
        if (owner.pollRunnable != this || owner.matched) {
            return;
        }
        try {
            if (response.has("user")) {
                String username = response.getJSONObject("user").getString("easemob_name");
                String myHead = response.getString("my_head_image");
                // matched is set before startChat, so any other answer still in flight stops at
                // the guard above.
                owner.matched = true;
                owner.startChat(username, myHead);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached both for an empty {} answer and after a JSONException from a malformed match, so
        // a bad reply keeps the polling going.
        owner.scheduleMatchCheck();
    }

    @Override
    public void onFailureJson(JSONObject response) {
        // Same guard as onSuccessJson: a failed request retries only while this poll is still
        // current and unmatched.
        if (owner.pollRunnable == this && !owner.matched) {
            owner.scheduleMatchCheck();
        }
    }
}
