/*
 * Toggles the hint of NewMessageActivity as the input text changes; only onTextChanged does any
 * work.
 */
package com.dalvatra.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class NewMessageTextWatcher implements TextWatcher {

    final NewMessageActivity newMessageActivity;

    NewMessageTextWatcher(NewMessageActivity newMessageActivity) {
        this.newMessageActivity = newMessageActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text shows the hint, while any text sets the input to 22 sp and hides the hint;
        // clearing the text again does not change the size back.
        if (TextUtils.isEmpty(s)) {
            newMessageActivity.setHintVisible(true);
        } else {
            newMessageActivity.inputText.setTextSize(22);
            newMessageActivity.setHintVisible(false);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
