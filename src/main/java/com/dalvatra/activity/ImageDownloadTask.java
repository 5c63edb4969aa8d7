/*
 * A Runnable for a worker thread. It starts the download of one remote image into
 * ShowImageActivity.localPath with the given headers, and the supplied ImageDownloadCallback
 * receives the events.
 */
package com.dalvatra.activity;

import com.easemob.cloud.HttpFileManager;

import java.util.Map;

/**
 * Downloads the remote image to the activity's localPath on a worker thread. The file counts as
 * incomplete until the callback reports success.
 */
class ImageDownloadTask implements Runnable {

    final ShowImageActivity activity;
    private final HttpFileManager fileManager;
    private final String remotePath;
    private final Map<String, String> headers;
    private final ImageDownloadCallback callback;

    ImageDownloadTask(ShowImageActivity activity, HttpFileManager fileManager, String remotePath,
            Map<String, String> headers, ImageDownloadCallback callback) {
        this.activity = activity;
        this.fileManager = fileManager;
        this.remotePath = remotePath;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Reset on every run, so retrying after an earlier success marks the file incomplete again
        // until DONE arrives.
        activity.downloadComplete = false;
        // localPath is read when the task runs, not when it is built, so it must be set before the
        // task executes.
        fileManager.downloadFile(remotePath, activity.localPath, headers, callback);
    }
}
