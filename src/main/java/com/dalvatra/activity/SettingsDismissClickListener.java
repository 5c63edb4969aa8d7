/*
 * Only dismisses the dialog it is attached to, for any button or item clicked from
 * MoreSettingsNew.
 */
package com.dalvatra.activity;

import android.content.DialogInterface;

class SettingsDismissClickListener implements DialogInterface.OnClickListener {

    final MoreSettingsNew moreSettings;

    SettingsDismissClickListener(MoreSettingsNew moreSettings) {
        this.moreSettings = moreSettings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
