/*
 * Stand-in for the EaseMob chat SDK's PathUtil, written for this project: the folders for chat
 * images and voice files. They sit in the app's external files folder (where a camera app can
 * write), else its files folder, once EMChat.init has given the context; before that, in the
 * temporary folder.
 */
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    private File root = new File(System.getProperty("java.io.tmpdir"), "easemob");

    public static PathUtil getInstance() {
        return instance;
    }

    /** Called by the chat client's init with the application context. */
    public void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        root = new File(base, "chat");
    }

    public File getImagePath() {
        return folder("image");
    }

    public File getVoicePath() {
        return folder("voice");
    }

    private File folder(String name) {
        File folder = new File(root, name);
        folder.mkdirs();
        return folder;
    }
}
