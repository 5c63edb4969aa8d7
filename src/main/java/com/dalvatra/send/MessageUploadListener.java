/*
 * Connects an image upload back to MessageSendTask. Success sends the message with the uploaded
 * paths instead of notifying the callback. Failure keeps the inherited logging and the callback's
 * onFailure.
 */
package com.dalvatra.send;

import com.dalvatra.listener.upload.BaseUploadListener;
import com.dalvatra.model.Message2;
import com.dalvatra.callback.JsonCallback;

import java.util.List;

class MessageUploadListener extends BaseUploadListener<Message2> {
    final MessageSendTask owner;

    MessageUploadListener(MessageSendTask owner, JsonCallback callback, Message2 message) {
        super(callback);
        this.owner = owner;
        this.message = message;
    }

    private final Message2 message;

    @Override
    public void onSuccess(List<String> paths) {
        owner.sendMessage(message, paths);
    }
}
