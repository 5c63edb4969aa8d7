/*
 * Closes the dialog it is attached to and does nothing else, whichever button or item was clicked.
 */
package com.dalvatra.activity;

import android.content.DialogInterface;

class NewMessageDismissClickListener implements DialogInterface.OnClickListener {

    final NewMessageActivity newMessageActivity;

    NewMessageDismissClickListener(NewMessageActivity newMessageActivity) {
        this.newMessageActivity = newMessageActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
