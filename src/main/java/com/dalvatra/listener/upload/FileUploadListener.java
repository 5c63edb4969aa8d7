/*
 * Upload callback that ignores the JSON result on success. On failure it logs an error under its
 * tag and prints the exception's stack trace.
 */
package com.dalvatra.listener.upload;

import android.util.Log;

import com.dalvatra.thirdparty.upload.callback.BaseUploadCallback;

import org.json.JSONObject;

public class FileUploadListener extends BaseUploadCallback {

    private String tag = "com.dalvatra.listener.upload.BaseUploadListener";

    public FileUploadListener() {
    }

    @Override
    public void onSuccess(JSONObject result) {

    }

    @Override
    public void onFailure(Exception error) {
        Log.e(tag, "文件上传失败");
        error.printStackTrace();
    }

}
