/*
 * Click handler for the report dialog built in CategoryContentFragment.onReport. The chosen index
 * picks either user or message reporting, which is passed with the message and the fragment's
 * current host to NewDetailActivity's static report methods.
 */
package com.dalvatra.fragment;

import android.content.DialogInterface;

import com.dalvatra.activity.NewDetailActivity;
import com.dalvatra.model.Message2;

class ReportDialogListener implements DialogInterface.OnClickListener {
    final CategoryContentFragment fragment;
    private final Message2 msg;

    ReportDialogListener(CategoryContentFragment fragment, Message2 msg) {
        this.fragment = fragment;
        this.msg = msg;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Any index other than 0 or 1 does nothing.
        switch (which) {
            case 0:
                //举报用户
                NewDetailActivity.reportUser(
                        msg, fragment.activity);
                break;
            case 1:
                //举报信息
                NewDetailActivity.reportMessage(
                        msg, fragment.activity);
                break;
        }
    }
}
