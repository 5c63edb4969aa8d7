/*
 * Applies one download event to ShowImageActivity's views; the int field carries either a
 * percentage or one of two negative codes.
 */
package com.dalvatra.activity;

import android.graphics.Bitmap;

import com.easemob.util.ImageUtils;
import com.dalvatra.util.BitmapCache;

import java.io.File;

/**
 * One report of the download: the progress in the dialog, the image on success (DONE), the
 * default image on error (FAILED; the partial file is deleted).
 */
class ImageDownloadUiRunnable implements Runnable {

    /**
     * Negative so they never collide with a percentage: 42 shows "下载图片: 42%", while -1 means DONE.
     */
    static final int DONE = -1;
    static final int FAILED = -2;

    final ShowImageActivity activity;
    private final int progress;

    ImageDownloadUiRunnable(ShowImageActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        switch (progress) {
        case DONE:
            activity.downloadComplete = true;
            // The bitmap is stored on the activity even when null; only a non-null one goes into
            // BitmapCache, keyed by localPath.
            Bitmap bitmap = ImageUtils.decodeScaleImage(activity.localPath, 640, 960);
            activity.cachedBitmap = bitmap;
            if (bitmap != null) {
                BitmapCache.getInstance().put(activity.localPath, bitmap);
                activity.photoView.setImageBitmap(bitmap);
            } else {
                // A file that downloaded but could not be decoded falls back to the default image,
                // while downloadComplete stays true.
                activity.photoView.setImageResource(activity.defaultImageRes);
            }
            activity.progressDialog.dismiss();
            break;
        case FAILED:
            // Removing the partial file means a broken image is not left at localPath for a later
            // attempt to find.
            File file = new File(activity.localPath);
            if (file.exists()) {
                file.delete();
            }
            activity.photoView.setImageResource(activity.defaultImageRes);
            activity.progressDialog.dismiss();
            break;
        default:
            // Any other value is shown as a percentage, and the dialog stays open until DONE or
            // FAILED arrives.
            activity.progressDialog.setMessage("下载图片: " + progress + "%");
            break;
        }
    }
}
