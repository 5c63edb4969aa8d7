/*
 * Stand-in for the EaseMob chat SDK's EMChatConfig, written for this project: the address of the
 * chat relay is the setting chat.url in /assets/config.properties (read from the class path, as
 * the app's own settings are).
 */
package com.easemob.chat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class EMChatConfig {

    private static EMChatConfig instance;

    private String chatUrl;

    private EMChatConfig() {
        Properties properties = new Properties();
        try {
            InputStream in = EMChatConfig.class.getResourceAsStream("/assets/config.properties");
            if (in != null) {
                properties.load(in);
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        chatUrl = properties.getProperty("chat.url", "");
        if (!chatUrl.endsWith("/")) {
            chatUrl = chatUrl + "/";
        }
    }

    public static synchronized EMChatConfig getInstance() {
        if (instance == null) {
            instance = new EMChatConfig();
        }
        return instance;
    }

    /** Base address of the relay, ending in "/". */
    String getChatUrl() {
        return chatUrl;
    }

    /** Base address of the relay's file store: remote file names are relative to it. */
    public String getStorageUrl() {
        return chatUrl + "files/";
    }
}
