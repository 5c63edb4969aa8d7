/*
 * Callback pair that reports uploaded paths on success or the exception on failure.
 */
package com.dalvatra.listener.upload.callback;

import java.util.List;

public interface UploadCallback {
    public void onSuccess(List<String> paths);

    public void onFailure(Exception error);
}
