/*
 * Decodes an image file scaled to the given width and height off the UI thread and shows it in a
 * PhotoView. A ProgressBar may stand in for the view while it loads. A decoded bitmap is cached
 * under its path, and a failed decode shows the default_image resource instead.
 */
package com.dalvatra.send;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.util.ImageUtils;
import com.dalvatra.R;
import com.dalvatra.util.BitmapCache;

import uk.co.senab.photoview.PhotoView;

public class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private Context context;
    private String path;
    private ProgressBar progressBar;
    private PhotoView photoView;
    private int width;
    private int height;


    public PhotoLoadTask(Context context, String path, PhotoView imageView, ProgressBar progressBar, int width, int height) {
        this.context = context;
        this.path = path;
        this.photoView = imageView;
        this.progressBar = progressBar;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The picture degree from ImageUtils is read on the UI thread before decoding starts. A
        // non-zero value hides the view and shows the progress bar until showBitmap runs.
        int degree = ImageUtils.readPictureDegree(path);
        if (degree != 0) {// 旋转照片
            progressBar.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeImage(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    protected Bitmap decodeImage(Void... params) {
        Bitmap bitmap = ImageUtils.decodeScaleImage(path, width, height);
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Both outcomes hide the progress bar and show the view, which undoes the hidden state set
        // in onPreExecute.
        progressBar.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            BitmapCache.getInstance().put(path, bitmap);
        } else {
            // The fallback image is not put in the cache.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image);
        }
        photoView.setImageBitmap(bitmap);
    }


}
