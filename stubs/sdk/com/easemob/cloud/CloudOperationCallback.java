/*
 * Stand-in for the EaseMob chat SDK's CloudOperationCallback, written for this project: hears a
 * file transfer of HttpFileManager.
 */
package com.easemob.cloud;

public interface CloudOperationCallback {

    void onProgress(int progress);

    void onSuccess(String result);

    void onError(String message);
}
