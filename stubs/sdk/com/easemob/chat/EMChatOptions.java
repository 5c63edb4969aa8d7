/*
 * Stand-in for the EaseMob chat SDK's EMChatOptions, written for this project: the options that
 * EMChatManager uses for the notification of a message nobody on screen took.
 */
package com.easemob.chat;

public class EMChatOptions {

    boolean showNotificationInBackground = true;
    boolean noticeBySound = true;
    boolean noticedByVibrate = true;
    boolean useSpeaker = true;
    OnNotificationClickListener notificationClickListener;
    OnMessageNotifyListener notifyListener;

    public void setShowNotificationInBackgroud(boolean show) {
        showNotificationInBackground = show;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        notificationClickListener = listener;
    }

    public void setNotifyText(OnMessageNotifyListener listener) {
        notifyListener = listener;
    }

    public void setNoticeBySound(boolean sound) {
        noticeBySound = sound;
    }

    public void setNoticedByVibrate(boolean vibrate) {
        noticedByVibrate = vibrate;
    }

    public boolean getUseSpeaker() {
        return useSpeaker;
    }
}
