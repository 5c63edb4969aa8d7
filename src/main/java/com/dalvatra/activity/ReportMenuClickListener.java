/*
 * Dispatches a tap in a message's report menu to NewDetailActivity's static report helpers,
 * passing the message and the detail activity as context.
 */
package com.dalvatra.activity;

import android.content.DialogInterface;

import com.dalvatra.model.Message2;

/**
 * 举报 菜单监听器
 */
class ReportMenuClickListener implements DialogInterface.OnClickListener {

    final NewDetailActivity newDetailActivity;
    /**
     * The message both report actions act on, fixed when the menu is built.
     */
    private final Message2 message;

    ReportMenuClickListener(NewDetailActivity newDetailActivity, Message2 message) {
        this.newDetailActivity = newDetailActivity;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 reports the author and item 1 the message; this order must match the menu items
        // of this dialog.
        switch (which) {
            case 0:
                NewDetailActivity.reportUser(message, newDetailActivity);
                break;
            case 1:
                NewDetailActivity.reportMessage(message, newDetailActivity);
                break;
            // Any other index, including the dialog button constants, which are negative, does
            // nothing.
            default:
                break;
        }
    }
}
