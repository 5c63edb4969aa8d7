/*
 * Maps the three download events onto ImageDownloadUiRunnable codes: success and error become the
 * negative sentinels DONE and FAILED, and progress is passed as its own number.
 */
package com.dalvatra.activity;

import com.easemob.cloud.CloudOperationCallback;

/**
 * Reports the download of ShowImageActivity on the UI thread through ImageDownloadUiRunnable.
 */
class ImageDownloadCallback implements CloudOperationCallback {

    final ShowImageActivity activity;

    ImageDownloadCallback(ShowImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.runOnUiThread(new ImageDownloadUiRunnable(activity, ImageDownloadUiRunnable.DONE));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(new ImageDownloadUiRunnable(activity, ImageDownloadUiRunnable.FAILED));
    }

    @Override
    public void onProgress(int progress) {
        // The progress value is used as the code itself, so it must stay non-negative, or it would
        // be read as DONE or FAILED.
        activity.runOnUiThread(new ImageDownloadUiRunnable(activity, progress));
    }
}
