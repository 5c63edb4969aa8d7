/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent, written for this project. A check asks the
 * update server (setting update.url in /assets/config.properties) for the latest version and
 * compares its version_code with the app's versionCode; the update listener hears, on the main
 * thread, 0 and the UpdateResponse when it is newer, 1 when not, 3 when the check failed. The
 * update dialog downloads the new version into the app's files, telling the download listener.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class UmengUpdateAgent {

    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    /** Checks for an update now, in the background. */
    public static void forceUpdate(Context context) {
        check(context.getApplicationContext());
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context.getApplicationContext(), response);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static void check(final Context context) {
        final UmengUpdateListener listener = updateListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                UpdateResponse response = null;
                try {
                    JSONObject latest = new JSONObject(new String(get(setting("update.url")), "UTF-8"));
                    response = new UpdateResponse(latest.getInt("version_code"),
                            latest.optString("version_name"), latest.optString("update_log"),
                            latest.optString("path"));
                    int current = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    status = response.versionCode > current ? 0 : 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 3;
                }
                final int updateStatus = status;
                final UpdateResponse updateInfo = status == 0 ? response : null;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUpdateReturned(updateStatus, updateInfo);
                        }
                    }
                });
            }
        }, "UmengUpdate check").start();
    }

    private static void download(final Context context, final UpdateResponse response) {
        final UmengDownloadListener listener = downloadListener;
        onMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnDownloadStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    File folder = context.getExternalFilesDir(null);
                    if (folder == null) {
                        folder = context.getFilesDir();
                    }
                    File file = new File(folder, "update_" + response.versionCode + ".apk");
                    byte[] data = get(response.path);
                    OutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String file = path;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Progress is reported once, at the end (100, or 0 on failure), where
                            // the Umeng SDK reports it as the download runs.
                            listener.OnDownloadUpdate(file == null ? 0 : 100);
                            listener.OnDownloadEnd(file == null ? 0 : 1, file);
                        }
                    }
                });
            }
        }, "UmengUpdate download").start();
    }

    private static byte[] get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        int code = connection.getResponseCode();
        if (code != 200) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " from " + address);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        connection.disconnect();
        return bytes.toByteArray();
    }

    private static String setting(String key) throws IOException {
        Properties properties = new Properties();
        InputStream in = UmengUpdateAgent.class.getResourceAsStream("/assets/config.properties");
        if (in == null) {
            throw new IOException("no /assets/config.properties");
        }
        properties.load(in);
        in.close();
        return properties.getProperty(key);
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
