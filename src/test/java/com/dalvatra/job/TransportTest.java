package com.dalvatra.job;

import static org.junit.Assert.assertEquals;

import com.dalvatra.AppTestCase;
import com.dalvatra.http.HttpClientHolder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Test;

/** Issue 6: the transport classes. */
public class TransportTest extends AppTestCase {

	/** The status of an authenticated call, sent through the app's client. */
	private static int status(String path) throws Exception {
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
		HttpClientHolder.init(app);
		assertEquals(200, status("users/messageLimit"));
		HttpClientHolder.clearCookies();
		assertEquals(401, status("users/messageLimit"));
	}
}
