/*
 * Runs a two-account private chat through the app's chat screens and the chat client library on
 * one emulated phone. The phone switches accounts by logging the client out and rerunning the
 * ChatLogin service with each account's saved start intent. The single test builds Ann's post and
 * has Bob open a chat from its detail screen and send three kinds of message. It then checks Ann's
 * notification, her view of the chat and her reply, and Bob's reopened chat. Helpers find the
 * login intent, switch accounts, send text, read the conversation and build list rows.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatra.AppTestCase;
import com.dalvatra.R;
import com.dalvatra.activity.ChatActivity;
import com.dalvatra.activity.NewDetailActivity;
import com.dalvatra.model.Message2;
import com.dalvatra.service.ChatLogin;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.dalvatra.util.Md5Util;
import com.dalvatra.util.SharedPrefHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChatTest extends AppTestCase {

	/**
	 * Bob private-messages Ann from her message's detail screen and sends a text, a picked image and a
	 * voice message; Ann, with no chat open, gets the notification, opens it and sees all three,
	 * and her reply shows in Bob's open chat.
	 */
	@Test
	public void twoAccountsExchangeTextImageAndVoice() throws Exception {
		// each phone's home screen then goes away, so none files the messages that arrive
		new Instrumentation().callActivityOnDestroy(signUp("chatann", "secret1"));
		// The sign-up just queued a ChatLogin start intent for Ann; it is taken now, before Bob's
		// sign-up queues his own.
		Intent annChat = chatLogin();
		// A second login over the API gives Ann a session to post with.
		String sid = apiPost(null, "users/login", "user_type=3&user_identity=chatann&access_token=" + Md5Util.md5Hex("secret1")).getString("sid");
		long id = apiPost(sid, "messages/create", "text=hello").getLong("message_id");
		// as a feed row shows it to another user
		Message2 post = Message2.fromJson(apiPost(null, "messages/show", "message_id=" + id));
		SharedPrefHelper.removeValue(app, "selfLogin");
		new Instrumentation().callActivityOnDestroy(signUp("chatbob", "secret2"));
		Intent bobChat = chatLogin();
		// Bob must hold the chat connection before his chat screen opens, since everything he
		// sends goes through it.
		switchTo(bobChat);

		Intent detail = new Intent(app, NewDetailActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("msg", post);
		detail.putExtra("data", data);
		NewDetailActivity screen = Robolectric.buildActivity(NewDetailActivity.class, detail).setup().get();
		// The more button is looked up again on each poll, because it may be absent until the
		// detail screen fills in.
		waitFor(() -> screen.findViewById(R.id.category_content_msg_more) != null);
		screen.findViewById(R.id.category_content_msg_more).performClick();
		// The popup just shown is the newest window, so it is the last entry in the global window
		// list; tapping its item 1 must start a chat with the post's author.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		((ListView) windows.get(windows.size() - 1).findViewById(R.id.category_cotent_item_more_listView))
				.performItemClick(null, 1, 1);
		// Peek leaves the intent queued, so the next line can still take it.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent toAnn = shadowOf(screen).getNextStartedActivity();
		ActivityController<ChatActivity> bob = Robolectric.buildActivity(ChatActivity.class, toAnn).setup();
		ChatActivity b = bob.get();

		send(b, "你好");
		b.findViewById(R.id.chat_room_send_more).performClick();
		b.findViewById(R.id.chat_room_select_pic).performClick();
		pickFromGallery(b);
		// Clicks the second item of the dialog that the image pick raises.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		b.findViewById(R.id.chat_room_send_voice).performClick();
		View talk = b.findViewById(R.id.chat_room_press_to_talk);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holding the talk button for 1.1 s makes a recording that Ann's row must show as 1".
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// The wait ends only when Bob's conversation holds three messages and every one he sent
		// has reached SUCCESS.
		waitFor(() -> sent(b, 3));
		// Bob's chat is destroyed before the switch, so no chat screen is open when Ann's account
		// receives the messages.
		bob.pause().stop().destroy();

		switchTo(annChat);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification text is polled until it reaches the exact expected text with the count
		// 3, so all three messages have been counted.
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()
				&& "你有3条私信未读".equals(shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
		Notification note = shadowOf(nm).getAllNotifications().get(0);
		ActivityController<ChatActivity> ann = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(note.contentIntent).getSavedIntent()).setup();
		ChatActivity a = ann.get();
		// Ann's chat must show Bob's avatar: the URL Bob's chat holds as his own equals the one
		// Ann's chat holds for her partner.
		assertEquals(b.getChatUser().getMyHeaderUrl(), a.getChatUser().getHeaderUrl());
		assertEquals("你好", ((TextView) row(a, 0).findViewById(R.id.chat_from_text_content)).getText().toString());
		assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.chat_from_image_content).getVisibility());
		assertEquals("1\"", ((TextView) row(a, 2).findViewById(R.id.chat_voice_from_length)).getText().toString());
		send(a, "收到");
		waitFor(() -> sent(a, 4));
		ann.pause().stop().destroy();

		// Bob's chat is rebuilt from the same intent before his account logs back in, so it is
		// open when Ann's reply arrives.
		ChatActivity bobAgain = Robolectric.buildActivity(ChatActivity.class, toAnn).setup().get();
		switchTo(bobChat);
		// Four messages: the three Bob sent plus Ann's reply.
		waitFor(() -> conversation(bobAgain).getMsgCount() == 4);
		assertEquals("收到", ((TextView) row(bobAgain, 3).findViewById(R.id.chat_from_text_content)).getText().toString());

		// the picture's row, recycled for a sent picture whose file is gone, keeps neither its picture nor its tap
		View picture = row(bobAgain, 1);
		ImageView content = (ImageView) picture.findViewById(R.id.chat_to_image_content);
		// Waiting for the tap listener ensures the row was fully bound to the real picture;
		// without it, the check below would pass trivially.
		waitFor(content::hasOnClickListeners);
		EMMessage gone = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		gone.addBody(new ImageMessageBody(new File(app.getCacheDir(), "gone.png")));
		// The FAIL status is set directly, and the file gone.png is only named here, never
		// written.
		gone.status = EMMessage.Status.FAIL;
		conversation(bobAgain).addMessage(gone);
		ListView list = ((PullToRefreshListView) bobAgain.findViewById(R.id.chat_room_text_list)).getRefreshableView();
		// Passing the picture row as convertView makes the adapter rebind that same view for
		// position 4, the message just added, as list recycling would.
		list.getAdapter().getView(4, picture, list);
		assertFalse(content.hasOnClickListeners());
		assertEquals(R.drawable.default_image, shadowOf(content.getDrawable()).getCreatedFromResId());
	}

	/** The ChatLogin intent the last login started, with that user's chat account. */
	private Intent chatLogin() {
		Intent intent;
		do {
			// Started services are consumed in order and non-ChatLogin entries are dropped, so
			// each call returns the oldest remaining ChatLogin intent.
			intent = shadowOf(app).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(ChatLogin.class.getName()));
		return intent;
	}

	/** The phone changes hands: the chat client logs out and ChatLogin logs the other account in. */
	private void switchTo(Intent login) throws Exception {
		EMChatManager.getInstance().logout();
		// Creating the service and calling startCommand (flags 0, startId 1) runs it as a normal
		// start would; the wait below returns once the client reports it is connected.
		Robolectric.buildIntentService(ChatLogin.class, login).create().startCommand(0, 1);
		waitFor(() -> EMChatManager.getInstance().isConnected());
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_room_write_text)).setText(text);
		chat.findViewById(R.id.chat_room_send_btn).performClick();
	}

	private static EMConversation conversation(ChatActivity chat) {
		// Looks the conversation up by the partner's qualified id, so it is the same one the chat
		// screen lists.
		return EMChatManager.getInstance().getConversation(chat.getChatUser().getQualifiedId());
	}

	/** The chat holds count messages and the ones it sent have reached the relay. */
	private static boolean sent(ChatActivity chat, int count) {
		EMConversation c = conversation(chat);
		for (int i = 0; i < c.getMsgCount(); i++) {
			EMMessage m = c.getMessage(i);
			// Any outgoing message not yet at SUCCESS keeps the result false even when the count
			// already matches; incoming messages are not checked.
			if (m.direct == EMMessage.Direct.SEND && m.status != EMMessage.Status.SUCCESS) {
				return false;
			}
		}
		return c.getMsgCount() == count;
	}

	private static View row(ChatActivity chat, int position) {
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chat_room_text_list)).getRefreshableView();
		// A fresh row comes from the adapter each time, with no reliance on layout or on which
		// rows are on screen.
		return list.getAdapter().getView(position, null, list);
	}
}
