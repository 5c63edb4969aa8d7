/*
 * Applies the area picked in a choice dialog of NewMessageActivity.
 */
package com.dalvatra.activity;

import android.content.DialogInterface;

import com.dalvatra.model.Area;

import java.util.List;

class NewMessageChoiceClickListener implements DialogInterface.OnClickListener {

    final NewMessageActivity newMessageActivity;
    private final List<Area> items;

    NewMessageChoiceClickListener(NewMessageActivity newMessageActivity, List<Area> items) {
        this.newMessageActivity = newMessageActivity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Negative which values are the dialog's button constants, not list rows, so they only
        // dismiss; a non-negative which must be a valid index into items.
        if (which >= 0) {
            newMessageActivity.selectArea(items.get(which));
        }
    }
}
