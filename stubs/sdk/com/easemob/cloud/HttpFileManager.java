/*
 * Stand-in for the EaseMob chat SDK's HttpFileManager, written for this project: downloads a file
 * of the chat relay's file store (storage URL from EMChatConfig.getStorageUrl()).
 */
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpFileManager {

    private final Context context;
    private final String storageUrl;

    public HttpFileManager(Context context, String storageUrl) {
        this.context = context;
        this.storageUrl = storageUrl;
    }

    /**
     * Downloads remoteFilePath (a full URL, or a name under the storage URL) to localFilePath with
     * the given request headers, in the calling thread. The callback hears the progress (0-100),
     * then onSuccess(localFilePath) or onError; a failed download leaves no file behind.
     */
    public void downloadFile(String remoteFilePath, String localFilePath,
            Map<String, String> headers, CloudOperationCallback callback) {
        String address = remoteFilePath.startsWith("http") ? remoteFilePath
                : storageUrl + remoteFilePath;
        File file = new File(localFilePath);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                connection.disconnect();
                callback.onError("HTTP " + code);
                return;
            }
            int total = connection.getContentLength();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    callback.onProgress((int) (done * 100L / total));
                }
            }
            out.close();
            in.close();
            connection.disconnect();
        } catch (IOException e) {
            file.delete();
            callback.onError(String.valueOf(e));
            return;
        }
        callback.onProgress(100);
        callback.onSuccess(localFilePath);
    }
}
