/*
 * Adapts an upload's outcome to a JsonCallback. Success calls the listener's onSuccess with null
 * rather than the paths. Failure logs under the tag, prints the stack trace and calls the
 * listener's onFailure. Both paths do nothing more when the listener is null.
 */
package com.dalvatra.listener.upload;

import android.util.Log;

import com.dalvatra.listener.upload.callback.UploadCallback;
import com.dalvatra.model.FeedItem;
import com.dalvatra.callback.JsonCallback;

import java.util.List;

public class BaseUploadListener<T extends FeedItem> implements UploadCallback {
    private JsonCallback<T> listener;
    private String tag = "com.dalvatra.listener.upload.BaseUploadListener";

    public BaseUploadListener(JsonCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<String> paths) {
        if (listener != null)
            listener.onSuccess(null);
    }

    @Override
    public void onFailure(Exception error) {
        Log.e(tag, "上传失败");
        error.printStackTrace();
        if (listener != null)
            listener.onFailure();
    }
}
