/*
 * Posts a Message2 to messages/create, uploading its background image first when the background
 * type is 2. In that case MessageUploadListener gets the upload result. Success calls sendMessage
 * with the uploaded paths, and failure reaches this task's onFailure, which queues the task as
 * failed.
 */
package com.dalvatra.send;

import com.dalvatra.activity.NewMessageActivity;
import com.dalvatra.model.Message2;
import com.dalvatra.model.VoteOption;
import com.dalvatra.base.contract.JsonResultListener;
import com.dalvatra.util.NonNullRequestParams;
import com.dalvatra.util.UploadManager;

import java.util.List;

import org.json.JSONArray;

/**
 * The base class gets the same activity, for sendRequest and the failure queueing there. This
 * field keeps it as a NewMessageActivity for the upload.
 */
public class MessageSendTask extends BaseSendTask<Message2> {
    private NewMessageActivity activity;

    public MessageSendTask(NewMessageActivity activity, JsonResultListener<Message2> successCallback, JsonResultListener<Message2> failCallback) {
        super(activity, successCallback, failCallback);
        this.activity = activity;
        // request type of a message
        super.type = 1;
    }

    @Override
    public void send(Message2 message) {
        if (message.getBackgroundType() == 2) {
            // This task is passed both as owner, for sendMessage, and as the JsonCallback that
            // receives upload failures.
            UploadManager.getInstance().uploadImages(activity, new String[]{message.getBackgroundUrl()}, new MessageUploadListener(this, this, message));
        } else {
            // Without an upload, paths is null, so background_type and background_url are left out
            // of the request.
            sendMessage(message, null);
        }
    }

    public void sendMessage(Message2 message, List<String> paths) {
        NonNullRequestParams params = new NonNullRequestParams();
        params.put("text", message.getText());
        // Only the first uploaded path is sent as the background URL.
        if (paths != null && paths.size() > 0) {
            params.put("background_type", message.getBackgroundType());
            params.put("background_url", paths.get(0));
        }
        if (message.getArea() != null) {
            params.put("area_id", message.getArea().getAreaId());
        }
        params.put("category_id", message.getId());
        params.put("message_type", message.getMessageType());
        params.put("votes", toVotesArray(message.getVotes()));

        // Only the first topic is sent.
        if (message.getTopics() != null && message.getTopics().length > 0) {
            params.put("topic", message.getTopics()[0]);
        }

        sendRequest("messages/create", params);
    }

    /**
     * Returns null for a null or empty list; otherwise returns an array of each option's content,
     * in list order.
     */
    private JSONArray toVotesArray(List<VoteOption> votes) {
        if (votes == null || votes.size() <= 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < votes.size(); i++) {
            array.put(votes.get(i).getContent());
        }
        return array;
    }
}
