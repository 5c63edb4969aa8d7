/*
 * Robolectric tests of random pairing between the app's user and a second account that is played
 * directly through the server API and the chat relay. waitingPartner puts that account in the pool
 * first; startPairing then signs the app user up, runs the ChatLogin service by hand until the
 * chat client is connected, and opens PairingActivity from the home screen. pairedChat takes the
 * ChatActivity the pairing screen starts. On the partner's side, fetch and send read and write
 * relay messages whose attribute JSON has the shape the app writes. The countdown is driven by
 * advancing the main looper's clock in whole seconds.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatra.AppTestCase;
import com.dalvatra.R;
import com.dalvatra.activity.ChatActivity;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.activity.PairingActivity;
import com.dalvatra.service.ChatLogin;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.dalvatra.ui.widget.RoundProgressBar;
import com.easemob.chat.EMChatManager;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PairingTest extends AppTestCase {

	/** The other user, on a phone of its own: signs up and asks for a partner once, so it waits in the pool. */
	private static JSONObject waitingPartner(String name) throws Exception {
		// The register answer carries the sid and easemob credentials that the other helpers read.
		JSONObject partner = apiPost(null, "users/register", "user_pwd=pw123456&user_name=" + name);
		// With nobody waiting, the ask answers with no user field, which proves the pool was empty
		// and leaves this account waiting in it.
		assertFalse(apiPost(partner.getString("sid"), "users/checkPrivateMessageUsers", "").has("user"));
		return partner;
	}

	/** Signs up, lets the login's chat service sign in to the chat relay, taps the home screen's pairing entry and returns the pairing screen. */
	private static PairingActivity startPairing(String name) throws Exception {
		HomePageActivity home = signUp(name, "pw123456");
		// Under Robolectric the service that login started is only queued, so it is built and run
		// here with that same intent.
		Robolectric.buildIntentService(ChatLogin.class, shadowOf(home.getApplication()).getNextStartedService()).create().handleIntent();
		// Pairing needs the chat connection, so the tap waits for it.
		waitFor(() -> EMChatManager.getInstance().isConnected());
		home.findViewById(R.id.home_pairing).performClick();
		return Robolectric.buildActivity(PairingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** The partner's next message from the chat relay. */
	private static JSONObject fetch(JSONObject partner) throws Exception {
		// A one-element array lets the lambda keep the last answer it polled.
		JSONArray[] got = new JSONArray[1];
		// Polls the relay until the partner has at least one message; only the first one is
		// returned.
		waitFor(() -> (got[0] = apiPost(null, "chat/fetch", "username=" + partner.getString("easemob_name") + "&password="
				+ partner.getString("easemob_pwd")).getJSONArray("messages")).length() > 0);
		return got[0].getJSONObject(0);
	}

	/** The partner sends text to em, with the paired attribute the app writes. */
	private static void send(JSONObject partner, String em, String text, boolean offline) throws Exception {
		// attribute is a JSON string nested inside attributes, which is how attribute() parses it
		// back; isOffline true marks the partner as having left.
		JSONObject attribute = new JSONObject().put("isPaired", true).put("isOffline", offline).put("headerUrl", "");
		apiPost(null, "chat/send", new JSONObject().put("msg_id", text).put("from", partner.getString("easemob_name"))
				.put("to", em).put("type", "txt").put("body", new JSONObject().put("text", text))
				.put("attributes", new JSONObject().put("attribute", attribute.toString())).toString());
	}

	/** Presses a button of the latest dialog, which must be showing this message. */
	private static void press(String message, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Idling runs the work the click posted before the caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the pairing screen to find a partner and opens the chat it starts. */
	private static ActivityController<ChatActivity> pairedChat(PairingActivity pairing) throws Exception {
		waitFor(() -> shadowOf(pairing).peekNextStartedActivity() != null);
		// The pairing screen finishes itself as it starts the chat.
		assertTrue(pairing.isFinishing());
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(pairing).getNextStartedActivity()).setup();
	}

	private static JSONObject attribute(JSONObject message) throws Exception {
		return new JSONObject(message.getJSONObject("attributes").getString("attribute"));
	}

	@Test
	public void twoUsersArePairedChatAndTheOneLeftIsTold() throws Exception {
		JSONObject partner = waitingPartner("pairpartner");
		ChatActivity chat = pairedChat(startPairing("pairfinder")).get();
		assertEquals("随机配对", ((TextView) chat.findViewById(R.id.nav_title)).getText().toString());
		assertTrue(((TextView) chat.findViewById(R.id.chat_room_paired_hint_text)).getText().toString().matches("你们的匹配度为\\d+%"));
		// The partner learns the app user's chat name from the server's pairing answer, and send
		// must address its messages to that name.
		String em = apiPost(partner.getString("sid"), "users/checkPrivateMessageUsers", "").getJSONObject("user").getString("easemob_name");

		((EditText) chat.findViewById(R.id.chat_room_write_text)).setText("你好");
		chat.findViewById(R.id.chat_room_send_btn).performClick();
		JSONObject hello = fetch(partner);
		assertEquals("你好", hello.getJSONObject("body").getString("text"));
		assertTrue(attribute(hello).getBoolean("isPaired"));

		send(partner, em, "嗨", false);
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chat_room_text_list)).getRefreshableView();
		// Two rows are the greeting sent above and the partner's reply, so the count shows that
		// the incoming message reached the chat screen.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A message flagged offline makes the chat raise a dialog, and confirming that dialog
		// finishes the chat.
		send(partner, em, "对方已退出", true);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		press("对方已退出与你的对话", DialogInterface.BUTTON_POSITIVE);
		assertTrue(chat.isFinishing());
	}

	@Test
	public void theOneWhoRepairsTellsThePartnerAndItsChatIsDeleted() throws Exception {
		JSONObject partner = waitingPartner("repairpartner");
		ActivityController<ChatActivity> chat = pairedChat(startPairing("repairer"));
		// nav_right asks to pair again; confirming sends the partner a goodbye flagged isOffline
		// and starts a new PairingActivity.
		chat.get().findViewById(R.id.nav_right).performClick();
		press("重新配对将离开此页面", DialogInterface.BUTTON_POSITIVE);
		JSONObject bye = fetch(partner);
		assertEquals("对方已退出", bye.getJSONObject("body").getString("text"));
		assertTrue(attribute(bye).getBoolean("isOffline"));
		assertEquals(PairingActivity.class.getName(), shadowOf(chat.get()).getNextStartedActivity().getComponent().getClassName());
		// The conversation is checked only after the chat is destroyed, under the name the goodbye
		// came from, and must hold no messages then.
		chat.pause().stop().destroy();
		assertEquals(0, EMChatManager.getInstance().getConversation(bye.getString("from")).getMsgCount());
	}

	@Test
	public void aLoneUserTimesOutAndIsOfferedTheRetry() throws Exception {
		PairingActivity pairing = startPairing("lonely");
		RoundProgressBar bar = (RoundProgressBar) pairing.findViewById(R.id.pairing_pb);
		idle(50);
		// After 50 seconds the bar reads 50, within 1, so progress grows by one unit each second.
		assertEquals(50f, bar.getProgress(), 1f);
		pairing.onBackPressed();
		// Back asks whether to give up waiting; the negative button keeps waiting, so the screen
		// stays open.
		press("是否放弃等待？", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(pairing.isFinishing());

		// 51 more seconds pass the 100-second end of the countdown, where the retry is offered.
		idle(51);
		press("配对未成功，是否重新匹配？", DialogInterface.BUTTON_POSITIVE);
		idle(1);
		// Retrying restarts the countdown from zero: one second later the bar reads about 1.
		assertEquals(1f, bar.getProgress(), 0.2f);
		idle(100);
		press("配对未成功，是否重新匹配？", DialogInterface.BUTTON_NEGATIVE);
		// Declining the second offer finishes the screen.
		assertTrue(pairing.isFinishing());
		// once the cancel has reached the server, the next one to ask waits rather than meeting this user
		long sent = System.currentTimeMillis();
		// This waits half a second of wall clock, not looper time, so the cancel request has time
		// to travel; waitingPartner then asserts that the next ask finds nobody.
		waitFor(() -> System.currentTimeMillis() > sent + 500);
		waitingPartner("afterlonely");
	}

	@Test
	public void aPairingScreenDestroyedWhileWaitingStopsWaiting() throws Exception {
		PairingActivity pairing = startPairing("rotated");
		idle(1);
		// Instrumentation calls onDestroy directly without finishing the activity, and the
		// countdown must stop with it.
		new Instrumentation().callActivityOnDestroy(pairing);
		// past the end of the countdown, which would offer the retry
		idle(101);
		// No alert dialog was ever created in this test, so the end of the countdown raised
		// nothing after the destroy.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Advances the main looper's clock and runs every task due in that span, which is how the
	 * countdown ticks without any real waiting.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
