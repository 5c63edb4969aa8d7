/*
 * Forwards each row tap from the adapter view it is attached to to the owning ChatActivity's
 * keyboard-hiding method.
 */
package com.dalvatra.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping the message list hides the soft keyboard.
 */
class ChatItemClickListener implements AdapterView.OnItemClickListener {

    final ChatActivity activity;

    ChatItemClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position and id are ignored, so every row reacts the same way.
        activity.hideKeyboard();
    }
}
