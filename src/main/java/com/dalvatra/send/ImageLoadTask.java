/*
 * Decodes a chat image thumbnail off the UI thread and shows it in an ImageView. doInBackground
 * decodes the image scaled to 160 by 160. onPostExecute sets the bitmap, caches it and attaches an
 * ImageClickListener. That listener reads the package-private fields when the image is clicked.
 */
package com.dalvatra.send;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.util.BitmapCache;

import java.io.File;

public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {


    private ImageView imageView = null;

    String localPath = null;
    String thumbPath = null;
    String remotePath = null;
    EMMessage message = null;
    BaseActivity context;
    EMMessage.ChatType chatType;

    public ImageLoadTask(BaseActivity context, EMMessage message, ImageView imageView, String localPath, String remotePath, String thumbPath) {
        this.context = context;
        this.message = message;
        this.chatType = message.getChatType();
        this.imageView = imageView;
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.thumbPath = thumbPath;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeImage(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showImage(bitmap);
    }

    protected Bitmap decodeImage(Void... params) {
        Bitmap bitmap = null;

        // The thumbnail file is preferred. Without it, only a sent message falls back to its local
        // original, so a received image with no thumbnail yields null.
        if (new File(thumbPath).exists()) {
            bitmap = ImageUtils.decodeScaleImage(thumbPath, 160, 160);
        } else {
            if (message.direct == EMMessage.Direct.SEND) {
                bitmap = ImageUtils.decodeScaleImage(localPath, 160, 160);
            }
        }

        return bitmap;
    }

    protected void showImage(Bitmap bitmap) {
        // A null bitmap leaves the view's image, tag and click listener as they were.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);

            // The cache key is thumbPath, even when the bitmap was decoded from localPath.
            BitmapCache.getInstance().put(thumbPath, bitmap);
            imageView.setClickable(true);
            imageView.setTag(thumbPath);
            imageView.setOnClickListener(new ImageClickListener(this));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
