/*
 * Shows the locally stored private chat conversations in a list with all pull gestures off. Rows
 * come from ChatUserDao into chatUsers; each onResume reloads them and recomputes the total unread
 * count for the home activity's badge. The adapter reports row actions through ActionCallback:
 * accept opens a single chat, reject opens the message attached to the user, and remove asks for
 * confirmation via ConversationDeleteListener, which edits chatUsers and the store directly.
 */
package com.dalvatra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.activity.ChatActivity;
import com.dalvatra.adapter.PrivateChatListAdapter;
import com.dalvatra.database.ChatUserDao;
import com.dalvatra.callback.ActionCallback;
import com.dalvatra.model.ChatUser;
import com.dalvatra.model.Message2;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.dalvatra.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatFragment extends BaseFragment implements
		ActionCallback{

	private static final String TAG = "PrivateChatList";

	/**
	 * Set in onCreate and reset to null in onDestroy.
	 */
	public static PrivateChatFragment instance = null;

	private PullToRefreshListView chatList;
	PrivateChatListAdapter chatAdapter;
	/**
	 * Edited in place by refreshChatList and ConversationDeleteListener rather than replaced,
	 * after being handed to chatAdapter in initViews.
	 */
	List<ChatUser> chatUsers;
	ChatUserDao conversationStore;
	private com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter animationAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.private_chat_list, container, false);
		initViews(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View v) {

		chatList = (PullToRefreshListView) v
				.findViewById(R.id.private_chat_list);

		chatList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));
		chatList.setPullRefreshEnabled(false);
		chatList.setPullLoadEnabled(false);
		chatList.setScrollLoadEnabled(false);
		// One store for the fragment's life, however often its view is rebuilt.
		if (conversationStore == null) {
			conversationStore = new ChatUserDao(activity);
		}
		chatUsers = new ArrayList<ChatUser>(
				conversationStore.loadAll().values());
		ListView chats = chatList.getRefreshableView();
		chatAdapter = new PrivateChatListAdapter(chatUsers,
				this);
		animationAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(chatAdapter, 350, 500);
		animationAdapter.setAbsListView(chats);
		chats.setAdapter(animationAdapter);
		chats.setDivider(activity.getResources().getDrawable(
				R.drawable.content_divider_color));
		// A 6 dp divider converted to pixels by screen density, e.g. 18 px at density 3.0.
		chats.setDividerHeight((int) (6 * CommonUtils
				.getScreenDensity(activity)));
	}

	/**
	 * 显示删除会话的对话框
	 * 
	 * @param position 会话在列表中的位置
	 */
	private void showDeleteDialog(int position) {
		activity.showListDialog("提示",
				new String[] { "删除", "取消" }, true,
				new ConversationDeleteListener(this, position));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	/**
	 * 刷新聊天列表
	 */
	public void refreshChatList(boolean reload) {
		// With reload false only the adapter and the badge are refreshed, as after
		// ConversationDeleteListener has already removed the row from chatUsers.
		if (reload) {
			chatUsers.clear();
			chatUsers.addAll(conversationStore.loadAll().values());
		}
		chatAdapter.notifyDataSetChanged();
		updateUnreadBadge();
	}

	/**
	 * 更新未读数量
	 */
	private void updateUnreadBadge() {
		if (chatUsers == null || EMChatManager.getInstance() == null) {
			return;
		} else {
			// Sums each listed user's unread messages in the chat manager, e.g. 2 and 3 give 5,
			// and pushes the total to the current home activity if there is one.
			int unreadCount = 0;
			for (int i = 0; i < chatUsers.size(); i++) {
				ChatUser user = chatUsers.get(i);
				unreadCount += EMChatManager.getInstance().getConversation(user.getQualifiedId()).getUnreadMsgCount();
			}
			if(CategoryTabHomeNew.sCurrent != null)
				CategoryTabHomeNew.sCurrent.setPrivateUnreadCount(unreadCount);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume shows any store changes made while the fragment was paused.
		refreshChatList(true);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		// After this chatUsers is null, so refreshChatList must not run again; updateUnreadBadge
		// returns early on null.
		chatUsers.clear();
		chatUsers = null;
		conversationStore.close();
		chatAdapter.release();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onAccept(int position) {
		ChatUser user = (ChatUser) chatAdapter
				.getItem(position);

		AppManager.log('d', TAG, "user name-->" + user.getUsername());
		AppManager.log('d', TAG, "custom user name-->" + user.getQualifiedId());
		
		Intent intent = new Intent(activity, ChatActivity.class);
		Bundle data = new Bundle();
		data.putParcelable("chatUser", user);
		data.putInt("chatType", ChatActivity.TYPE_SINGLE);
		intent.putExtra("data", data);
		startActivity(intent);
	}

	@Override
	public void onReject(int position) {
		ChatUser user = (ChatUser) chatAdapter
				.getItem(position);
		Message2 message = user.getExtraInfo();
		// The user's extra Message2 is opened only when the host is CategoryTabHomeNew.
		if (activity != null && activity instanceof CategoryTabHomeNew) {
			((CategoryTabHomeNew) activity).openMessageDetail(message);
		}
	}

	@Override
	public void onRemove(int position) {
		showDeleteDialog(position);
	}
}
