/*
 * Once the message image finishes loading, it hands the bitmap to commentsList together with the
 * message frame and background views from msgViewHolder. Only after that does it register
 * NewDetailActivity as the list's drag listener.
 */
package com.dalvatra.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class DetailImageLoadListener extends SimpleImageLoadingListener {

    final NewDetailActivity newDetailActivity;

    DetailImageLoadListener(NewDetailActivity newDetailActivity) {
        super();
        this.newDetailActivity = newDetailActivity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        newDetailActivity.commentsList.setImage(newDetailActivity.msgViewHolder.getMsgFrame(), newDetailActivity.msgViewHolder.getMsgBackground(),
                loadedImage);
        newDetailActivity.commentsList.setDragListener(newDetailActivity);
    }
}
