/*
 * Routes the soft keyboard's search action, or a hardware Enter key press, to the activity's click
 * handler as if the search icon had been tapped.
 */
package com.dalvatra.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key does what the search icon does.
 */
class AreaSearchEditorListener implements TextView.OnEditorActionListener {

    final AreaListActivity activity;

    AreaSearchEditorListener(AreaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the key-down half of Enter is handled, so one press starts one search; event may be
        // null, hence the check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.onClick(activity.searchIcon);
            // True consumes the action; false leaves it to the editor's default handling.
            return true;
        }
        return false;
    }
}
