/*
 * Shows one topic's messages in a pull-to-refresh list and carries out the actions its rows offer.
 * The topic comes from the "modelData" argument. requestMessages fetches a page from
 * "topics/getMessages", and MessagesResponseCallback writes it into messages and the paging
 * fields, which TopicRefreshListener reads before asking again. Row actions arrive through
 * MoreActionListener: share, private chat, report, block, delete and item change. The first load
 * is started by onToggled rather than by creating the view.
 */
package com.dalvatra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.adapter.CategoryContentAdapter;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.Message2;
import com.dalvatra.model.Topic;
import com.dalvatra.handler.NotificationBlockHandler;
import com.dalvatra.handler.PrivateChatHandler;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.dalvatra.ui.widget.listener.MoreActionListener;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.NonNullRequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class TopicMessageFragment extends BaseFragment implements
		MoreActionListener{

	static String TAG = "TopicListContent";

	PullToRefreshListView messageList;

	private ListView listView;

	List<Message2> messages;
	CategoryContentAdapter messageAdapter;
	private com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter animationAdapter;

	// 以下4个信息用于实现分页加载
	long maxMessageId = 0;
	long minMessageId;
	/**
	 * hasMoreData stays false until a successful response sets it, so no load-more can run before
	 * the first page.
	 */
	boolean hasMoreData;
	boolean isLoading;

	private Topic topicModel;
	private UMSocialService shareService;
	private boolean firstLoad;
	public static final String MSG_TYPE = "msgType";

	/**
	 * Static; a new one is made in onAttach and it is nulled in onDetach, so callers outside must
	 * check for null.
	 */
	public static Handler uiHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isLoading = false;
		// Lets onToggled start one automatic refresh even when hasToggled is false.
		firstLoad = true;
		Bundle bundle = getArguments();
		if (bundle != null) {
			AppManager.log('d', TAG, "获取tablistener Bundle对象");
			topicModel = (Topic) bundle.getSerializable("modelData");
		}
		// The list and adapter are built here, before any view, so they outlive repeated
		// onCreateView calls; initViews only wraps the existing adapter.
		initAdapter();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_category_content, container,
				false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		messageList = (PullToRefreshListView) v
				.findViewById(R.id.category_content_msg_list);
		listView = messageList.getRefreshableView();

		messageList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, false));

		messageList.setPullRefreshEnabled(true);
		// Older pages load by scrolling instead of by a pull-up gesture.
		messageList.setPullLoadEnabled(false);
		messageList.setScrollLoadEnabled(true);

		animationAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(messageAdapter, 350, 500);
		animationAdapter.setAbsListView(listView);
		listView.setAdapter(animationAdapter);

		listView.setDivider(activity.getResources().getDrawable(
				R.drawable.content_divider_color));
		// A 10 dp divider, e.g. 20 px at density 2.0.
		listView.setDividerHeight((int) (10 * CommonUtils
				.getScreenDensity(activity)));

		messageList.setOnRefreshListener(new TopicRefreshListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each attach replaces the static handler with one bound to the activity's main looper.
		uiHandler = new UiMessageHandler(this,this.activity.getMainLooper());
	}

	/**
	 * 从服务器获取消息
	 */
	void requestMessages(long newestId, long oldestId, boolean isRefresh) {
		isLoading = true;
		NonNullRequestParams params = new NonNullRequestParams();
		// A refresh sends only topic_id and gets the newest page; a load-more adds the oldest
		// loaded id as max_id, e.g. max_id=120 when the last shown message has id 120.
		if (!isRefresh)
			params.put("max_id", oldestId);
		params.put("topic_id", topicModel.getTopicId());
		AppManager.log('d', TAG, params.toString());
		HttpClientHolder.get("topics/getMessages", params,
				new MessagesResponseCallback(this, activity, isRefresh));
	}

	private void initAdapter() {
		messages = new ArrayList<Message2>();
		messageAdapter = new CategoryContentAdapter(activity,
				this, messages);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		messageAdapter.clear();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		uiHandler = null;
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Routes a social login result back to the SSO handler of the share service created in
	 * onShare.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 获得Handler来处理相关的回调; before any share there is none to ask.
		if (shareService == null) {
			return;
		}
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onShare(Message2 message) {
		// The same URL goes into the share service and the share text; the service is kept so
		// onActivityResult can route the login result.
		String url = CommonUtils.buildShareUrl(message);
		shareService = CommonUtils.createShareService(activity, url, null, null, message);
		CommonUtils.shareWith(shareService, activity, CommonUtils.buildShareText(message, activity,url));
	}

	@Override
	public void onPrivateChat(Message2 message) {
		// If reading the id throws, the lookup still goes out with message_id 0.
		long msgId = 0;
		try {
			msgId = message.getMessageId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestByMessageId(msgId, "users/getByMsgId","message_id", message);
	}
	
	/**
	 * 根据id请求相应的用户信息
	 * @param msgId
	 * @param uri
	 * @param key 请求参数
	 */
	private void requestByMessageId(long msgId, String uri,String key, Message2 msgObj){
		// key names the request parameter that carries msgId; the loading dialog is shown before
		// PrivateChatHandler receives the activity and the message.
		activity.showLoadingDialog();
		NonNullRequestParams params = new NonNullRequestParams();
		params.put(key, msgId);
		HttpClientHolder.get(uri, params, new PrivateChatHandler(
				activity, msgObj));
	}

	@Override
	public void onReport(Message2 message) {
		// Index 0 reports the user and index 1 the message, handled by TopicReportDialogListener.
		activity.showListDialog("选择",
				new String[] { "举报用户", "举报信息"}, true,
				new TopicReportDialogListener(this, message));
	}

	@Override
	public void onBlock(Message2 message) {
		NotificationBlockHandler handler = new NotificationBlockHandler(
				activity, message);
		handler.toggleBlock();
	}

	@Override
	public void onDelete(Message2 message) {
		AppManager.log('d', TAG, "msg is owner-->" + message.isOwner());
		// Only the user's own messages ask for confirmation; any other message is removed at once.
		if (message.isOwner()) {
			// 询问用户是否删除
			activity.showListDialog("提示",
					new String[] { "删除", "取消" }, true,
					new DeleteMessageConfirmListener(this, message));
		} else {
			deleteMessage(message);
		}
	}

	void deleteMessage(Message2 message) {
		// The row leaves the list before "messages/delete" is sent, so it is gone here whatever
		// the server answers; TopicDeleteMessageCallback gets the response.
		messages.remove(message);
		messageAdapter.notifyDataSetChanged();
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("message_id", message.getMessageId());
		HttpClientHolder.post("messages/delete", params,
				new TopicDeleteMessageCallback(this, activity));
	}

	@Override
	public void onItemChanged(Message2 message) {
		if (messages != null && message != null) {
			long messageID = message.getMessageId();
			// Matches by id and puts the new object at the same index, so the row keeps its place;
			// the loop goes on after a match, so every entry with that id is replaced.
			for (int i = 0; i < messages.size(); i++) {
				Message2 msg = messages.get(i);
				try {
					if (messageID == msg.getMessageId()) {
						messages.remove(i);
						messages.add(i, message);
						messageAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	@Override
	public void onToggled(boolean hasToggled) {
		// Without a view yet the call is ignored and firstLoad stays true; otherwise a true toggle
		// always refreshes, and a false one refreshes only the first time.
		if (messageList != null) {
			if (hasToggled)
				messageList.doPullRefreshing(true, 500);
			else if (firstLoad) {
				messageList.doPullRefreshing(true, 500);
				firstLoad = false;
			}
		}
	}

}
