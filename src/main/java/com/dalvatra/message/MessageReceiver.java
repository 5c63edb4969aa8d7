/*
 * Handles broadcasts of incoming chat messages. onReceive fetches the message by its msgid extra,
 * and parseMessage reads the message's JSON "attribute" into a ChatUser, re-stores the message
 * under that user's qualified ID and returns 3, 0 or 1. When a ChatActivity is open, only a
 * message from its current partner refreshes it and stops the broadcast. Otherwise a sender not
 * yet in the ChatUserDao cache is saved, and the open PrivateChatFragment and HomePageActivity are
 * told whether a contact was added. Pairing messages go to the open ChatActivity or set
 * ChatActivity.peerOffline.
 */
package com.dalvatra.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.dalvatra.AppManager;
import com.dalvatra.activity.ChatActivity;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.database.ChatUserDao;
import com.dalvatra.fragment.PrivateChatFragment;
import com.dalvatra.model.ChatUser;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {
    private static final String TAG = "Message Receiver";

    private PrivateChatFragment chatPanel;
    private ChatActivity activity;
    private ChatUserDao contactCache;
    /**
     * Reset to false on each broadcast handled without an open chat, and set to true only when
     * that sender was saved as a new contact.
     */
    private boolean newContact = false;


    @Override
    public void onReceive(Context context, Intent intent) {

        // The sender and the ID used to fetch the full message from EMChatManager both come from
        // the intent extras.
        String from = intent.getStringExtra("from");
        String msgid = intent.getStringExtra("msgid");

        // 如果消息来自当前开启的对话界面, 则刷新聊天记录
        if (ChatActivity.currentInstance != null) {

            activity = ChatActivity.currentInstance;

            EMChatManager chatManager = EMChatManager.getInstance();
            EMMessage message = chatManager.getMessage(msgid);

            ChatUser otherUser = new ChatUser();

            parseMessage(message, otherUser, from);

            // parseMessage is called only for its side effects and its result is ignored;
            // comparing qualified IDs decides whether the message belongs to the open
            // conversation.
            if (otherUser.getQualifiedId().equals(activity.getChatUser().getQualifiedId())) {
                activity.refreshMessageList();
                // For an ordered broadcast, this stops delivery to lower-priority receivers; a
                // message from anyone else is passed on to them.
                this.abortBroadcast();
            }
        } else {
            EMMessage message = EMChatManager.getInstance().getMessage(msgid);
            ChatUser user = new ChatUser();
            int msgType = parseMessage(message, user, from);
            // 3 means pairing state, which parseMessage has already handled, and 0 a message it
            // could not parse. The broadcast is stopped before contacts or lists are touched.
            if (msgType == 3 || msgType == 0) {
                this.abortBroadcast();
                return;
            }

            // The DAO is built from the broadcast's context on each receive rather than kept
            // between broadcasts.
            contactCache = new ChatUserDao(context);
            newContact = false;

            // 查找是否有这个聊天者
            if (!contactCache.loadAll().containsKey(user.getQualifiedId())) {
                contactCache.save(user);
                newContact = true;
            }

            // 如果有PrivateChatFragment实例则刷新消息列表
            if (PrivateChatFragment.instance != null) {
                chatPanel = PrivateChatFragment.instance;
                chatPanel.refreshChatList(newContact);
            }

            if (HomePageActivity.instance != null) {
                HomePageActivity.instance.refreshUnreadState(newContact);
            }

            // 取消广播
            this.abortBroadcast();
        }
    }

    /**
     * Parse message
     *
     * @param message
     * @param otherUser
     * @param from
     * @return 3 if the message carries pairing state, 0 if its attribute is missing or malformed,
     *         1 otherwise
     */
    public static int parseMessage(EMMessage message, ChatUser otherUser, String from) {
        // username comes from the broadcast's from extra, not from the attribute JSON.
        String username = from;
        String customFlag = null;
        String headerUrl = null;
        String myHeaderUrl = null;
        long msgId = 0;
        // These are the defaults when the attribute leaves a field out: background type 1, count
        // 0, and empty text and URL.
        int msgBackgroundType = 1;
        int msgBackgroundNoNew = 0;
        String msgText = "";
        String msgBackgroundUrl = "";


        // Any exception ends parsing and returns 0, with otherUser partly filled or not filled at
        // all. This includes a missing "attribute" or a field of the wrong type.
        try {
            String str = message.getStringAttribute("attribute");
            AppManager.log('d', TAG, "attribute-->" + str);
            JSONObject attribute = new JSONObject(str);
            // A pairing message is consumed here and otherUser and the stored message stay
            // untouched. With no open ChatActivity, only an isOffline of true is recorded, and
            // peerOffline is never set back to false here.
            if (attribute.has("isPaired")) {
                if (ChatActivity.currentInstance != null) {
                    ChatActivity.currentInstance.handleIncomingMessage(attribute, message);
                } else {
                    if (attribute.has("isOffline")) {
                        if (attribute.getBoolean("isOffline")) {
                            ChatActivity.peerOffline = true;
                        }
                    }

                }
                return 3;
            } else {
                // Every optional field follows the same pattern: a present, non-empty value is
                // kept and anything else falls back to the default, so an empty string counts as a
                // missing key.
                if (attribute.has("myHeaderUrl")
                        && attribute.getString("myHeaderUrl") != null
                        && attribute.getString("myHeaderUrl").length() != 0) {
                    myHeaderUrl = attribute.getString("myHeaderUrl");
                } else {
                    myHeaderUrl = null;
                }
                if (attribute.has("headerUrl")
                        && attribute.getString("headerUrl") != null
                        && attribute.getString("headerUrl").length() != 0) {
                    headerUrl = attribute.getString("headerUrl");
                } else {
                    headerUrl = null;
                }
                if (attribute.has("customFlag")
                        && attribute.getString("customFlag") != null
                        && attribute.getString("customFlag").length() != 0) {
                    customFlag = attribute.getString("customFlag");
                } else {
                    customFlag = null;
                }
                if (attribute.has("msgId")
                        && attribute.getString("msgId") != null
                        && attribute.getString("msgId").length() != 0) {
                    // getLong also accepts a numeric string. A non-numeric value throws
                    // JSONException, and the method returns 0.
                    msgId = attribute.getLong("msgId");
                } else {
                    msgId = 0;
                }
                if (attribute.has("msgBackgroundType")
                        && attribute.getString("msgBackgroundType") != null
                        && attribute.getString("msgBackgroundType").length() != 0) {
                    msgBackgroundType = attribute.getInt("msgBackgroundType");
                } else {
                    msgBackgroundType = 1;
                }

                // msgBackgroundNoNew2 takes precedence over msgBackgroundNoNew and also marks the
                // value for the decrement below.
                boolean showMissionIcon = false;
                if (attribute.has("msgBackgroundNoNew2")
                        && attribute.getString("msgBackgroundNoNew2") != null
                        && attribute.getString("msgBackgroundNoNew2").length() != 0) {
                    msgBackgroundNoNew = attribute.getInt("msgBackgroundNoNew2");
                    showMissionIcon = true;
                } else if (attribute.has("msgBackgroundNoNew")
                        && attribute.getString("msgBackgroundNoNew") != null
                        && attribute.getString("msgBackgroundNoNew").length() != 0) {
                    msgBackgroundNoNew = attribute.getInt("msgBackgroundNoNew");
                } else {
                    msgBackgroundNoNew = 0;
                }
                if (attribute.has("msgText")
                        && attribute.getString("msgText") != null
                        && attribute.getString("msgText").length() != 0) {
                    msgText = attribute.getString("msgText");
                } else {
                    msgText = "";
                }
                if (attribute.has("msgBackgroundUrl")
                        && attribute.getString("msgBackgroundUrl") != null
                        && attribute.getString("msgBackgroundUrl").length() != 0) {
                    msgBackgroundUrl = attribute.getString("msgBackgroundUrl");
                } else {
                    msgBackgroundUrl = "";
                }

                otherUser.setCustomFlag(customFlag);
                // The sender's headerUrl is this side's own head, its myHeaderUrl the partner's.
                otherUser.setMyHeaderUrl(headerUrl);
                otherUser.setHeaderUrl(myHeaderUrl);

                otherUser.setUsername(username);

                // Example: a msgBackgroundNoNew2 of 5 passes 4 to initExtraInfo, while a
                // msgBackgroundNoNew of 5 passes 5.
                if (showMissionIcon)
                    otherUser.initExtraInfo(msgId, msgBackgroundNoNew - 1, msgBackgroundType, msgBackgroundUrl, msgText);
                else
                    otherUser.initExtraInfo(msgId, msgBackgroundNoNew, msgBackgroundType, msgBackgroundUrl, msgText);

                // This runs after otherUser has its username, because saveMessage keys the
                // conversation by the user's qualified ID.
                saveMessage(message, otherUser);

                AppManager.log('d', TAG, "myHeaderUrl-->" + headerUrl);
                AppManager.log('d', TAG, "headerUrl-->" + myHeaderUrl);
                AppManager.log('d', TAG, "customFlag-->" + customFlag);
                AppManager.log('d', TAG, "username-->" + username);

            }
        } catch (EaseMobException e) {
            e.printStackTrace();
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        // Reached only by a non-pairing message that parsed without any exception.
        return 1;
    }

    /**
     * Re-stores the message under the user's qualified ID. It removes the message from that
     * conversation and deletes the conversation stored under getUserId. It then rewrites the
     * sender to the qualified ID, imports the message and adds it back to the conversation
     * reference fetched before the delete. Any exception is printed and swallowed, so parseMessage
     * still returns 1.
     */
    private static void saveMessage(EMMessage message, ChatUser user) {
        try {
            EMConversation conversation = EMChatManager.getInstance().getConversation(user.getQualifiedId());
            conversation.removeMessage(message.getMsgId());
            EMChatManager.getInstance().deleteConversation(user.getUserId());
            message.setFrom(user.getQualifiedId());
            EMChatManager.getInstance().importMessage(message, false);

            conversation.addMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
