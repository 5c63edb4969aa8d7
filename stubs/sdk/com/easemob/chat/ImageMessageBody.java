/*
 * Stand-in for the EaseMob chat SDK's ImageMessageBody, written for this project: an image file
 * with the URL of its thumbnail.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    String thumbnailUrl;
    boolean sendOriginalImage;

    ImageMessageBody() {
    }

    public ImageMessageBody(File imageFile) {
        fileName = imageFile.getName();
        localUrl = imageFile.getAbsolutePath();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }
}
