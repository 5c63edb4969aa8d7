package com.dalvatra.activity;

import com.dalvatra.handler.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to one poll. While no partner is found the answer is {} and the next poll is
 * scheduled; a match answers {"user": {"easemob_name": ...}, "my_head_image": ...} and opens the
 * paired chat. An answer that arrives after its poll was cancelled or replaced is ignored.
 */
class PairingCheckCallback extends BaseResponseHandler {

    final PairingActivity owner;
    private final PairingCheckRunnable poll;

    PairingCheckCallback(PairingActivity owner, PairingCheckRunnable poll) {
        super(null);
        this.owner = owner;
        this.poll = poll;
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        if (owner.pollRunnable != poll || owner.matched) {
            return;
        }
        try {
            if (response.has("user")) {
                String username = response.getJSONObject("user").getString("easemob_name");
                String myHead = response.getString("my_head_image");
                owner.matched = true;
                owner.startChat(username, myHead);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        owner.scheduleMatchCheck();
    }

    @Override
    public void onFailureJson(JSONObject response) {
        if (owner.pollRunnable == poll && !owner.matched) {
            owner.scheduleMatchCheck();
        }
    }
}
