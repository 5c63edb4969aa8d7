/*
 * Click handler for the delete confirmation that CategoryContentFragment.onDelete shows for the
 * user's own messages.
 */
package com.dalvatra.fragment;

import android.content.DialogInterface;

import com.dalvatra.model.Message2;

class DeleteDialogListener implements DialogInterface.OnClickListener {
    final CategoryContentFragment fragment;
    private final Message2 msg;

    DeleteDialogListener(CategoryContentFragment fragment, Message2 msg) {
        this.fragment = fragment;
        this.msg = msg;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        switch (which) {
            // Only the first item deletes. Any other index closes the dialog without deleting.
            case 0:
                fragment.deleteMessage(msg);
                break;
        }
    }
}
