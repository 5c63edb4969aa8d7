/*
 * Robolectric tests of the message center's two tabs: replies to the user's own posts, and private
 * chats started about them. Both tests sign the app user up, act as other people through apiPost
 * or the chat client, open the tabs from the home screen with openMessages, and then watch unread
 * marks appear on rows, tabs and the home screen and go once the item is opened. postOwnMessage
 * posts through a second session of the same account, and its answer carries that session's sid
 * for later calls made as the owner. row builds a fresh view for a position, so each check sees
 * the adapter's current data.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatra.AppTestCase;
import com.dalvatra.R;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.activity.ChatActivity;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.activity.NewDetailActivity;
import com.dalvatra.adapter.PrivateChatListAdapter;
import com.dalvatra.database.ChatUserDao;
import com.dalvatra.fragment.PrivateChatFragment;
import com.dalvatra.model.ChatUser;
import com.dalvatra.service.ChatLogin;
import com.dalvatra.ui.widget.PullToRefreshGridView;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.dalvatra.util.Md5Util;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RemindersTest extends AppTestCase {

	/** The signed-up user posts a message from another session of theirs; answers its JSON. */
	private static JSONObject postOwnMessage(String name) throws Exception {
		// User type 3 with the MD5 hex of the password logs in by name; every account here is
		// registered with pw123456.
		String sid = apiPost(null, "users/login", "user_type=3&access_token=" + Md5Util.md5Hex("pw123456") + "&user_identity=" + name).getString("sid");
		// The sid is put into the returned message JSON so that callers can act as the owner
		// later.
		return apiPost(sid, "messages/create", "category_id=3&text=" + name).put("sid", sid);
	}

	/** Taps the home screen's messages entry and opens the reply and private tabs it starts. */
	private static ActivityController<CategoryTabHomeNew> openMessages(HomePageActivity home) {
		home.findViewById(R.id.home_messages).performClick();
		return Robolectric.buildActivity(CategoryTabHomeNew.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	private static View row(AdapterView<?> list, int position) {
		// A fresh view from the adapter rather than the one on screen, so it reflects what the
		// adapter holds now.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void replyTabShowsACommentUnreadUntilOpened() throws Exception {
		HomePageActivity home = signUp("replyowner", "pw123456");
		JSONObject message = postOwnMessage("replyowner");
		String other = apiPost(null, "users/register", "user_pwd=pw123456&user_name=replier").getString("sid");
		// A comment from a second account on the owner's message is what produces the reply
		// reminder.
		apiPost(other, "comments/create", "text=hi&message_id=" + message.getLong("message_id"));

		CategoryTabHomeNew tabs = openMessages(home).get();
		// The reply tab's view exists only some time after the activity does, so its presence is
		// awaited first.
		waitFor(() -> tabs.findViewById(R.id.msg_reply_content) != null);
		PullToRefreshGridView pull = (PullToRefreshGridView) tabs.findViewById(R.id.msg_reply_content);
		AdapterView<?> grid = pull.getRefreshableView();
		// Both the row and the tab's unread badge must show before the row is inspected.
		waitFor(() -> grid.getAdapter().getCount() == 1 && tabs.findViewById(R.id.actionbar_tab_unread1).isShown());
		TextView unread = (TextView) row(grid, 0).findViewById(R.id.reply_msg_uread_tag);
		assertEquals(View.VISIBLE, unread.getVisibility());
		// The row's badge counts the one unread comment.
		assertEquals("1", unread.getText().toString());
		ImageView tile = (ImageView) row(grid, 0).findViewById(R.id.reply_msg_background);
		// The tile's background image loads asynchronously.
		waitFor(() -> tile.getDrawable() != null);

		grid.performItemClick(row(grid, 0), 0, 0);
		// The click clears the row's mark at once, before the detail screen is built.
		assertEquals(View.GONE, row(grid, 0).findViewById(R.id.reply_msg_uread_tag).getVisibility());
		Robolectric.buildActivity(NewDetailActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
		// Opening the detail marks the reminder read on the server, so the unread count for
		// reminder_type 1 drops to 0.
		waitFor(() -> apiPost(message.getString("sid"), "notifications/unreadCount", "reminder_type=1").getInt("unread_count") == 0);
		// A pull refresh reads the reminders again, which hides the tab's badge.
		pull.doPullRefreshing(true, 0);
		waitFor(() -> !tabs.findViewById(R.id.actionbar_tab_unread1).isShown());

		// the message deleted, a refresh empties the grid and tells it so
		boolean[] told = new boolean[1];
		// The observer is registered before the delete so that the change reported by the refresh
		// that empties the grid is not missed.
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		apiPost(message.getString("sid"), "messages/delete", "message_id=" + message.getLong("message_id"));
		pull.doPullRefreshing(true, 0);
		waitFor(() -> told[0]);
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void privateTabShowsAChatUnreadUntilOpened() throws Exception {
		JSONObject sender = apiPost(null, "users/register", "user_pwd=pw123456&user_name=chatsender");
		HomePageActivity home = signUp("chatowner", "pw123456");
		// This intent holds the owner's chat name and password; it addresses the messages below
		// and runs the service later.
		Intent chatLogin = shadowOf(app).getNextStartedService();
		JSONObject message = postOwnMessage("chatowner");

		// the other person logs in to chat and writes about the user's message, as its chat screen would
		boolean[] done = new boolean[1];
		EMCallBack callback = new EMCallBack() {
			public void onSuccess() { done[0] = true; }
			public void onError(int code, String error) { }
			public void onProgress(int progress, String status) { }
		};
		// The test's chat client logs in as the sender first; the service logs in as the owner
		// only after the logout below.
		EMChatManager.getInstance().login(sender.getString("easemob_name"), sender.getString("easemob_pwd"), callback);
		waitFor(() -> done[0]);
		// a message without the app's attribute first: it is filed nowhere
		EMMessage unfiled = EMMessage.createSendMessage(EMMessage.Type.TXT);
		unfiled.addBody(new TextMessageBody("无名"));
		unfiled.setReceipt(chatLogin.getStringExtra(ChatLogin.EXTRA_USER_NAME));
		EMChatManager.getInstance().sendMessage(unfiled, callback);
		// status turns SUCCESS once the relay has accepted the message, so both sends are done
		// before the logout.
		waitFor(() -> unfiled.status == EMMessage.Status.SUCCESS);
		EMMessage chat = EMMessage.createSendMessage(EMMessage.Type.TXT);
		chat.addBody(new TextMessageBody("你好"));
		chat.setReceipt(chatLogin.getStringExtra(ChatLogin.EXTRA_USER_NAME));
		// The attribute ties the chat to the owner's message by id, background type and text;
		// without it the message is filed nowhere, as the first one was.
		chat.setAttribute("attribute", new JSONObject().put("customFlag", message.getString("message_id"))
				.put("msgId", message.getLong("message_id")).put("msgBackgroundType", 1)
				.put("msgText", "chatowner").toString());
		EMChatManager.getInstance().sendMessage(chat, callback);
		waitFor(() -> chat.status == EMMessage.Status.SUCCESS);
		EMChatManager.getInstance().logout();

		// Running ChatLogin as the owner pulls the waiting messages, which raises the home
		// screen's private unread mark.
		Robolectric.buildIntentService(ChatLogin.class, chatLogin).create().handleIntent();
		waitFor(() -> home.findViewById(R.id.home_private_unread).getVisibility() == View.VISIBLE);
		ActivityController<CategoryTabHomeNew> tabs = openMessages(home);
		waitFor(() -> tabs.get().findViewById(R.id.private_chat_list) != null && tabs.get().findViewById(R.id.private_chat_list).isShown());
		ListView list = ((PullToRefreshListView) tabs.get().findViewById(R.id.private_chat_list)).getRefreshableView();
		// Only the message with the attribute makes a row; the unfiled one is absent.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("你好", ((TextView) row(list, 0).findViewById(R.id.chat_list_item_text)).getText().toString());
		// The black cover stays GONE while the chat is unread and shows once it has been opened.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.chat_list_item_black_cover).getVisibility());
		assertEquals(View.VISIBLE, tabs.get().findViewById(R.id.actionbar_tab_unread2).getVisibility());
		ImageView texture = (ImageView) row(list, 0).findViewById(R.id.chat_list_item_msg_back);
		waitFor(() -> texture.getDrawable() != null);

		// a chat opened for a user without message info closes and stores nobody
		Bundle bare = new Bundle();
		bare.putParcelable(ChatActivity.EXTRA_CHAT_USER, new ChatUser());
		// A ChatUser without message info makes the chat finish during create, and the DAO still
		// holds only the one chat user from before.
		assertTrue(Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra(ChatActivity.EXTRA_BUNDLE, bare)).create().get().isFinishing());
		assertEquals(1, new ChatUserDao(app).loadAll().size());

		row(list, 0).findViewById(R.id.chat_list_item_area).performClick();
		tabs.pause().stop();
		Robolectric.buildActivity(ChatActivity.class, shadowOf(tabs.get()).getNextStartedActivity()).setup().pause().stop().destroy();
		// Opening the chat and coming back through the full lifecycle makes the tabs resume, which
		// redraws the row as read and hides the tab's badge.
		tabs.restart().start().resume();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.chat_list_item_black_cover).getVisibility());
		assertEquals(View.GONE, tabs.get().findViewById(R.id.actionbar_tab_unread2).getVisibility());

		// a list drawn first at a later row, as one restored to it is, draws it
		ChatUser user = (ChatUser) list.getAdapter().getItem(0);
		assertNotNull(new PrivateChatListAdapter(Arrays.asList(user, user), PrivateChatFragment.instance).getView(1, null, list));
		// a long press, which asks to remove the chat, is consumed, so no tap follows on release
		assertTrue(row(list, 0).findViewById(R.id.chat_list_item_area).performLongClick());
	}
}
