/*
 * Shows chat users as conversation rows, sorted by newest last message, from a private copy of the
 * caller's list that notifyDataSetChanged refills and resorts. Each row reads the user's
 * conversation from the chat manager for the unread state, preview text and time. Row taps and
 * long presses go through per-position listeners that check the position at event time and report
 * it to the action callback: the item area accepts, the message area rejects, and a long press on
 * either removes. release must be the last call, since it nulls the lists that getCount and
 * getView read.
 */
package com.dalvatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.dalvatra.AppManager;
import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.callback.ActionCallback;
import com.dalvatra.model.ChatUser;
import com.dalvatra.util.DateUtils;
import com.dalvatra.util.ImageOptions;
import com.dalvatra.viewholder.ChatListItemHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会话列表的适配器<br>
 *
 */
public class PrivateChatListAdapter extends BaseAdapter{
	
	private static final String TAG = "PrivateChatListAdapter";
	
	/**
	 * The caller's list, held by reference; the adapter only copies from it and never changes it.
	 */
	private List<ChatUser> sourceUsers;
	
	/**
	 * Sorted copy that rows and click listeners index by position.
	 */
	private List<ChatUser> users;
	/**
	 * One listener per position, kept across getView calls so a position keeps the same listener
	 * object.
	 */
	private List<ChatItemClickListener> clickListeners;
	private Context context = ApplicationContext.getContext();
	private DisplayImageOptions displayOptions;
	
	
	private LayoutInflater inflater = LayoutInflater.from(context);

	/**
	 * 操作回调
	 */
	private ActionCallback listener;

