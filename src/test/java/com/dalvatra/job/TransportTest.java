/*
 * These tests exercise the app's HTTP client and picture upload against the test server. status()
 * sends one GET through HttpClientHolder and waits until either callback has stored the status
 * code. The cookie test requires the login cookie from sign-up to be sent again after the client
 * is rebuilt with init, and to be gone after clearCookies, which yields 401. The upload test sends
 * two pictures of different sizes as one batch and fetches both returned URLs to see that they
 * serve different files.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalvatra.AppTestCase;
import com.dalvatra.listener.upload.callback.UploadCallback;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.util.UploadManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.http.Header;
import org.junit.Test;

/** The transport classes: the app's HTTP client and its picture upload. */
public class TransportTest extends AppTestCase {

	/** The status of an authenticated call, sent through the app's client. */
	private static int status(String path) throws Exception {
		// This is a one-element array so the anonymous handler can write to it. Zero means no
		// answer yet, and the wait below ends at the first non-zero code.
		final int[] status = new int[1];
		HttpClientHolder.get(path, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] body) {
				status[0] = code;
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
				status[0] = code;
			}
		});
		waitFor(() -> status[0] != 0);
		return status[0];
	}

	@Test
	public void theLoginCookieGoesWithLaterCallsAndOutlivesARestart() throws Exception {
		signUp("transport1", "secret1");
		assertEquals(200, status("users/messageLimit"));
		// init rebuilds the client from the app context. A second 200 means the cookie was
		// restored from storage rather than held only by the old client.
		HttpClientHolder.init(app);
		assertEquals(200, status("users/messageLimit"));
		HttpClientHolder.clearCookies();
		assertEquals(401, status("users/messageLimit"));
	}

	@Test
	public void eachPictureOfABatchIsUploadedUnderItsOwnAddress() throws Exception {
		signUp("transport2", "secret1");
		String[] pictures = new String[2];
		for (int i = 0; i < 2; i++) {
			File picture = new File(app.getCacheDir(), "batch" + i + ".png");
			// The images are 20x20 for i=0 and 40x20 for i=1. Same-sized blank images would encode
			// to identical bytes, and the final check could not tell the two addresses apart.
			ImageIO.write(new BufferedImage(20 + 20 * i, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
			pictures[i] = picture.getPath();
		}
		List<List<String>> answer = new ArrayList<List<String>>();
		UploadManager.getInstance().uploadImages(app, pictures, new UploadCallback() {
			public void onSuccess(List<String> paths) {
				answer.add(paths);
			}

			public void onFailure(Exception error) {
			}
		});
		// onFailure does nothing, so a failed upload shows up only as this wait not being met. It
		// waits for one answer that holds both paths.
		waitFor(() -> answer.size() == 1 && answer.get(0).size() == 2);
		byte[] first = new URL(answer.get(0).get(0)).openStream().readAllBytes();
		byte[] second = new URL(answer.get(0).get(1)).openStream().readAllBytes();
		// Different bytes mean each returned address serves its own picture, rather than both
		// pointing at one upload.
		assertFalse(Arrays.equals(first, second));
	}
}
