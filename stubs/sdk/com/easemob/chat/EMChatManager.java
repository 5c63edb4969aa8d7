/*
 * Stand-in for the EaseMob chat SDK's EMChatManager, written for this project: a small chat client
 * of the chat relay (EMChatConfig chat.url).
 * <ul>
 * <li>login checks the account with the relay (thread "EMChat login") and then starts the
 * receiver thread "EMChat receiver", which fetches this account's messages every 500 ms until
 * logout.</li>
 * <li>sendMessage sets INPROGRESS at once; the thread "EMChat sender" (one message after the
 * other) uploads an image or voice file, sends the message and ends in SUCCESS or FAIL.</li>
 * <li>A received message has its image thumbnail or voice file downloaded by the receiver thread;
 * then, on the main thread, it is stored (getMessage), added to the sender's conversation as
 * unread and announced with the ordered broadcast getNewMessageBroadcastAction() (extras "from"
 * and "msgid"). If no receiver aborts it, a notification is shown as the chat options say.</li>
 * </ul>
 */
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.easemob.EMCallBack;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.PathUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

    /** Result code the lowest-priority receiver sets: nobody aborted the broadcast. */
    private static final int NOT_ABORTED = 1;
    private static final int NOTIFICATION_ID = 341;
    private static final String CHANNEL_ID = "chat";
    private static final long POLL_MILLIS = 500;

    private static final EMChatManager instance = new EMChatManager();

    private final EMChatOptions options = new EMChatOptions();
    /**
     * Conversations and messages live only in these maps and are lost when the process ends,
     * whereas EaseMob also keeps them in a local database.
     */
    private final Map<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final Map<String, EMMessage> messages = new Hashtable<String, EMMessage>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EMChat sender");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Context context;
    private volatile String user;
    private volatile String accessToken;
    private Receiver receiver;
    /** Received messages not yet announced (main thread). */
    private final LinkedList<EMMessage> toAnnounce = new LinkedList<EMMessage>();

    public static EMChatManager getInstance() {
        return instance;
    }

    void init(Context context) {
        this.context = context.getApplicationContext();
        PathUtil.getInstance().init(this.context);
        IntentFilter filter = new IntentFilter(getNewMessageBroadcastAction());
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                setResultCode(NOT_ABORTED);
            }
        }, filter);
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public String getNewMessageBroadcastAction() {
        return (context == null ? "" : context.getPackageName()) + ".chat.NEW_MESSAGE";
    }

    /** Checks the account with the relay; on success starts receiving its messages. */
    public void login(final String username, final String password, final EMCallBack callback) {
        startThread("EMChat login", new Runnable() {
            @Override
            public void run() {
                ChatRelay reply;
                try {
                    reply = ChatRelay.call("POST", "login", "application/x-www-form-urlencoded",
                            ChatRelay.form("username", username, "password", password)
                                    .getBytes("UTF-8"));
                } catch (IOException e) {
                    callback.onError(-1, String.valueOf(e));
                    return;
                }
                if (reply.code != 200) {
                    callback.onError(reply.code, reply.error());
                    return;
                }
                synchronized (EMChatManager.this) {
                    stopReceiver();
                    user = username;
                    // The token is a random UUID made locally, whereas in EaseMob it comes from
                    // the server at login.
                    accessToken = UUID.randomUUID().toString();
                    receiver = new Receiver(username, password);
                    startThread("EMChat receiver", receiver);
                }
                callback.onSuccess();
            }
        });
    }

    public synchronized void logout() {
        stopReceiver();
        user = null;
        accessToken = null;
    }

    /** True while logged in and the last fetch from the relay worked. */
    public synchronized boolean isConnected() {
        // Here the state follows only the latest relay poll, whereas EaseMob reports the state of
        // its server connection.
        return receiver != null && receiver.online;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The conversation with username, made empty when there is none yet. */
    public EMConversation getConversation(String username) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation(username);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    /** Removes the conversation and its messages. */
    public void deleteConversation(String username) {
        EMConversation conversation = conversations.remove(username);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                messages.remove(message.msgId);
            }
        }
    }

    /** Removes all messages of the conversation. */
    public void clearConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                messages.remove(message.msgId);
            }
            conversation.clear();
        }
    }

    public EMMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    /** Stores the message; with addToConversation also files it in its conversation. */
    public void importMessage(EMMessage message, boolean addToConversation) {
        messages.put(message.msgId, message);
        if (addToConversation) {
            getConversation(message.direct == EMMessage.Direct.RECEIVE ? message.from : message.to)
                    .addMessage(message);
        }
    }

    /**
     * Sets the message INPROGRESS and queues it for the sender thread, which ends it in SUCCESS
     * (progress 100, onProgress then onSuccess) or FAIL (onError).
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        message.progress = 0;
        if (message.from == null) {
            message.from = user;
        }
        messages.put(message.msgId, message);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(message, callback);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Downloads the file of a received message again, in the calling thread. */
    public void asyncFetchMessage(EMMessage message) {
        // Unlike EaseMob, where this returns at once and downloads in the background, the call
        // here blocks until the download ends.
        fetchFile(message);
    }

    private void deliver(EMMessage message, EMCallBack callback) {
        int code = 200;
        String error = null;
        try {
            if (user == null) {
                throw new IOException("not logged in");
            }
            if (message.body instanceof FileMessageBody
                    && ((FileMessageBody) message.body).remoteUrl == null) {
                FileMessageBody file = (FileMessageBody) message.body;
                ChatRelay reply = ChatRelay.call("POST", "files?" + ChatRelay.form("filename",
                        file.fileName), "application/octet-stream", readFile(file.localUrl));
                if (reply.code == 200) {
                    JSONObject json = reply.json();
                    file.remoteUrl = json.getString("url");
                    file.secret = json.optString("secret");
                    if (file instanceof ImageMessageBody) {
                        ((ImageMessageBody) file).thumbnailUrl = file.remoteUrl;
                    }
                    message.progress = 50;
                    callback.onProgress(50, null);
                } else {
                    code = reply.code;
                    error = reply.error();
                }
            }
            if (error == null) {
                ChatRelay reply = ChatRelay.call("POST", "send", "application/json",
                        toJson(message).toString().getBytes("UTF-8"));
                if (reply.code != 200) {
                    code = reply.code;
                    error = reply.error();
                }
            }
        } catch (Exception e) {
            code = -1;
            error = String.valueOf(e);
        }
        if (error == null) {
            message.progress = 100;
            message.status = EMMessage.Status.SUCCESS;
            callback.onProgress(100, null);
            callback.onSuccess();
        } else {
            message.status = EMMessage.Status.FAIL;
            callback.onError(code, error);
        }
    }

    /**
     * Downloads the voice file, or the image's thumbnail (to "th" + its name in the image folder;
     * the local URL is then where the full image goes, under its own name), and ends the message
     * in SUCCESS or FAIL, telling the body's download callback.
     */
    private void fetchFile(final EMMessage message) {
        final FileMessageBody body = (FileMessageBody) message.body;
        message.status = EMMessage.Status.INPROGRESS;
        message.progress = 0;
        String url;
        String local;
        if (body instanceof ImageMessageBody) {
            url = ((ImageMessageBody) body).thumbnailUrl;
            local = new File(PathUtil.getInstance().getImagePath(), "th" + lastPart(url)).getPath();
        } else {
            url = body.remoteUrl;
            local = new File(PathUtil.getInstance().getVoicePath(), lastPart(url)).getPath();
        }
        Map<String, String> headers = new HashMap<String, String>();
        if (body.secret != null && body.secret.length() > 0) {
            headers.put("share-secret", body.secret);
        }
        final String[] error = new String[1];
        new HttpFileManager(context, EMChatConfig.getInstance().getStorageUrl()).downloadFile(
                url, local, headers, new CloudOperationCallback() {
                    @Override
                    public void onProgress(int progress) {
                        message.progress = progress;
                        EMCallBack callback = body.downloadCallback;
                        if (callback != null) {
                            callback.onProgress(progress, null);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(String msg) {
                        error[0] = msg;
                    }
                });
        EMCallBack callback = body.downloadCallback;
        if (error[0] == null) {
            body.localUrl = body instanceof ImageMessageBody ? new File(PathUtil.getInstance()
                    .getImagePath(), lastPart(body.remoteUrl)).getPath() : local;
            message.status = EMMessage.Status.SUCCESS;
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            message.status = EMMessage.Status.FAIL;
            if (callback != null) {
                callback.onError(-1, error[0]);
            }
        }
    }

    /**
     * On the main thread: queues a message the relay delivered to be stored, filed and announced.
     * The broadcasts go out one at a time, each when the main thread is next idle (so the previous
     * one has been handed to its receivers, which may have moved it to another conversation).
     */
    private void received(EMMessage message) {
        if (context == null) {
            store(message);
            return;
        }
        toAnnounce.add(message);
        if (toAnnounce.size() == 1) {
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    announce(toAnnounce.poll());
                    return !toAnnounce.isEmpty();
                }
            });
        }
    }

    private void store(EMMessage message) {
        messages.put(message.msgId, message);
        getConversation(message.from).addMessage(message);
    }

    private void announce(final EMMessage message) {
        store(message);
        Intent intent = new Intent(getNewMessageBroadcastAction());
        intent.putExtra("from", message.from);
        intent.putExtra("msgid", message.msgId);
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                if (getResultCode() == NOT_ABORTED && options.showNotificationInBackground) {
                    showNotification(message);
                }
            }
        }, null, 0, null, null);
    }

    private void showNotification(EMMessage message) {
        int unread = 0;
        int senders = 0;
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getUnreadMsgCount() > 0) {
                    senders++;
                    unread += conversation.getUnreadMsgCount();
                }
            }
        }
        OnMessageNotifyListener texts = options.notifyListener;
        String title = texts == null ? null : texts.onSetNotificationTitle(message);
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        String text;
        if (texts == null) {
            text = message.from;
        } else if (unread > 1) {
            text = texts.onLatestMessageNotify(message, senders, unread);
        } else {
            text = texts.onNewMessageNotify(message);
        }
        Intent click = options.notificationClickListener == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : options.notificationClickListener.onNotificationClick(message);
        if (click == null) {
            click = new Intent();
        }
        click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(context, 0, click, flags);

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        int defaults = 0;
        if (options.noticeBySound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (options.noticedByVibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(text).setTicker(text)
                .setWhen(message.msgTime).setContentIntent(pending).setAutoCancel(true)
                .setDefaults(defaults);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void stopReceiver() {
        if (receiver != null) {
            receiver.running = false;
            receiver = null;
        }
    }

    /** Fetches the account's messages from the relay every 500 ms while running. */
    private class Receiver implements Runnable {
        final String username;
        final String password;
        volatile boolean running = true;
        volatile boolean online = true;

        Receiver(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    ChatRelay reply = ChatRelay.call("GET", "fetch?"
                            + ChatRelay.form("username", username, "password", password), null, null);
                    online = reply.code == 200;
                    if (online) {
                        JSONArray list = reply.json().optJSONArray("messages");
                        for (int i = 0; list != null && i < list.length() && running; i++) {
                            final EMMessage message = fromJson(list.getJSONObject(i));
                            if (message.body instanceof FileMessageBody) {
                                fetchFile(message);
                            }
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    received(message);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    online = false;
                }
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void startThread(String name, final Runnable task) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** The message as the relay carries it (see the relay's chat/send). */
    static JSONObject toJson(EMMessage message) throws org.json.JSONException {
        JSONObject body = new JSONObject();
        String type;
        if (message.body instanceof ImageMessageBody) {
            ImageMessageBody image = (ImageMessageBody) message.body;
            type = "image";
            body.put("url", image.remoteUrl);
            body.put("thumb", image.thumbnailUrl);
            body.put("secret", image.secret);
            body.put("filename", image.fileName);
        } else if (message.body instanceof VoiceMessageBody) {
            VoiceMessageBody voice = (VoiceMessageBody) message.body;
            type = "voice";
            body.put("url", voice.remoteUrl);
            body.put("secret", voice.secret);
            body.put("filename", voice.fileName);
            body.put("length", voice.length);
        } else {
            type = "txt";
            body.put("text", ((TextMessageBody) message.body).getMessage());
        }
        JSONObject json = new JSONObject();
        json.put("msg_id", message.msgId);
        json.put("from", message.from);
        json.put("to", message.to);
        json.put("type", type);
        json.put("time", message.msgTime);
        json.put("body", body);
        json.put("attributes", new JSONObject(message.attributes));
        return json;
    }

    /** A received (unread) message from the relay's JSON. */
    static EMMessage fromJson(JSONObject json) throws org.json.JSONException {
        String type = json.optString("type");
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        EMMessage message;
        if ("image".equals(type)) {
            ImageMessageBody image = new ImageMessageBody();
            image.remoteUrl = body.optString("url");
            image.thumbnailUrl = body.optString("thumb", image.remoteUrl);
            image.secret = body.optString("secret");
            image.fileName = body.optString("filename");
            message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
            message.body = image;
        } else if ("voice".equals(type)) {
            VoiceMessageBody voice = new VoiceMessageBody();
            voice.remoteUrl = body.optString("url");
            voice.secret = body.optString("secret");
            voice.fileName = body.optString("filename");
            voice.length = body.optInt("length");
            message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
            message.body = voice;
        } else {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.body = new TextMessageBody(body.optString("text"));
        }
        message.status = EMMessage.Status.SUCCESS;
        message.msgId = json.getString("msg_id");
        message.from = json.optString("from");
        message.to = json.optString("to");
        message.msgTime = json.optLong("time", System.currentTimeMillis());
        JSONObject attributes = json.optJSONObject("attributes");
        if (attributes != null) {
            Iterator<String> keys = attributes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                message.attributes.put(key, attributes.optString(key));
            }
        }
        return message;
    }

    private static String lastPart(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        int done = 0;
        while (done < data.length) {
            int read = in.read(data, done, data.length - done);
            if (read < 0) {
                break;
            }
            done += read;
        }
        in.close();
        return data;
    }
}
