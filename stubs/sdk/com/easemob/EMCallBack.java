/*
 * Stand-in for the EaseMob chat SDK's EMCallBack, written for this project: the result of an
 * asynchronous login, send or download.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