	public PrivateChatListAdapter(List<ChatUser> sourceUsers, ActionCallback listener) {
		this.sourceUsers = sourceUsers;
		users = new ArrayList<ChatUser>();
		users.addAll(sourceUsers);
		clickListeners = new ArrayList<PrivateChatListAdapter.ChatItemClickListener>();
		sortUsers();
		this.listener = listener;
		displayOptions = ImageOptions.getDisplayOptions();
	}


	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 根据消息类型获取对应的消息预览文字
	 * @return
	 */
	private String getMessagePreview(EMMessage lastMsg) {
		// Text messages show their body text, images and voice a fixed label, and any other type a
		// placeholder.
		String preview;
		
		switch (lastMsg.getType()) {
		case TXT:
			TextMessageBody txtBody = (TextMessageBody) lastMsg.getBody();
			preview = txtBody.getMessage();
			break;
		case IMAGE:
			preview = "[图片消息]";
			break;
		case VOICE:
			preview = "[语音消息]";
			break;
		default:
			preview = "[未知]";
			break;
		}
		
		return preview;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ChatUser user = users.get(position);
		final ChatListItemHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.private_chat_list_item, null);
			holder = new ChatListItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChatListItemHolder) convertView.getTag();
		}
		// Looked up on every bind so the unread count and last message are current.
		EMConversation conversation = EMChatManager.getInstance().getConversation(user.getQualifiedId());
		//加载图像
		try {
			// An exception from either display call is printed and the rest of the row is still
			// bound.
			ImageLoader.getInstance().displayImage(
					user.getAvatarUrl(),
					holder.getUserHeaderImg());
			ImageLoader.getInstance().displayImage(
					user.getExtraInfo().getBackground(),
					holder.getItemMsgBack(),
					displayOptions);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//处理黑幕
		switch (user.getExtraInfo().getBackgroundType()) {
		// Background type 1 hides the background cover; 2 and any other value show it.
		case 1:
			holder.getItemMsgBackCover().setVisibility(View.GONE);
			break;
		case 2:
			holder.getItemMsgBackCover().setVisibility(View.VISIBLE);
			break;

		default:
			holder.getItemMsgBackCover().setVisibility(View.VISIBLE);
			break;
		}		
		
		// The dark cover is hidden when the conversation has unread messages and shown when all
		// are read.
		if (conversation.getUnreadMsgCount() > 0) {
			holder.getItemBlackCover().setVisibility(View.GONE);
		} else {
			holder.getItemBlackCover().setVisibility(View.VISIBLE);
		}
		
		//获取会话最后一条消息,设置消息预览与时间
		if (conversation.getLastMessage() != null) {
			EMMessage lastMsg = conversation.getLastMessage();
			holder.getItemText().setText(getMessagePreview(lastMsg));
			holder.getItemTime().setText(
					DateUtils.formatTimeAgo(lastMsg.getMsgTime()));
		} else {
			// Empty strings clear the preview and time left in a recycled row.
			holder.getItemText().setText("");
			holder.getItemTime().setText("");
		}
		
		
		AppManager.log('i', TAG, "position-->" + position + "\nclicks size-->" + clickListeners.size());
		
		ChatItemClickListener listener;
		// Positions not yet cached get new listeners, up to this one when a later row comes
		// first. Later calls reuse them and point them at the row's current holder.
		if (position + 1 > clickListeners.size()) {
			AppManager.log('i', TAG, "create new click");
			// Example: an empty cache and position 3 adds listeners for 0 to 3, all holding this
			// holder; 0 to 2 get their own holder on their next getView.
			while (clickListeners.size() <= position) {
				clickListeners.add(new ChatItemClickListener(holder, clickListeners.size()));
			}
			listener = clickListeners.get(position);
		} else {
			AppManager.log('i', TAG, "use old click");
			listener = clickListeners.get(position);
			listener.setHolder(holder);
		}
		
		//设置内容
		holder.getItemMsgText().setText(user.getExtraInfo().getText());
		
		//设置消息区点击事件
		holder.getItemArea().setOnClickListener(listener);
		holder.getItemMsgArea().setOnClickListener(listener);
		//设置长按事件
		holder.getItemArea().setOnLongClickListener(listener);
		holder.getItemMsgArea().setOnLongClickListener(listener);
		
		return convertView;
	}
	
	/**
	 * Holds a fixed position, not a user, so after a resort it acts on whichever user now sits at
	 * that position.
	 */
	class ChatItemClickListener implements View.OnClickListener, View.OnLongClickListener{

		private ChatListItemHolder holder;
		private ChatUser user;
		
		private int position;
		

		/**
		 * 创建一个ChatUser用户项监听器
		 * @param holder
		 * @param position 当前列表项的位置 
		 */
		public ChatItemClickListener(ChatListItemHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}
		
		public void setHolder(ChatListItemHolder holder) {
			this.holder = holder;
		}
		
		@Override
		public void onClick(View v) {
			
			AppManager.log('d', "chat item click", "click position-->" + position);
			
			// Positions past the end of the current list are ignored.
			if(position > users.size() - 1 || users.size() == 0) {
				return;
			}
			
			user = users.get(position);
			
			switch (v.getId()) {
			case R.id.chat_list_item_area:
				// Only the position reaches the callback: the item area accepts and the message
				// area rejects, while other view ids do nothing.
				listener.onAccept(position);
				break;
			case R.id.chat_list_item_msg_area:
				listener.onReject(position);
				break;
			}
		}
		
		@Override
		public boolean onLongClick(View v) {
			
			AppManager.log('d', "item long click", "on long click");
			
			// Returns false for a stale position so the press is not consumed.
			if(position > users.size() - 1 || users.size() == 0) {
				return false;
			}
			
			switch (v.getId()) {
			case R.id.chat_list_item_area:
			case R.id.chat_list_item_msg_area:
				//删除聊天记录
				listener.onRemove(position);
				break;
			}
			
			// Consumed, so no click follows on release.
			return true;
		}
		
	}
	
	@Override
	public void notifyDataSetChanged() {
		
		if(users != null) {
			users.clear();
			// Recopies from the source list so additions and removals there appear, then resorts
			// before redrawing.
			users.addAll(sourceUsers);
		}
		
		sortUsers();
		super.notifyDataSetChanged();
	}
	
	private void sortUsers() {
		
		// Sorting is skipped for fewer than two users, and a new comparator is made for each sort.
		if(users != null && users.size() >= 2) {
			Collections.sort(users, new ChatListComparator(this));
		}
		
	}
	
	
	/**
	 * Activity关闭时释放占用的资源
	 */
	public void release() {
		// After this, getCount and getView dereference null lists, so the adapter must not be
		// shown again.
		if(clickListeners != null) {
			clickListeners.clear();
			clickListeners = null;
		}
		if(users != null) {
			users.clear();
			users = null;
		}
	}
}
