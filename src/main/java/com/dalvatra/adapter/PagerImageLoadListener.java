/*
 * Image-load listener for pager pages that hides its base listener's progress indicator once a
 * page's image finishes loading.
 */
package com.dalvatra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dalvatra.base.BaseImageLoadingListener;

class PagerImageLoadListener extends BaseImageLoadingListener {

    final ImagePagerAdapter pager;

    PagerImageLoadListener(ImagePagerAdapter pager, Context context) {
        super(context);
        this.pager = pager;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        hideProgress();
    }
}
