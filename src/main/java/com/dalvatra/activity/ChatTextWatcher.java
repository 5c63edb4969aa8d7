/*
 * Keeps ChatActivity's send and "more" buttons mutually exclusive by checking the input after each
 * text change.
 */
package com.dalvatra.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * With text in the input the send button replaces the "more" button; an empty input brings the
 * "more" button back.
 */
class ChatTextWatcher implements TextWatcher {

    final ChatActivity activity;

    ChatTextWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // isEmpty treats null and zero length alike; whitespace counts as text, so typing a single
        // space already shows the send button.
        if (!TextUtils.isEmpty(s)) {
            activity.sendMoreButton.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);
        } else {
            activity.sendMoreButton.setVisibility(View.VISIBLE);
            activity.sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
