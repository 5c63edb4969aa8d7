/*
 * Supplies a pager with one zoomable photo view per URL, loading each through the shared image
 * loader and attaching the given click listener to each page.
 */
package com.dalvatra.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalvatra.ApplicationContext;
import com.dalvatra.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter {

    private String[] urls;
    private Context context = ApplicationContext.getContext();
    private View.OnClickListener clickListener;

    public ImagePagerAdapter(Context context, String[] urls, View.OnClickListener clickListener) {
        this.urls = urls;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        PhotoView photoView = new PhotoView(view.getContext());
        view.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String url = urls[position];

        // A URL that has "imageView" after its first character is cut just before it and the
        // thumbnail suffix is appended, so "x.jpg?imageView/..." becomes "x.jpg?" plus the suffix;
        // only these loads get the progress-hiding listener.
        if (url.indexOf("imageView") > 0) {
            String thumbUrl = url.substring(0, url.indexOf("imageView")) + CommonUtils.getThumbnailSuffix(context);
            ImageLoader.getInstance().displayImage(thumbUrl, photoView, new PagerImageLoadListener(this, context));
        } else {
            ImageLoader.getInstance().displayImage(url, photoView);
        }

        if (clickListener != null) {
            photoView.setOnClickListener(clickListener);
        }

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        // The object is the photo view returned by instantiateItem, so it is removed directly.
        view.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves.
        return view == object;
    }
}
