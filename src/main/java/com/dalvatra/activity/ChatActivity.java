/*
 * Runs a chat screen for single and paired conversations on the EMChatManager SDK, sending text,
 * voice and image messages and showing the message list. initViews reads the chat type and
 * ChatUser from the launch bundle, opens the matching conversation, sets the adapter, registers
 * the new-message receiver and builds the voice recorder; bindViews then attaches the input-bar
 * listeners. Each send method builds an EMMessage, stamps it with the JSON string from
 * buildMessageAttribute, adds it to the conversation and refreshes the adapter. The static
 * conversationState, currentInstance and peerOffline can be read from other classes, and
 * ChatHandler carries list refreshes and offline-hint updates onto its looper. Dialog results come
 * back through onDialogPositive, keyed by the TYPE_ constants reused as dialog ids.
 */
package com.dalvatra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.adapter.ChatMessageAdapter;
import com.dalvatra.base.VoicePlayer;
import com.dalvatra.database.ChatUserDao;
import com.dalvatra.message.MessageReceiver;
import com.dalvatra.model.ChatUser;
import com.dalvatra.model.Message2;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.StorageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are views looked up in initViews; chatType and chatUser come from the launch intent
 * and decide which conversation key and which attribute format are used.
 */
public class ChatActivity extends BaseActivity {
    /**
     * Key under which every outgoing message carries the JSON string built by
     * buildMessageAttribute.
     */
    public static final String ATTRIBUTE_KEY = "attribute";
    /**
     * Priority of the new-message receiver; for an ordered broadcast, receivers with higher
     * priority get it first.
     */
    public static final int NEW_MESSAGE_PRIORITY = 10;
    //类型
    public static final int TYPE_SINGLE = 1;
    /**
     * Besides naming chat types, TYPE_SINGLE, TYPE_GROUP and TYPE_PAIRED are passed as dialog ids,
     * for the offline notice, the re-pair prompt and the exit prompt.
     */
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_PAIRED = 3;

    /**
     * The launch intent carries a bundle under "data" holding the chat type int and a parcelable
     * ChatUser; onNewIntent reads the same keys as literals.
     */
    public static final String EXTRA_BUNDLE = "data";
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_CHAT_USER = "chatUser";

    public static final int ROLE_NONE = 0;
    public static final int ROLE_SENDER = 1;

    //会话状态
    public static final int CONVERSATION_UNSET = -1;
    /**
     * Values that updateOfflineHint switches on; only CONVERSATION_UNSET hides the offline bar.
     */
    public static final int STATUS_CONFLICT = 0;
    public static final int STATUS_OFFLINE = 1;

    //离线提示状态: -1 不显示, 0 冲突提示, 1 离线提示
    public static int conversationState = CONVERSATION_UNSET;
    /**
     * Set at the end of onCreate and cleared in onDestroy, so it is non-null only while a chat
     * screen exists.
     */
    public static ChatActivity currentInstance = null;
    /**
     * Read in initViews for paired chats to show the offline dialog at once; reset when that
     * dialog is confirmed and in onDestroy.
     */
    public static boolean peerOffline = false;
    public static final int OPTION_ORIGINAL = 1;
    public static final int OPTION_COMPRESSED = 2;
    public static final int OPTION_DEFAULT = OPTION_ORIGINAL;

    /** request codes */
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * onActivityResult handles only the pick and capture codes.
     */
    private static final int REQUEST_CAPTURE_PHOTO = 2;
    private static final int REQUEST_SPARE = 3;
    /**
     * Extra info of a single-chat user; initViews finishes the activity when it is null, and
     * buildSingleAttribute reads it. It stays null for paired chats.
     */
    private Message2 messageConfig;
    //聊天相关
    private PullToRefreshListView chatListView;
    private ListView listView;
    private LinearLayout pressToTalkArea;
    private LinearLayout toEditTextArea;
    private LinearLayout moreMenuArea;
    private EditText inputEditText;
    ImageView sendButton;
    private ImageView sendVoiceButton;
    ImageView sendMoreButton;
    private ImageView sendKeyboardButton;
    private TextView selectPicText;
    private TextView selectImageText;
    private LinearLayout voiceContainer;
    private ImageView voiceImage;
    private TextView voiceHint;
    private ChatMessageAdapter messageAdapter;
    private EMConversation conversation;

