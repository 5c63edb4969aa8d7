/*
 * Robolectric test that finds the manifest's launcher activity by querying the package manager,
 * then starts it with setup(). It waits on the main looper until the login button area is visible,
 * logs every visible non-empty text, and renders the decor view into a 480×800 PNG. The server,
 * the mounted storage and waitFor come from AppTestCase. The test ends by checking that the
 * launcher is the login screen and that some text was found.
 */
package com.dalvatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the app as a phone's launcher does (the Application from the manifest, then the
 * manifest's MAIN/LAUNCHER activity) against the replacement server, prints the texts the first
 * screen shows and saves a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void launcherShowsTheLoginScreen() throws Exception {
		// setPackage limits the query to this app's own activities.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		// Takes the first match. An empty result throws IndexOutOfBoundsException before any
		// assertion runs.
		Class<? extends Activity> first = Class.forName(found.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		// Makes the intent explicit, so the activity receives it as its launch intent.
		launcher.setClassName(app, first.getName());
		// setup() runs create, start, postCreate, resume and visible in order.
		final Activity activity = Robolectric.buildActivity(first, launcher).setup().get();
		waitFor(() -> activity.findViewById(R.id.login_btns_area).getVisibility() == View.VISIBLE);

		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("First screen: " + activity.getClass().getSimpleName() + " " + texts);

		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Exact specs lay the tree out at the bitmap's size, so the drawing fills it.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// the first draw starts the entrance animations; the second shows where they end
		// a draw outside the view root does not move the drawing time that animations read
		Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
		// Twenty frames of 100 ms let about two seconds of animation pass; every frame redraws
		// over the same bitmap.
		for (int frame = 0; frame < 20; frame++) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			root.draw(new Canvas(shot));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		File png = new File("target/start-screen.png");
		// The relative path resolves against the working directory; the target folder must already
		// exist, or FileOutputStream throws.
		FileOutputStream out = new FileOutputStream(png);
		// The quality value has no effect on PNG, which is lossless.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());

		// Checks only the class name's suffix, so any package is accepted.
		assertTrue(first.getName().endsWith("LoginActivity"));
		assertTrue(texts.size() > 0);
	}

	private static void collectTexts(View view, List<String> texts) {
		// Skips a view that is not VISIBLE together with all its children, even children that are
		// VISIBLE themselves.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their labels and contents are collected.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
