/*
 * Stand-in for the Umeng share SDK's UMImage, written for this project: an image (a drawable
 * resource of the app) to share.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {

    final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }
}
