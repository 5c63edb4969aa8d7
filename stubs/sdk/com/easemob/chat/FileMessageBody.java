/*
 * Stand-in for the EaseMob chat SDK's FileMessageBody, written for this project: a body whose
 * file travels through the chat relay's file store. A sent file has its local path and gets its
 * remote URL and secret when uploaded; a received file has its remote URL and gets its local path
 * when downloaded.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public abstract class FileMessageBody extends MessageBody {

    String fileName;
    String localUrl;
    String remoteUrl;
    String secret;
    volatile EMCallBack downloadCallback;

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    /** The callback that hears the progress and end of this (received) file's download. */
    public void setDownloadCallback(EMCallBack callback) {
        downloadCallback = callback;
    }
}
