/*
 * Handles the update-check result for MoreSettingsNew: status 0 opens the update dialog with the
 * returned info, status 1 shows a toast that no update is available, and other statuses do
 * nothing.
 */
package com.dalvatra.activity;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class SettingsUpdateListener implements UmengUpdateListener {

    final MoreSettingsNew moreSettings;

    SettingsUpdateListener(MoreSettingsNew moreSettings) {
        this.moreSettings = moreSettings;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            case 0: // has update
                UmengUpdateAgent.showUpdateDialog(moreSettings, updateInfo);
                break;

            case 1: // has no update
                moreSettings.showToast("暂无可用更新");
                break;

            default:
                break;
        }
    }
}
