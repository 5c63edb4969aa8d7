/*
 * Stand-in for the EaseMob chat SDK's EMConversation, written for this project: the messages
 * exchanged with one account, oldest first, and how many received ones are unread.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String username;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadCount;

    EMConversation(String username) {
        this.username = username;
    }

    /** Appends the message unless one with its id is here already; an unread one counts. */
    public synchronized void addMessage(EMMessage message) {
        for (EMMessage m : messages) {
            if (m.msgId.equals(message.msgId)) {
                return;
            }
        }
        messages.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE && message.unread) {
            unreadCount++;
        }
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getMessage(int position) {
        return messages.get(position);
    }

    /** The newest message, or null when there is none. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unreadCount;
    }

    /** Marks every message here as read. */
    public synchronized void resetUnsetMsgCount() {
        for (EMMessage m : messages) {
            m.unread = false;
        }
        unreadCount = 0;
    }

    public synchronized void removeMessage(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            EMMessage m = messages.get(i);
            if (m.msgId.equals(msgId)) {
                messages.remove(i);
                if (m.direct == EMMessage.Direct.RECEIVE && m.unread && unreadCount > 0) {
                    unreadCount--;
                }
                return;
            }
        }
    }

    public synchronized void clear() {
        messages.clear();
        unreadCount = 0;
    }

    synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }
}
