/*
 * Handles the reply to MessageReplyFragment.fetchUnreadCount. It reads unread_count as a string
 * and passes the parsed number to CategoryTabHomeNew.sCurrent when one is set. A failed request is
 * ignored.
 */
package com.dalvatra.fragment;

import com.dalvatra.activity.BaseActivity;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.handler.BaseResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class UnreadCountCallback extends BaseResponseHandler {
    final MessageReplyFragment fragment;

    UnreadCountCallback(MessageReplyFragment fragment, BaseActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void onSuccessJson(JSONObject response) {
        try {
            // A zero count hides the badge. A missing key throws JSONException, which is logged.
            int unreadCount = Integer.parseInt(response.getString("unread_count"));
            // When no current tab home is set, the parsed count is dropped.
            if(CategoryTabHomeNew.sCurrent != null){
                CategoryTabHomeNew.sCurrent.setReplyUnreadCount(unreadCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureJson(JSONObject response) {

    }
}
