/*
 * Robolectric tests of the push paths and of the crash report. pushAndGetTapIntent broadcasts a
 * JPush custom message to the app and returns the intent saved in the notification the app raises,
 * or null when none shows. That tap intent leads to LoginActivity while the home screen has not
 * been visited and straight to NewDetailActivity after it, in both cases carrying the message from
 * the extras. logEnabled is static state on AppManager, so it is switched on for this class and
 * off again after it, leaving later classes with it off.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.dalvatra.AppManager;
import com.dalvatra.AppTestCase;
import com.dalvatra.R;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.activity.LoginActivity;
import com.dalvatra.activity.NewDetailActivity;
import com.dalvatra.model.Message2;
import com.dalvatra.util.StorageHelper;

import java.io.File;
import java.nio.file.Files;

import org.acra.ACRA;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTestCase {

	/**
	 * MESSAGE is one message with id 4711, the id assertDetail checks; EXTRAS wraps it as a quoted
	 * string under "message", so the receiver parses a JSON string nested inside the extras JSON.
	 */
	private static final String MESSAGE = "{\"message_id\":4711,\"message_type\":1,\"text\":\"推送来的秘密\","
			+ "\"create_at\":\"2015-01-01 10:00:00\",\"comments_count\":0,\"background_type\":1,"
			+ "\"background_no\":1,\"background_no2\":1}";
	private static final String EXTRAS = "{\"message\":" + JSONObject.quote(MESSAGE) + "}";

	@BeforeClass
	public static void logOn() {
		// a build with logging on, from the start of each Application
		AppManager.logEnabled = true;
	}

	@AfterClass
	public static void logOff() {
		AppManager.logEnabled = false;
	}

	@Test
	public void pushNotificationOpensTheMessageBeforeAndAfterHome() throws Exception {
		signUp("pusher", "secret1");
		// as in a new process: the user is stored, the home screen not yet visited
		AppManager.mainPageVisited = false;
		Intent login = pushAndGetTapIntent(EXTRAS);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		// The user is stored, so the login screen starts the next screen without a click.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		// Home, now visited, forwards the tap on to the message detail.
		assertDetail(shadowOf(home).getNextStartedActivity());
		// With home visited, a second push's tap intent opens the detail directly.
		assertDetail(pushAndGetTapIntent(EXTRAS));

		// a push without extras raises nothing
		notificationManager().cancelAll();
		assertNull(pushAndGetTapIntent(null));

		// a message on background number 0 opens too
		assertDetail(pushAndGetTapIntent("{\"message\":" + JSONObject.quote(MESSAGE.replace("\"background_no2\":1", "\"background_no2\":0")) + "}"));

		// a tapped JPush notification opens the home screen with the push's extras
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_MSG_ID, "m42"));
		// Receivers run on the main looper, so it is idled before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("m42", opened.getStringExtra(JPushInterface.EXTRA_MSG_ID));
	}

	@Test
	public void crashReportIsWrittenByCrashReportSender() throws Exception {
		// The wait reads the whole file as UTF-8 again and again until the exception's message
		// appears in it.
		File log = new File(StorageHelper.getInstance(app).getExternalDir(), "jiamian.log");
		ACRA.getErrorReporter().handleException(new IllegalStateException("boom in a test"));
		waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8")
				.contains("boom in a test"));
		// A toast with the app_crash string is shown as well.
		assertEquals(app.getString(R.string.app_crash), ShadowToast.getTextOfLatestToast());
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Delivers a custom message as JPush would; returns the intent of notification 1999, if shown. */
	private Intent pushAndGetTapIntent(String extras) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_TITLE, "假面")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "有人回复了你")
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(notificationManager()).getNotification(1999);
		// Null when the app raised no notification, as with a push that has no extras.
		if (shown == null) {
			return null;
		}
		assertEquals("有人回复了你", shadowOf(shown).getContentText().toString());
		// The content intent is a PendingIntent, and its shadow gives back the intent it wraps.
		return shadowOf(shown.contentIntent).getSavedIntent();
	}

	private static void assertDetail(Intent intent) {
		assertEquals(NewDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The message arrives serialized under "msg" inside the "data" bundle.
		assertEquals(4711, ((Message2) intent.getBundleExtra("data").getSerializable("msg")).getMessageId());
	}
}
