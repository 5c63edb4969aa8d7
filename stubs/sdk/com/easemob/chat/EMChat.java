/*
 * Stand-in for the EaseMob chat SDK's EMChat, written for this project: init hands the
 * application context to the chat client (EMChatManager).
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private boolean debugMode;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        EMChatManager.getInstance().init(context);
    }

    public void setDebugMode(boolean debugMode) {
        // Only stored and never read here, whereas in EaseMob it turns on SDK logging.
        this.debugMode = debugMode;
    }
}
