/*
 * Robolectric tests drive LoginActivity through every way in: joining, logging in with an existing
 * account, QQ and Weibo sign-in, and the automatic login from a saved sign-in. Each test starts
 * the screen with startUntilButtons, which waits for the button area to show before any click. It
 * then works the dialogs the clicks open and checks the outcome with loggedIn, which waits for the
 * activity to finish and then inspects the started home intent, the stored userInfo, the ChatLogin
 * service intent and the JPush log. The SharedPrefHelper values are the state that carries a login
 * from one screen start to the next.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvatra.ApplicationContext;
import com.dalvatra.AppTestCase;
import com.dalvatra.R;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.activity.LoginActivity;
import com.dalvatra.service.ChatLogin;
import com.dalvatra.util.SharedPrefHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends AppTestCase {

	@Test
	public void joinNowRegistersAndOpensHomeWithTheForwardedTarget() throws Exception {
		// The target rides on the login intent under the "targetIntent" extra and must come back
		// as the same extra on the home intent, compared by action.
		Intent target = new Intent("com.dalvatra.TARGET");
		LoginActivity login = startUntilButtons(new Intent(app, LoginActivity.class).putExtra("targetIntent", target));
		login.findViewById(R.id.login_join_now).performClick();
		fill("joiner1", "secret1");
		loggedIn(login, "joiner1");
		// loggedIn only peeked at the home intent, so it is still queued to be taken here.
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals("com.dalvatra.TARGET", ((Intent) home.getParcelableExtra("targetIntent")).getAction());
	}

	@Test
	public void existingAccountLogsInFromItsDialog() throws Exception {
		LoginActivity login = loggedOut("regular1");
		login.findViewById(R.id.login_exist_user).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the dialog shows at its layout's 300dp width
		shadowOf(Looper.getMainLooper()).idle();
		// Layout has run only after the idle above, so the root view's width is known here.
		assertEquals(300, dialog.findViewById(R.id.custom_dialog_btn).getRootView().getWidth());
		// the name is filled in from the last login on this device
		assertEquals("regular1", text(dialog, R.id.custom_dialog_username_edit));
		((EditText) dialog.findViewById(R.id.custom_dialog_password_edit)).setText("secret1");
		dialog.findViewById(R.id.custom_dialog_btn).performClick();
		loggedIn(login, "regular1");
		// loggedOut removed selfLogin, so finding the name in it again shows that the dialog login
		// stored the account anew.
		assertTrue(SharedPrefHelper.getValue(app, "selfLogin", "").contains("regular1"));
	}

	@Test
	public void badInputIsRefusedWithItsMessage() throws Exception {
		LoginActivity login = loggedOut("taken1");
		login.findViewById(R.id.login_join_now).performClick();
		// Both fields are checked in one send: a one-character name and a five-character password
		// each show their own error, while at the next send the password error stays hidden and
		// text answers null for it.
		assertErrors(fill("a", "12345"), "请输入2-16位字符", "密码至少6位");
		assertErrors(fill("ab_c", "secret1"), "仅支持数字或字母", null);
		// A name that passes the local checks goes to the server, which refuses it because
		// loggedOut already registered it; the answer arrives later, hence the wait.
		Dialog register = fill("taken1", "secret1");
		waitFor(() -> "该用户名已被注册".equals(text(register, R.id.custom_dialog_username_edit_wrong)));

		// The existing-account dialog keeps the same local rules as the join dialog.
		login.findViewById(R.id.login_exist_user).performClick();
		assertErrors(fill("x", "12345"), "请输入2-16位字符", "密码至少6位");
		Dialog existing = fill("nobody1", "secret1");
		waitFor(() -> "用户名不存在".equals(text(existing, R.id.custom_dialog_username_edit_wrong)));
		// The error is read from existing, so this second send goes through the dialog that is
		// still open.
		fill("taken1", "wrong12");
		// the server's own message, shown under the name
		waitFor(() -> "密码错误".equals(text(existing, R.id.custom_dialog_username_edit_wrong)));
		// No refused input finishes the login screen.
		assertTrue(!login.isFinishing());
	}

	@Test
	public void savedAccountLogsInByItselfOnTheNextStart() throws Exception {
		signUp("again1", "secret1");
		// Clearing the log keeps the JPush line written during signUp from satisfying loggedIn's
		// wait for this new start.
		ShadowLog.clear();
		// With the sign-in still saved, the new screen logs in with no click.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		loggedIn(next, "again1");

		// a stored user that lacks a required key is no user, not a half-filled one
		JSONObject stored = new JSONObject(SharedPrefHelper.getValue(app, "userInfo", ""));
		stored.remove("gender");
		SharedPrefHelper.putValue(app, "userInfo", stored.toString());
		// The notify follows the write so that the current user is checked against the edited
		// JSON.
		ApplicationContext.notifyUserInfoChanged();
		assertNull(ApplicationContext.getCurrentUser());
	}

	@Test
	public void qqSignsInAndAgainOnTheNextStart() throws Exception {
		LoginActivity login = startUntilButtons(null);
		login.findViewById(R.id.login_tencent).performClick();
		// answerSignIn takes the request the QQ click started and returns RESULT_OK to it.
		answerSignIn(login, Activity.RESULT_OK);
		JSONObject user = loggedIn(login, "QQ用户");
		assertEquals("1", SharedPrefHelper.getValue(app, "loginUserType", null));
		assertNextStartIs(user);
	}

	@Test
	public void weiboSignsInAfterACancelledQqTry() throws Exception {
		LoginActivity login = startUntilButtons(null);
		login.findViewById(R.id.login_tencent).performClick();
		// A cancelled QQ result leaves the screen open with its buttons working, so the Weibo
		// sign-in can follow on the same screen.
		answerSignIn(login, Activity.RESULT_CANCELED);
		login.findViewById(R.id.login_sina).performClick();
		answerSignIn(login, Activity.RESULT_OK);
		JSONObject user = loggedIn(login, "微博用户");
		// the Weibo profile came from the address config.properties names
		String uid = new JSONObject(SharedPrefHelper.getValue(app, "weiboLogin", null)).getString("uid");
		// The uid stored from the Weibo sign-in must equal the idstr of the stored profile, tying
		// the fetched profile to that sign-in.
		assertEquals(uid, new JSONObject(SharedPrefHelper.getValue(app, "weiboInfo", null)).getString("idstr"));
		assertNextStartIs(user);
	}

	/**
	 * A null intent builds the activity with a default one; callers click the buttons only after
	 * the button area has become visible.
	 */
	private LoginActivity startUntilButtons(Intent intent) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		waitFor(() -> login.findViewById(R.id.login_btns_area).getVisibility() == View.VISIBLE);
		return login;
	}

	/** Joins with the name, then leaves no saved login, as after logging out. */
	private LoginActivity loggedOut(String name) throws Exception {
		signUp(name, "secret1");
		// Only selfLogin goes; the account stays on the server, so the name counts as taken and
		// the existing-account dialog can log into it with secret1.
		SharedPrefHelper.removeValue(app, "selfLogin");
		return startUntilButtons(null);
	}

	/**
	 * An error view that is not VISIBLE reads as null, so assertErrors can pass null for a field
	 * that must show no error.
	 */
	private static String text(Dialog dialog, int id) {
		TextView view = (TextView) dialog.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private static void assertErrors(Dialog dialog, String nameError, String passwordError) {
		assertEquals(nameError, text(dialog, R.id.custom_dialog_username_edit_wrong));
		assertEquals(passwordError, text(dialog, R.id.custom_dialog_password_edit_wrong));
	}

	/** Plays the QQ or Weibo sign-in screen that the stand-in opened: answers it with the result. */
	private static void answerSignIn(LoginActivity login, int resultCode) {
		// getNextStartedActivityForResult also takes the request off the shadow's queue, so two
		// sign-ins in a row each answer their own request.
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		shadowOf(login).receiveResult(request, resultCode, null);
	}

	/**
	 * What every way in leaves: the home screen opened (its intent left to peek at), the chat login
	 * started with the server's chat account, the user stored and the push alias and tags set.
	 */
	private JSONObject loggedIn(LoginActivity login, String name) throws Exception {
		// Finishing is the first sign that login completed; every other check runs only after it.
		waitFor(login::isFinishing);
		assertEquals(HomePageActivity.class.getName(),
				shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
		JSONObject user = new JSONObject(SharedPrefHelper.getValue(app, "userInfo", null));
		// startsWith rather than equals, because QQ and Weibo names carry the given text as a
		// prefix and assertNextStartIs passes an empty name to match any.
		assertTrue(user.getString("user_name").startsWith(name));
		Intent chat = shadowOf(login).getNextStartedService();
		assertEquals(ChatLogin.class.getName(), chat.getComponent().getClassName());
		assertEquals(user.getString("easemob_name"), chat.getStringExtra(ChatLogin.EXTRA_USER_NAME));
		assertEquals(user.getString("easemob_pwd"), chat.getStringExtra(ChatLogin.EXTRA_PASSWORD));
		// The JPush success line is logged later than the finish, so the log is polled; callers
		// clear it before a second start so that an older line cannot match.
		waitFor(() -> ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> "成功设置了别名和标签!".equals(l.msg)));
		return user;
	}

	/** A new start with the saved sign-in logs in by itself, as the same user. */
	private void assertNextStartIs(JSONObject user) throws Exception {
		// Removing userInfo makes the new start rebuild the user from the saved sign-in instead of
		// reusing the stored profile; equal user_id values show that it is the same account.
		SharedPrefHelper.removeValue(app, "userInfo");
		ShadowLog.clear();
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(user.getLong("user_id"), loggedIn(next, "").getLong("user_id"));
	}
}
