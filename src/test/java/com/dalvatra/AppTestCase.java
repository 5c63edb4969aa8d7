/*
 * Shared fixture for the app's Robolectric tests. It provides one replacement server per test
 * class, mounted storage and a fresh user cache before each test, and after each test it destroys
 * the image loader and ends the chat session. The static helpers drive the UI as a user would.
 * They block by idling the main looper through waitFor, so work that background threads post back
 * to the main thread gets a chance to run.
 */
package com.dalvatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.activity.LoginActivity;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ReplacementServer;

/**
 * Base of the app's tests: the replacement server runs in this process on the address
 * config.properties names, the device has a mounted SD card before the real Application
 * (com.dalvatra.ApplicationContext from the manifest) is created, and the main looper is idled
 * while the app waits for its background threads.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTestCase {

	protected static ReplacementServer server;

	protected Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ReplacementServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void startApp() {
		// Set first: with LazyApplication ON, the Application is created only at getApplication
		// below, so its onCreate already sees mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a new process would not hold the user that an earlier test cached
		ApplicationContext.notifyUserInfoChanged();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the launcher activity and joins with a new account through its register dialog, as a
	 * person would; returns the home screen that the login opens.
	 */
	public static HomePageActivity signUp(String name, String password) throws Exception {
		// Starts LoginActivity directly instead of resolving the launcher.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> login.findViewById(R.id.login_btns_area).getVisibility() == View.VISIBLE);
		// Opens the register dialog; fill then finds it as the latest dialog.
		login.findViewById(R.id.login_join_now).performClick();
		fill(name, password);
		// A successful login shows up as the activity starting another screen; peek leaves the
		// intent in place, and the next line takes it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent home = shadowOf(login).getNextStartedActivity();
		// The home screen class is fixed here, and the captured intent supplies its extras.
		return Robolectric.buildActivity(HomePageActivity.class, home).setup().get();
	}

	/** Fills the name and password of the register or login dialog shown last, and taps its button. */
	public static Dialog fill(String name, String password) {
		// Must run after the dialog has been shown; it is looked up fresh on every call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.custom_dialog_username_edit)).setText(name);
		((EditText) dialog.findViewById(R.id.custom_dialog_password_edit)).setText(password);
		dialog.findViewById(R.id.custom_dialog_btn).performClick();
		return dialog;
	}

	/**
	 * Answers the gallery the screen opened last with a new PNG picture in the media store, as a
	 * person picking it would.
	 */
	public static void pickFromGallery(Activity screen) throws Exception {
		// Takes the next startActivityForResult. Its data URI must name a media collection,
		// because the picture is inserted there.
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		Uri picked = screen.getContentResolver().insert(gallery.getData(), image);
		// The DATA column holds the file path that the media store assigned to the new entry.
		Cursor where = screen.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		where.moveToFirst();
		File picture = new File(where.getString(0));
		where.close();
		// The media folder may not exist in the test file system, so it is created before writing.
		picture.getParentFile().mkdirs();
		// A 40×40 RGB image, enough for the app to decode as a picture.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Delivers the result to the screen's onActivityResult with the original request intent,
		// as the system would.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/**
	 * Posts a form to the replacement server as the user with the session cookie sid, as another
	 * person's phone would; a sign-up or login answers its new cookie as "sid".
	 */
	public static JSONObject apiPost(String sid, String path, String form) throws Exception {
		// The loopback address and port must match where the replacement server listens.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
		c.setDoOutput(true);
		// String.valueOf turns a null sid into the literal text null.
		c.setRequestProperty("Cookie", String.valueOf(sid));
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// With doOutput set, writing a body sends the request as a POST.
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// An error status of 400 or above makes getInputStream throw, so failed calls surface as
		// exceptions.
		JSONObject o = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		String cookie = c.getHeaderField("Set-Cookie");
		// Keeps only the part before the first semicolon; for example, sid=abc; Path=/ gives
		// sid=abc, ready to pass back as the sid argument.
		return cookie == null ? o : o.put("sid", cookie.split(";")[0]);
	}

	@After
	public void destroyImageLoader() {
		// Destroyed after each test so that the next test's application can configure the
		// singleton again.
		ImageLoader.getInstance().destroy();
	}

	@After
	public void logoutChat() {
		// Ends the chat session, so the next test starts logged out.
		EMChatManager.getInstance().logout();
	}

	/** Lets time pass on the main looper, as it passes here, until the condition holds, for at most thirty seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Advances the paused main looper's clock by 20 ms and runs everything due before each
			// check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// The real sleep gives background threads time to post their results, since idling
			// runs only the main thread.
			Thread.sleep(20);
		}
	}
}
