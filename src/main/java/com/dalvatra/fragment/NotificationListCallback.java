/*
 * Handles the server reply to a reply-notification page request for MessageReplyFragment. It fills
 * the replies list through JsonLists.fillNotifications and stores the last and first notification
 * ids as oldestId and newestId. It then ends both grid pull animations and sets hasMoreData. On
 * failure it only clears isLoading and stops the animations.
 */
package com.dalvatra.fragment;

import com.dalvatra.activity.BaseActivity;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.model.json.JsonLists;
import com.dalvatra.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotificationListCallback extends BaseResponseHandler{

	final MessageReplyFragment owner;
	private final boolean isRefresh;

	NotificationListCallback(MessageReplyFragment messageReplyFragment,
			BaseActivity activity, boolean refresh) {
		super(activity);
		owner = messageReplyFragment;
		isRefresh = refresh;
	}

	@Override
	public void onSuccessJson(JSONObject response) {
		// Cleared before parsing so that a JSONException still lets the grid request again.
		owner.isLoading = false;
		try {
			JSONArray notifications = response.getJSONArray("notifications");

			// On refresh the list is emptied before the size check, so an empty refresh page
			// leaves the list, and the grid told of it, empty.
			if (owner.replies.size() > 0 && isRefresh) {
				owner.replies.clear();
				owner.adapter.notifyDataSetChanged();
			}
			if (notifications != null && notifications.length() > 0) {

				// 初始化该类对象
				if (isRefresh)
					JsonLists.fillNotifications(owner.replies, notifications, true);
				else
					JsonLists.fillNotifications(owner.replies, notifications, false);

				owner.adapter.notifyDataSetChanged();

				// These ids are what GridLoadMoreListener passes back to loadReplies for the next
				// page.
				owner.oldestId = owner.replies.get(owner.replies.size() - 1).getNotificationId();
				owner.newestId = owner.replies.get(0).getNotificationId();
			} else {
				if (isRefresh)
					// 无消息
					owner.host.showToast("没有回复");
				else
					// 无更多消息
					owner.host.showToast("没有更多回复");
			}
			
			owner.pullToRefreshGrid.onPullDownRefreshComplete();
			owner.pullToRefreshGrid.onPullUpRefreshComplete();
			DateUtils.setRefreshLabel(owner.pullToRefreshGrid);
			// A refresh keeps paging on; a load-more page with no notifications ends it.
			owner.hasMoreData = true;
			if(!isRefresh)
				owner.hasMoreData = notifications.length() > 0;
			owner.pullToRefreshGrid.setHasMoreData(owner.hasMoreData);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailureJson(JSONObject response) {
		owner.isLoading = false;
		owner.pullToRefreshGrid.onPullDownRefreshComplete();
		owner.pullToRefreshGrid.onPullUpRefreshComplete();
	}

}
