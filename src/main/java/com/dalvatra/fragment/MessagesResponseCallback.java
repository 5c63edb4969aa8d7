/*
 * Handles the server reply to a topic message page request for TopicMessageFragment. On success it
 * fills the fragment's messages list through JsonLists.fillMessageList, records the paging bounds,
 * ends both pull animations and updates hasMoreData. A topic name in the reply becomes the
 * activity title. On failure it only clears isLoading and ends the animations.
 */
package com.dalvatra.fragment;

import com.dalvatra.activity.BaseActivity;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.model.json.JsonLists;
import com.dalvatra.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessagesResponseCallback extends BaseResponseHandler{

	final TopicMessageFragment owner;
	private final boolean isRefresh;

	MessagesResponseCallback(TopicMessageFragment topicMessageFragment,
			BaseActivity activity, boolean refresh) {
		super(activity);
		owner = topicMessageFragment;
		isRefresh = refresh;
	}

	@Override
	public void onSuccessJson(JSONObject response) {
		// Cleared before parsing so that a JSONException below still lets the list request again.
		owner.isLoading = false;
		try {
			JSONArray messages = response.getJSONArray("messages");
			// An empty page leaves the current list untouched, even on a refresh, and only shows a
			// toast.
			if (messages != null && messages.length() > 0) {
				if (owner.messages.size() > 0 && isRefresh)
					owner.messages.clear();
				// 初始化该类对象
				if (isRefresh)
					JsonLists.fillMessageList(owner.messages, messages, true);
				else
					JsonLists.fillMessageList(owner.messages, messages, false);

				owner.messageAdapter.notifyDataSetChanged();

				// minMessageId comes from the last, oldest entry and is later sent as max_id on a
				// load-more; maxMessageId comes from the first entry.
				owner.minMessageId = owner.messages.get(owner.messages.size() - 1)
						.getMessageId();
				owner.maxMessageId = owner.messages.get(0).getMessageId();
			} else {
				if (owner.activity != null) {
					if (isRefresh)
						// 无消息
						owner.activity.showToast("没有新消息");
					else
						// 无更多消息
						owner.activity.showToast("没有更多消息");
				}
			}

			owner.messageList.onPullDownRefreshComplete();
			owner.messageList.onPullUpRefreshComplete();
			DateUtils.setRefreshLabel(owner.messageList);

			// 判断是否有更多的消息
			owner.hasMoreData = true;
			// A refresh always leaves paging on; a load-more page with no entries turns it off,
			// e.g. an empty second page sets hasMoreData false.
			if (!isRefresh)
				owner.hasMoreData = (messages.length() > 0);
			owner.messageList.setHasMoreData(owner.hasMoreData);
			
			if(response.has("topic")){
				String topic = response.getString("topic");
				((CategoryTabHomeNew)owner.activity).setTitle(topic);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onFailureJson(JSONObject response) {
		owner.isLoading = false;
		owner.messageList.onPullDownRefreshComplete();
		owner.messageList.onPullUpRefreshComplete();
	}

}