    private LinearLayout offlineArea;
    private TextView offlineHint;

    //点击"发送照片或拍照"后存储照片信息
    private File pendingPhotoFile;
    /**
     * Built with a VoiceAnimHandler, through which the recorder posts animation frame indices
     * while recording.
     */
    private VoiceRecorder recorder;
    private WakeLock wakeLock;
    /**
     * Fourteen recording frames, indexed by the msg.what that VoiceAnimHandler receives.
     */
    private Drawable[] voiceAnimFrames;
    private ChatUser chatUser;
    /**
     * 聊天类型 1.单聊  2.群聊 3.配对聊天
     */
    private int chatType;
    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private MessageReceiver newMessageReceiver;
    /**
     * Created only for single chats, so onDestroy checks it for null before closing.
     */
    private ChatUserDao chatUserDao;
    //显示配对百分比
    private LinearLayout pairedHintLayout;
    private TextView pairedHintText;
    //处理UI更新
    private ChatHandler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room);
        initialize();

        // Runs after initialize because it writes to offlineArea and offlineHint, which must
        // already be looked up.
        updateOfflineHint();

        currentInstance = ChatActivity.this;
    }

    @Override
    public void initViews() {
        // Created once; requestOfflineHintUpdate drops requests while this is still null.
        if (messageHandler == null) {
            messageHandler = new ChatHandler(this);
        }

        ImageView ivLeft = (ImageView) findViewById(R.id.nav_left);
        ivLeft.setOnClickListener(this);

        TextView barTitle = (TextView) findViewById(R.id.nav_title);
        barTitle.setText("私信");


        ImageView ivRight = (ImageView) findViewById(R.id.nav_right);
        ivRight.setVisibility(View.GONE);

        //百分比布局
        pairedHintLayout = (LinearLayout) findViewById(R.id.chat_room_paired_hint);
        pairedHintText = (TextView) findViewById(R.id.chat_room_paired_hint_text);

        voiceContainer = (LinearLayout) findViewById(R.id.chat_voice_container);
        voiceImage = (ImageView) findViewById(R.id.chat_voice_image);
        voiceHint = (TextView) findViewById(R.id.chat_voice_hint);

        pressToTalkArea = (LinearLayout) findViewById(R.id.chat_room_press_to_talk);
        toEditTextArea = (LinearLayout) findViewById(R.id.chat_room_to_edit_text);
        moreMenuArea = (LinearLayout) findViewById(R.id.chat_room_more_menu);

        chatListView = (PullToRefreshListView) findViewById(R.id.chat_room_text_list);
        inputEditText = (EditText) findViewById(R.id.chat_room_write_text);
        sendButton = (ImageView) findViewById(R.id.chat_room_send_btn);
        sendVoiceButton = (ImageView) findViewById(R.id.chat_room_send_voice);
        sendMoreButton = (ImageView) findViewById(R.id.chat_room_send_more);
        sendKeyboardButton = (ImageView) findViewById(R.id.chat_room_send_keyboard);

        selectPicText = (TextView) findViewById(R.id.chat_room_select_pic);
        selectImageText = (TextView) findViewById(R.id.chat_room_select_imgic);

        offlineArea = (LinearLayout) findViewById(R.id.chat_room_offline_area);
        offlineHint = (TextView) findViewById(R.id.chat_room_offline_hint);


        // Pauses image loading while the list is scrolled but keeps loading during a fling.
        chatListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
        // Pull-down, pull-up and scroll loading are all disabled, so the list is only a
        // transcript.
        chatListView.setPullRefreshEnabled(false);
        // 设置加载更多是否可用
        chatListView.setPullLoadEnabled(false);
        // 设置滚动更多是否可用
        chatListView.setScrollLoadEnabled(false);

        listView = chatListView.getRefreshableView();
        listView.setDividerHeight(0);
        setListTranscriptMode(true);


        Bundle bundle = this.getIntent().getBundleExtra(EXTRA_BUNDLE);

        // Without a bundle there is no chat user, so the screen closes before any state is built.
        if (bundle == null) {
            showToast("参数错误");
            finish();
            return;
        }
        // A missing type key counts as a single chat.
        chatType = bundle.getInt(EXTRA_CHAT_TYPE, TYPE_SINGLE);
        chatUser = (ChatUser) bundle.getParcelable(EXTRA_CHAT_USER);
        switch (chatType) {
            case TYPE_SINGLE:
                // Single chats need the user's extra info because every outgoing attribute in that
                // mode reads from it.
                messageConfig = chatUser.getExtraInfo();
                if (messageConfig == null) {
                    showToast("参数错误");
                    finish();
                    return;
                }
                AppManager.log('d', tag, chatUser == null ? "null" : chatUser.toString());
                chatUserDao = new ChatUserDao(this);
                // Stores the peer in the local user table unless a user with the same id is
                // already there.
                addChatUser(chatUserDao, chatUser);
                // Single chats are keyed by qualified id, as the adapter and receiver key them, and
                // paired chats by chat id.
                conversation = EMChatManager.getInstance().getConversation(chatUser.getQualifiedId());
                break;
            case TYPE_PAIRED:
                // Paired chats get their own title, a visible right button that asks to re-pair,
                // and the random match banner.
                barTitle.setText(getResources().getText(R.string.pairingTitle));
                ivRight.setVisibility(View.VISIBLE);
                ivRight.setBackgroundResource(R.drawable.ic_chat_right);
                ivRight.setOnClickListener(this);
                showPairedHint();
                conversation = EMChatManager.getInstance().getConversation(chatUser.getChatId());
                // When the peer already left before this screen opened, the offline dialog appears
                // straight away.
                if (peerOffline) {
                    showOfflineDialog();
                }
                break;
        }
        // Resets the conversation's count on opening the screen.
        conversation.resetUnsetMsgCount();
        messageAdapter = new ChatMessageAdapter(chatUser, this);
        // Jumps to the last row when the list already has rows.
        int count = listView.getCount();
        if (count > 0) {
            listView.setSelection(count - 1);
        }
        listView.setAdapter(messageAdapter);
        // The screen-dim wake lock is held only while a recording gesture is active. It is
        // released on UP or CANCEL, on a failed start and in onPause.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "chat");

        //注册广播
        newMessageReceiver = new MessageReceiver();
        // Listens for the SDK's new-message broadcast action.
        IntentFilter intentFilter = new IntentFilter(EMChatManager
                .getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(NEW_MESSAGE_PRIORITY);
        registerReceiver(newMessageReceiver, intentFilter);

        //录音动画
        voiceAnimFrames = new Drawable[]{
                getResources().getDrawable(R.drawable.voice_record_animate_01),
                getResources().getDrawable(R.drawable.voice_record_animate_02),
                getResources().getDrawable(R.drawable.voice_record_animate_03),
                getResources().getDrawable(R.drawable.voice_record_animate_04),
                getResources().getDrawable(R.drawable.voice_record_animate_05),
                getResources().getDrawable(R.drawable.voice_record_animate_06),
                getResources().getDrawable(R.drawable.voice_record_animate_07),
                getResources().getDrawable(R.drawable.voice_record_animate_08),
                getResources().getDrawable(R.drawable.voice_record_animate_09),
                getResources().getDrawable(R.drawable.voice_record_animate_10),
                getResources().getDrawable(R.drawable.voice_record_animate_11),
                getResources().getDrawable(R.drawable.voice_record_animate_12),
                getResources().getDrawable(R.drawable.voice_record_animate_13),
                getResources().getDrawable(R.drawable.voice_record_animate_14),
        };

        recorder = new VoiceRecorder(new VoiceAnimHandler(this));
        // Recording is driven by touch on the press-to-talk area, not by clicks.
        pressToTalkArea.setOnTouchListener(new VoiceTouchListener());
    }

    @Override
    public void bindViews() {
        // Click, item and text listeners for the input bar are attached here, not in initViews.
        sendButton.setOnClickListener(this);
        sendVoiceButton.setOnClickListener(this);
        sendMoreButton.setOnClickListener(this);
        sendKeyboardButton.setOnClickListener(this);
        selectPicText.setOnClickListener(this);
        selectImageText.setOnClickListener(this);
        inputEditText.setOnClickListener(this);
        listView.setOnItemClickListener(new ChatItemClickListener(this));
        inputEditText.addTextChangedListener(new ChatTextWatcher(this));
    }

    //显示百分比界面
    private void showPairedHint() {
        // Shows a match percentage drawn at random, not computed. Example: randomPairedPercent
        // returns 34567, divided by 1000 gives 34.567, cast to 34, and "34%" fills the format
        // placeholder.
        pairedHintLayout.setVisibility(View.VISIBLE);
        String oldText = getResources().getString(R.string.chatPairedHint);
        double percent = randomPairedPercent();
        percent /= 1000;
        int complete = (int) percent;
        String newText = String.format(oldText, complete + "%");
        pairedHintText.setText(newText);
    }

    /**
     * Every block of ten entries in the table holds five 1s, three 2s and two 3s, so a random
     * index picks band 1, 2 or 3 with odds of 50, 30 and 20 percent. The band then sets the range
     * of the returned value, which showPairedHint divides by 1000.
     */
    private double randomPairedPercent() {
        int a[] = new int[]{1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3,
                1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3,
                1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3,
                1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3,
                1, 1, 1, 1, 1, 2, 2, 2, 3, 3};
        int x = 0, y = 0;
        Random random = new Random();
        x = random.nextInt(a.length);
        // Band 1 yields 20000 to 40000; band 2 yields 10000 to 20000 or 40000 to 60000, about
        // evenly; band 3 yields 1000 to 11000 or 60000 to 100000. Percentages therefore fall
        // between 1 and 100.
        switch (a[x]) {
            case 1:
                y = random.nextInt(20001);
                y = y + 20000;
                break;
            case 2:
                int b = random.nextInt(10001);
                if (b < 5000) {
                    y = random.nextInt(10001);
                    y = y + 10000;
                } else {
                    y = random.nextInt(20001);
                    y = y + 40000;
                }
                break;
            case 3:
                int c = random.nextInt(10001);
                if (c < 5000) {
                    y = random.nextInt(10001);
                    y = y + 1000;
                } else {
                    y = random.nextInt(40001);
                    y = y + 60000;
                }
                break;
        }
        AppManager.log('i', tag, "x=" + x + "\n a=" + a[x] + "\ny=" + y);
        return y;
    }

    /**
     * Deduplicates on user id through the dao's user map, so opening the same chat again does not
     * add a second row.
     */
    public void addChatUser(ChatUserDao dao, ChatUser user) {
        if (!dao.getUserMap().containsKey(user.getUserId())) {
            dao.addUser(user);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                onBackPressed();
                break;
            case R.id.nav_right:
                // Dialog id TYPE_GROUP leads onDialogPositive to tell the peer and open
                // PairingActivity.
                showConfirmDialog(TYPE_GROUP, "提示", "重新配对将离开此页面", "我知道了");
                break;
            case R.id.chat_room_write_text:
                // Tapping the text field closes the photo menu so it does not sit beside the
                // keyboard.
                moreMenuArea.setVisibility(View.GONE);
                break;

            case R.id.chat_room_send_btn:
                // Typed text is never marked final; only notifyPeerLeft sends a final message.
                sendTextMessage(inputEditText.getText().toString(), false);
                break;
            case R.id.chat_room_send_voice:
                showPressToTalkMode();
                break;
            case R.id.chat_room_send_keyboard:
                showKeyboardMode();
                break;
            case R.id.chat_room_send_more:
                toggleMoreMenu();
                break;
            case R.id.chat_room_select_pic:
                pickImage();
                break;
            case R.id.chat_room_select_imgic:
                takePhoto();
                break;

        }
    }

    //显示按住说话区域
    private void showPressToTalkMode() {
        // Mirror of showKeyboardMode: one shows the talk area and keyboard button, the other the
        // text area and voice button, and both close the photo menu.
        pressToTalkArea.setVisibility(View.VISIBLE);
        toEditTextArea.setVisibility(View.GONE);
        moreMenuArea.setVisibility(View.GONE);
        sendVoiceButton.setVisibility(View.GONE);
        sendKeyboardButton.setVisibility(View.VISIBLE);
    }

    //显示文字输入UI,隐藏按住说话区域
    private void showKeyboardMode() {
        pressToTalkArea.setVisibility(View.GONE);
        moreMenuArea.setVisibility(View.GONE);
        toEditTextArea.setVisibility(View.VISIBLE);
        sendVoiceButton.setVisibility(View.VISIBLE);
        sendKeyboardButton.setVisibility(View.GONE);
    }

    //显示照片按钮
    private void toggleMoreMenu() {
        // Toggles on isShown, which is also false when a parent view is hidden.
        if (moreMenuArea.isShown()) {
            moreMenuArea.setVisibility(View.GONE);
        } else {
            moreMenuArea.setVisibility(View.VISIBLE);
        }
    }

    final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the text field's window token; flag 0 hides the keyboard without conditions.
        inputManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    public ChatUser getChatUser() {
        return this.chatUser;
    }

    //发送文本消息
    private void sendTextMessage(String content, boolean isFinal) {
        // Empty text is ignored, but the text is not trimmed, so whitespace alone is sent.
        if (content.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            // Only group chats set a chat type; other types keep the SDK default.
            if (chatType == TYPE_GROUP)
                message.setChatType(ChatType.GroupChat);
            TextMessageBody txtBody = new TextMessageBody(content);
            // 设置消息body
            message.addBody(txtBody);
            // Text messages are addressed to the user's username, while voice and image messages
            // use the chat id.
            message.setReceipt(chatUser.getUsername());
            message.setAttribute(ATTRIBUTE_KEY, buildMessageAttribute(isFinal));
            conversation.addMessage(message);
            messageAdapter.refresh();
            // The field is cleared only after a message was built and added.
            inputEditText.setText("");
        }
    }

    private void sendVoiceMessage(String filePath, String fileName, String length, boolean isResend) {
        File file = new File(filePath);
        // A missing file sends nothing and shows no message.
        if (file.exists()) {
            AppManager.log('i', tag, String.format("语音文件路径:%s\n语音文件名:%s", "**" + filePath, "**" + fileName));
            // 创建一个语音消息
            try {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                if (chatType == TYPE_GROUP)
                    message.setChatType(ChatType.GroupChat);
                // length is the recorder's duration as a decimal string, for example "3"; a value
                // that does not parse is caught below and nothing is sent.
                int len = Integer.parseInt(length);
                VoiceMessageBody body = new VoiceMessageBody(new File(
                        filePath), len);

                message.addBody(body);
                message.setReceipt(chatUser.getChatId());
                message.setAttribute(ATTRIBUTE_KEY, buildMessageAttribute(false));
                conversation.addMessage(message);
                messageAdapter.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //发送图片
    void sendImageMessage(String imagePath, boolean sendOriginImage) {
        // A null path comes from getPathFromUri when the picker's URI could not be resolved.
        if (imagePath == null) {
            showToast("找不到指定图片，请重试");
            return;
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            showToast("图片不存在，请重试");
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
            if (chatType == TYPE_GROUP)
                message.setChatType(ChatType.GroupChat);
            ImageMessageBody body = new ImageMessageBody(file);
            // Set from the user's choice in the send-mode list: true sends the original file,
            // false lets the SDK send a compressed image.
            body.setSendOriginalImage(sendOriginImage);
            message.addBody(body);
            message.setReceipt(chatUser.getChatId());
            message.setAttribute(ATTRIBUTE_KEY, buildMessageAttribute(false));
            conversation.addMessage(message);
            messageAdapter.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //适配listView
    private void setListTranscriptMode(boolean isFirst) {
        // 直接滚动到底部
        if (isFirst) {
            // With ALWAYS_SCROLL the list jumps to the bottom whenever the adapter reports new
            // data, even if the user scrolled up.
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    private String buildMessageAttribute(boolean isFinal) {
        // Group chats, and any other type, get an empty attribute string.
        String jsonString = "";
        switch (chatType) {
            case TYPE_SINGLE:
                jsonString = buildSingleAttribute();
                break;
            case TYPE_PAIRED:
                jsonString = buildPairedAttribute(isFinal);
                break;
            default:
                break;
        }
        return jsonString;
    }

    /**
     * isFinal is written under "isOffline"; a receiver whose handleIncomingMessage sees it true
     * shows the offline dialog instead of the message. Example: a leaving user sends
     * {"isPaired":true,"isOffline":true,"headerUrl":...}.
     */
    private String buildPairedAttribute(boolean isFinal) {
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("isPaired", true);
            jsObject.put("isOffline", isFinal);
            // The sender's own header goes out as "headerUrl", which the receiving side stores as
            // its peer's header.
            jsObject.put("headerUrl", chatUser.getMyHeaderUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a JSONException the fields put so far are still returned.
        String jsonString = jsObject.toString();
        AppManager.log('i', tag, jsonString);
        return jsonString;
    }

    //扩展参数
    private String buildSingleAttribute() {
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("headerUrl", chatUser.getHeaderUrl());
            jsObject.put("myHeaderUrl", chatUser.getMyHeaderUrl());
            jsObject.put("customFlag", chatUser.getCustomFlag());
            jsObject.put("msgId", messageConfig.getMessageId());
            jsObject.put("msgBackgroundNoNew", messageConfig.getBackgroundIndex());
            // The second background number is always the first plus one, for example 3 and 4.
            jsObject.put("msgBackgroundNoNew2", messageConfig.getBackgroundIndex() + 1);
            jsObject.put("msgBackgroundType", messageConfig.getBackgroundType());
            jsObject.put("msgBackgroundUrl", messageConfig.getBackgroundUrl());
            jsObject.put("msgText", messageConfig.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsObject.toString();
        AppManager.log('i', tag, jsonString);
        return jsonString;
    }

    //刷新适配器
    public void refreshMessageList() {
        messageAdapter.refresh();
    }

    //处理收到的message
    public void handleIncomingMessage(JSONObject jsObject, EMMessage message) {
        // Only paired messages, those with an "isPaired" key, are handled; any other JSON is
        // ignored. A JSON type error or a null sender ends in the catch, so the message is
        // dropped.
        try {
            if (jsObject.has("isPaired")) {
                // A final message is never added to the list; it only triggers the offline dialog.
                if (jsObject.has("isOffline") && jsObject.getBoolean("isOffline")) {
                    showOfflineDialog();
                } else {
                    // An empty header URL leaves the stored one in place.
                    if (jsObject.has("headerUrl") && jsObject.getString("headerUrl") != null &&
                            jsObject.getString("headerUrl").length() != 0) {
                        chatUser.setHeaderUrl(jsObject.getString("headerUrl"));
                    }
                    // Messages from anyone but the current paired peer are ignored.
                    if (message.getFrom().equals(chatUser.getChatId())) {
                        conversation.addMessage(message);
                        refreshMessageList();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOfflineDialog() {
        // Dialog id TYPE_SINGLE leads onDialogPositive to clear peerOffline and close without
        // sending anything.
        showConfirmDialog(TYPE_SINGLE, "离线提示", "对方已退出与你的对话", "我知道了");

    }

    @Override
    public void onDialogPositive(int which) {
        // which is the id given when the dialog was shown.
        switch (which) {
            case TYPE_SINGLE:
                peerOffline = false;
                // Passing false sends nothing, since the peer already left.
                notifyPeerLeft(false);
                finish();
                break;
            case TYPE_GROUP:
                // Tells the peer with a final text message before leaving for a new pairing.
                notifyPeerLeft(true);
                startActivity(new Intent(this, PairingActivity.class));
                finish();
                break;
            case TYPE_PAIRED:
                // Confirming the back-exit prompt also tells the peer before closing.
                notifyPeerLeft(true);
                finish();
                break;
        }
    }

    @Override
    public void onDialogNegative(int which) {
        // No case does any work; cancelling leaves the chat as it is.
        switch (which) {
            case TYPE_PAIRED:

                break;
        }
    }

    @SuppressLint("Wakelock")
    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Returning false leaves the gesture unconsumed, so no MOVE or UP events
                    // follow and nothing is recorded.
                    if (StorageHelper.getInstance(appContext) == null) {
                        return false;
                    }

                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        // Stops another voice message's playback animation so it does not run
                        // during recording.
                        if (VoicePlayer.isPlaying) {
                            VoicePlayer.currentPlayer.stopAnimation();
                        }
                        voiceContainer.setVisibility(View.VISIBLE);
                        voiceHint.setText(getString(R.string.move_up_to_cancle));
                        voiceHint.setBackgroundColor(Color.TRANSPARENT);
                        recorder.startRecording(null, chatUser.getUserId(), getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        voiceContainer.setVisibility(View.INVISIBLE);
                        showToast("录音失败，请重试！");
                        return false;
                    }

                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Y is relative to the area, so a negative value means the finger is above its
                    // top edge.
                    if (event.getY() < 0) {
                        voiceHint.setText(getString(R.string.release_to_cancle));
                    } else {
                        voiceHint.setText(getString(R.string.move_up_to_cancle));
                        voiceHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    voiceContainer.setVisibility(View.GONE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // The same test decides on release: above the area discards, inside it sends.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        recorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        try {
                            // The returned length is the recording duration; 0 or less counts as
                            // too short. Example: 2 is sent as the string "2".
                            int length = recorder.stopRecoding();
                            if (length > 0) {
                                sendVoiceMessage(recorder.getVoiceFilePath(),
                                        recorder.getVoiceFileName(chatUser.getUserId()),
                                        Integer.toString(length), false);
                            } else {
                                showToast("录音时间太短");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("发送失败，请检测服务器是否连接");
                        }

                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A gesture the system takes away ends as a release above the area does.
                    v.setPressed(false);
                    voiceContainer.setVisibility(View.GONE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    recorder.discardRecording();
                    return true;
                default:

                    return false;
            }
        }

    }

    //处理返回的UI事件
    public static class ChatHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a finished activity alive; a cleared
         * reference drops the message.
         */
        WeakReference<ChatActivity> activityRef;

        public ChatHandler(ChatActivity activity) {
            activityRef = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity instance = activityRef.get();
            if (instance != null) {
                // what 0 redraws the list, and what 1 is posted by requestOfflineHintUpdate.
                switch (msg.what) {
                    case 0:
                        instance.messageAdapter.refresh();
                        break;
                    case 1:
                        instance.updateOfflineHint();
                        break;
                }
            }
        }
    }

    /**
     * Carries recording animation frames from the recorder onto the handler's looper.
     */
    public static class VoiceAnimHandler extends Handler {
        WeakReference<ChatActivity> activityRef;

        public VoiceAnimHandler(ChatActivity activity) {
            activityRef = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity instance = activityRef.get();
            if (instance != null) {
                // msg.what must lie in 0 to 13, the frame array's range.
                instance.voiceImage.setImageDrawable(instance.voiceAnimFrames[msg.what]);
            }
        }
    }

    private void takePhoto() {
        // Without storage, no photo is taken and no message is shown.
        if (StorageHelper.getInstance(appContext) != null) {
            // The target file is kept in pendingPhotoFile because the camera writes to it and
            // onActivityResult reads it back.
            pendingPhotoFile = new File(PathUtil.getInstance().getImagePath(), NewMessageActivity.createImageFileName());
            if (!pendingPhotoFile.getParentFile().exists()) {
                pendingPhotoFile.getParentFile().mkdirs();
            }
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                    MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingPhotoFile)), REQUEST_CAPTURE_PHOTO);
        }
    }

    private void pickImage() {
        Intent intent;
        // KITKAT and later use the media store picker; older versions ask any app for image
        // content.
        if (CommonUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Can be called from any thread; the update runs on the handler's looper through what 1.
     */
    public void requestOfflineHintUpdate() {
        if (this.messageHandler != null) {
            messageHandler.sendEmptyMessage(1);
        }
    }

    private void updateOfflineHint() {
        boolean isChatOnline = EMChatManager.getInstance().isConnected();
        AppManager.log('d', tag, "is chat connected-->" + isChatOnline);
        // A lost connection turns an unset state into the offline notice; a conflict state is only
        // set elsewhere. Example: disconnected with state -1 becomes 1 and shows the offline hint;
        // connected with -1 stays hidden. The state is static, so it outlives this screen.
        if (isChatOnline != true && conversationState == CONVERSATION_UNSET) {
            conversationState = STATUS_OFFLINE;
        }
        switch (conversationState) {
            case CONVERSATION_UNSET:
                offlineArea.setVisibility(View.GONE);
                break;
            case STATUS_CONFLICT:
                offlineArea.setVisibility(View.VISIBLE);
                offlineHint.setText(getResources().getString(R.string.chatRoomOfflineConflictHint));
                break;
            case STATUS_OFFLINE:
                offlineArea.setVisibility(View.VISIBLE);
                offlineHint.setText(getResources().getString(R.string.chatRoomOfflineHint));
                break;
            default:
                offlineArea.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Static state is cleared first so other code stops treating this screen as open.
        currentInstance = null;
        peerOffline = false;
        // Teardown is wrapped so a failure, such as unregistering a receiver that was never
        // registered, still reaches super.onDestroy.
        try {
            unregisterReceiver(newMessageReceiver);
            newMessageReceiver = null;
            if (chatUserDao != null) {
                chatUserDao.close();
            }
            // Paired conversations are deleted outright and also emptied in memory.
            if (chatType == TYPE_PAIRED) {
                EMChatManager.getInstance().deleteConversation(chatUser.getChatId());
                conversation.clear();
            }
            // Every chat type has its messages cleared for the chat id.
            EMChatManager.getInstance().clearConversation(chatUser.getChatId());
            conversation = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list on return, for example after the camera or the picker.
        messageAdapter.refresh();
    }

    private void notifyPeerLeft(boolean isFromOwner) {
        // Only a user who leaves on their own sends the final text, and it is marked final so the
        // peer sees the offline dialog.
        if (isFromOwner) {
            sendTextMessage("对方已退出", true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the photo menu, and a paired chat asks for confirmation; only a single
        // chat with the menu closed leaves at once.
        if (moreMenuArea.isShown()) {
            moreMenuArea.setVisibility(View.GONE);
        } else if (chatType == TYPE_PAIRED) {
            showOptionDialog(TYPE_PAIRED, "提示", "一旦退出可能就再也遇不到ta，确定退出么", "知道了", "取消");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Releases anything a gesture cut short by leaving the screen still holds.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (VoicePlayer.isPlaying && VoicePlayer.currentPlayer != null) {
                VoicePlayer.currentPlayer.stopAnimation();
            }
            // A recording in progress when the screen leaves is discarded, never sent.
            if (recorder.isRecording()) {
                recorder.discardRecording();
                voiceContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reads the same keys as initViews, written here as literals.
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle == null) {
            showToast("参数错误");
            finish();
            return;
        }
        ChatUser newUser = bundle.getParcelable("chatUser");
        // Extra info is required here for every chat type, not only for single chats.
        if (newUser.getExtraInfo() == null) {
            showToast("参数错误");
            finish();
            return;
        }
        // The same user keeps this screen; another user closes it and starts a new one with the
        // new intent.
        if (chatUser.getUserId().equals(newUser.getUserId())) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so pendingPhotoFile stays set after a cancelled
        // capture.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_PHOTO:
                    // The existence check confirms the camera actually wrote the file before
                    // offering to send it.
                    if (pendingPhotoFile != null && pendingPhotoFile.exists()) {
                        promptSendImage(pendingPhotoFile.getAbsolutePath());
                        pendingPhotoFile = null;
                    }
                    break;
                case REQUEST_PICK_IMAGE:
                    if (data != null) {
                        // The picker returns a content URI, which is resolved to a file path.
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            promptSendImage(getPathFromUri(selectedImage));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private String getPathFromUri(Uri uri) {
        // Asks the content resolver for the DATA column and returns it, or null when the query
        // gives no cursor.
        String result = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // Only the first row is read.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            result = cursor.getString(columnIndex);
            cursor.close();
        }
        return result;
    }

    private void promptSendImage(String imagePath) {
        String message = "发送方式";
        // The chosen item and the path go to ImageSendModeListener, which calls the send with the
        // matching original-or-compressed flag.
        String[] items = new String[]{"原图发送", "压缩后发送"};
        showListDialog(message, items, true, new ImageSendModeListener(this, imagePath));
    }

}
