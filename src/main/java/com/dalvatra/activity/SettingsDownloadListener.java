/*
 * Reports update-download progress on MoreSettingsNew: progress percentages are logged, while the
 * start and the end are shown as toasts.
 */
package com.dalvatra.activity;

import android.util.Log;

import com.umeng.update.UmengDownloadListener;

class SettingsDownloadListener implements UmengDownloadListener {

    final MoreSettingsNew moreSettings;

    SettingsDownloadListener(MoreSettingsNew moreSettings) {
        this.moreSettings = moreSettings;
    }

    @Override
    public void OnDownloadUpdate(int progress) {
        Log.i(moreSettings.tag, "下载进度 : " + progress + "%");
    }

    @Override
    public void OnDownloadStart() {
        moreSettings.showToast("下载开始");
    }

    @Override
    public void OnDownloadEnd(int result, String file) {
        // Only result 1 counts as complete; every other result shows the try-again-later failure
        // toast.
        moreSettings.showToast(result == 1 ? "下载完成" : "下载失败,请稍候重试");
    }
}
