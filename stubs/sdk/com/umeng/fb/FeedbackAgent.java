/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent, written for this project: a plain dialog
 * that posts each text written there, with the app's session cookie, to the setting feedback.url,
 * and stays open for the next; a toast tells whether it went out.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.cookie.Cookie;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /**
     * Unlike the Umeng SDK, whose startFeedbackActivity opens the SDK's own feedback conversation
     * activity, this stub only shows a dialog over the given context. That context therefore has
     * to be one that can host a dialog, such as an Activity.
     */
    public void startFeedbackActivity() {
        final EditText input = new EditText(context);
        input.setId(android.R.id.edit);
        input.setHint("请写下您的意见或建议");
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("意见反馈").setView(input)
                .setPositiveButton("发送", null).setNegativeButton("关闭", null).show();
        // set after show, so that sending leaves the dialog open
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                input.setText("");
                send(text);
            }
        });
    }

    private void send(final String text) {
        final StringBuilder cookies = new StringBuilder();
        for (Cookie cookie : new PersistentCookieStore(context).getCookies()) {
            cookies.append(cookie.getName()).append('=').append(cookie.getValue()).append("; ");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(feedbackUrl())
                            .openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Cookie", cookies.toString());
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.getOutputStream().write(
                            ("content=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
                    sent = connection.getResponseCode() == 200;
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String result = sent ? "反馈已发送，谢谢" : "发送失败，请稍后再试";
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "UmengFeedback send").start();
    }

    /** The app's setting feedback.url, from its assets. */
    private String feedbackUrl() throws IOException {
        Properties properties = new Properties();
        InputStream in = context.getAssets().open("config.properties");
        properties.load(in);
        in.close();
        return properties.getProperty("feedback.url");
    }
}
