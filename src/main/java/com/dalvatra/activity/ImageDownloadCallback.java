package com.dalvatra.activity;

import android.graphics.Bitmap;

import com.easemob.cloud.CloudOperationCallback;
import com.easemob.util.ImageUtils;
import com.dalvatra.util.BitmapCache;

import java.io.File;

/**
 * Reports the download of ShowImageActivity on the UI thread: progress in the dialog, the image
 * on success, the default image on error (the partial file is deleted).
 */
class ImageDownloadCallback implements CloudOperationCallback {

    final ShowImageActivity activity;

    ImageDownloadCallback(ShowImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.downloadComplete = true;
                Bitmap bitmap = ImageUtils.decodeScaleImage(activity.localPath, 640, 960);
                activity.cachedBitmap = bitmap;
                if (bitmap != null) {
                    BitmapCache.getInstance().put(activity.localPath, bitmap);
                    activity.photoView.setImageBitmap(bitmap);
                } else {
                    activity.photoView.setImageResource(activity.defaultImageRes);
                }
                activity.progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File file = new File(activity.localPath);
                if (file.exists()) {
                    file.delete();
                }
                activity.photoView.setImageResource(activity.defaultImageRes);
                activity.progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onProgress(final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.progressDialog.setMessage("下载图片: " + progress + "%");
            }
        });
    }
}
