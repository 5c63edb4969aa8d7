/*
 * Stand-in for the EaseMob chat SDK's VoiceMessageBody, written for this project: a recorded voice
 * file and its length in seconds.
 */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

    int length;

    VoiceMessageBody() {
    }

    public VoiceMessageBody(File voiceFile, int length) {
        fileName = voiceFile.getName();
        localUrl = voiceFile.getAbsolutePath();
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
