/*
 * These tests drive the settings screen through Robolectric against the test server from
 * AppTestCase. Each test signs up a fresh user and reaches the screen the way a user would, by
 * clicking the home screen's entry. They check three things: that the switch states persist, that
 * logout asks first and then clears every login trace, that feedback is stored per sender, and
 * that the update check answers with either a toast or an offer dialog. Background work is awaited
 * with waitFor. The @After step puts the server's latest version back, because the update test
 * raises it.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalvatra.AppTestCase;
import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.activity.LoginActivity;
import com.dalvatra.activity.MoreSettingsNew;
import com.dalvatra.service.ChatLogin;
import com.easemob.chat.EMChatManager;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

	@After
	public void leave() {
		// The update test raises the latest version to 2. The home screen checks for updates at
		// login, so a left-over version 2 would put an update dialog in front of later tests
		// instead of the "no update" toast.
		server.setLatestVersion(1, "1.0");
	}

	/** Taps the home screen's settings entry and opens the screen it starts. */
	private static ActivityController<MoreSettingsNew> openSettings(HomePageActivity home) {
		home.findViewById(R.id.home_settings).performClick();
		// The click only records the start request. The intent is taken from home's
		// started-activity queue, which consumes it, and setup() runs the lifecycle through
		// resume. Each call therefore builds a new instance of the screen.
		return Robolectric.buildActivity(MoreSettingsNew.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	@Test
	public void switchesStayAndLogOutAsksThenLeavesNoWayBackIn() throws Exception {
		HomePageActivity home = signUp("leaver", "pw123456");
		Intent chat;
		// Sign-up may start several services. This drains the app's started-service queue until
		// ChatLogin's intent appears, discarding the others.
		do {
			chat = shadowOf(app).getNextStartedService();
		} while (!chat.getComponent().getClassName().equals(ChatLogin.class.getName()));
		Robolectric.buildIntentService(ChatLogin.class, chat).create().startCommand(0, 1);
		waitFor(() -> EMChatManager.getInstance().isConnected());

		// shake off, sound on: kept over a restart of the screen
		ActivityController<MoreSettingsNew> first = openSettings(home);
		// A click toggles a CheckBox. Shake ending unchecked and sound ending checked therefore
		// means they started checked and unchecked respectively. Destroying and reopening the
		// screen shows the state is kept outside the views.
		first.get().findViewById(R.id.setting_shake_switch).performClick();
		first.get().findViewById(R.id.setting_sound_switch).performClick();
		first.pause().stop().destroy();
		MoreSettingsNew settings = openSettings(home).get();
		assertFalse(((CheckBox) settings.findViewById(R.id.setting_shake_switch)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.setting_sound_switch)).isChecked());

		settings.findViewById(R.id.settings_logout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要注销登录吗?", shadowOf(ask).getMessage().toString());
		// Before confirming, nothing has changed yet: the screen is still open and the login
		// cookie is still stored.
		assertFalse(settings.isFinishing());
		assertFalse(app.getSharedPreferences("CookiePrefsFile", 0).getAll().isEmpty());
		JPushInterface.setDebugMode(true);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm button posted to the main thread, including the stub's JPush
		// callback, before the checks below.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(settings.isFinishing());
		assertTrue(app.getSharedPreferences("CookiePrefsFile", 0).getAll().isEmpty());
		assertFalse(app.getSharedPreferences("Preference", 0).contains("selfLogin"));
		assertNull(ApplicationContext.getCurrentUser());
		assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.equals("alias , tags []")));
		assertNull(EMChatManager.getInstance().getAccessToken());
		// The settings screen, not home, starts the login screen after logout.
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// the login screen shows its buttons and logs in no one by itself
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		waitFor(() -> login.findViewById(R.id.login_btns_area).getVisibility() == View.VISIBLE);
		// With selfLogin removed, the login screen starts no further activity on its own.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void feedbackKeepsEachTextSentWithItsUser() throws Exception {
		MoreSettingsNew settings = openSettings(signUp("feedbacker", "pw123456")).get();
		settings.findViewById(R.id.setting_feed_back).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (String text : new String[] { "希望加夜间模式", "发帖太慢" }) {
			((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> "反馈已发送，谢谢".equals(ShadowToast.getTextOfLatestToast()));
			// Without the reset, the toast from the first send would still be the latest, and the
			// second wait would pass before the second send was answered.
			ShadowToast.reset();
		}
		assertTrue(dialog.isShowing());
		long id = ApplicationContext.getCurrentUser().getUserId();
		// The server store keeps one "by=<userId> <text>" entry per send, in sending order. Two
		// sends give exactly two entries.
		assertEquals(Arrays.asList("by=" + id + " 希望加夜间模式", "by=" + id + " 发帖太慢"),
				server.getStore().getFeedbacks());
	}

	@Test
	public void updateCheckAnswersNoneThenTheDialogOfTheNewerVersion() throws Exception {
		HomePageActivity home = signUp("updater", "pw123456");
		// the home screen checks once at login
		waitFor(() -> "暂无可用更新".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		MoreSettingsNew settings = openSettings(home).get();
		settings.findViewById(R.id.setting_check_update).performClick();
		waitFor(() -> "暂无可用更新".equals(ShadowToast.getTextOfLatestToast()));

		server.setLatestVersion(2, "2.0");
		settings.findViewById(R.id.setting_check_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// showedToast looks at every toast since the last reset, so it also finds the earlier
		// "download started" toast, which the latest toast, "download finished", has replaced.
		assertTrue(ShadowToast.showedToast("下载开始"));
	}
}
