/*
 * Reports update-download progress for HomePageActivity: progress percentages go to the log, while
 * the start and the end are shown as toasts.
 */
package com.dalvatra.activity;

import android.util.Log;

import com.umeng.update.UmengDownloadListener;

class HomeDownloadListener implements UmengDownloadListener {

    final HomePageActivity homePageActivity;

    HomeDownloadListener(HomePageActivity homePageActivity) {
        this.homePageActivity = homePageActivity;
    }

    @Override
    public void OnDownloadUpdate(int progress) {
        Log.i(homePageActivity.tag, "下载进度 : " + progress + "%");
    }

    @Override
    public void OnDownloadStart() {
        homePageActivity.showToast("下载开始");
    }

    @Override
    public void OnDownloadEnd(int result, String file) {
        // A result of 1 shows the completed toast; any other value shows the try-again-later
        // failure toast.
        homePageActivity.showToast(result == 1 ? "下载完成" : "下载失败,请稍候重试");
    }

}
