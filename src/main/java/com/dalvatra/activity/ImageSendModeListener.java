/*
 * Dialog item listener that sends one image path to ChatActivity.sendImageMessage with a flag
 * taken from the chosen item.
 */
package com.dalvatra.activity;

import android.content.DialogInterface;

/**
 * The "发送方式" choice for a picked or taken image: item 0 "原图发送" sends the original, item 1
 * "压缩后发送" sends it compressed.
 */
class ImageSendModeListener implements DialogInterface.OnClickListener {

    final ChatActivity activity;
    private final String imagePath;

    ImageSendModeListener(ChatActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is zero-based and is shifted by one before the comparison with
        // ChatActivity.OPTION_ORIGINAL, so the flag is true only for the item whose index plus one
        // equals that constant.
        activity.sendImageMessage(imagePath, which + 1 == ChatActivity.OPTION_ORIGINAL);
    }
}
