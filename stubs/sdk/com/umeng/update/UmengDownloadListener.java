/*
 * Stand-in for the Umeng update SDK's UmengDownloadListener, written for this project: the
 * download of a new version (result 1 is success).
 */
package com.umeng.update;

public interface UmengDownloadListener {

    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
