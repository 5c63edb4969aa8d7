/*
 * Part of the stand-in for the EaseMob chat SDK, written for this project: one HTTP call to the
 * chat relay (base address EMChatConfig chat.url; calls login, send, fetch and files).
 */
package com.easemob.chat;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class ChatRelay {

    final int code;
    final String body;

    private ChatRelay(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /** Calls path under the relay's address, with data (of contentType) as body when not null. */
    static ChatRelay call(String method, String path, String contentType, byte[] data)
            throws IOException {
        URL url = new URL(EMChatConfig.getInstance().getChatUrl() + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        if (data != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        String body = "";
        if (in != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            body = bytes.toString("UTF-8");
        }
        connection.disconnect();
        return new ChatRelay(code, body);
    }

    /** name=value pairs, URL-encoded and joined with "&". */
    static String form(String... namesAndValues) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(namesAndValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        return sb.toString();
    }

    JSONObject json() throws org.json.JSONException {
        return new JSONObject(body);
    }

    /** The relay's err_msg, else the body itself. */
    String error() {
        try {
            return json().optString("err_msg", body);
        } catch (Exception e) {
            return body;
        }
    }
}
