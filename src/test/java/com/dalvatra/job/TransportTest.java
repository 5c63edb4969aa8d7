package com.dalvatra.job;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.dalvatra.AppTestCase;
import com.dalvatra.database.ChatUserDao;
import com.dalvatra.g.upload.callback.UploadCallback;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.ChatUser;
import com.dalvatra.util.StorageHelper;
import com.dalvatra.util.UploadManager;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Test;

/** Issue 6: the transport, storage and upload classes. */
public class TransportTest extends AppTestCase {

	@After
	public void logoutChat() {
		EMChatManager.getInstance().logout();
	}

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

	@Test
	public void aSavedChatPartnerIsLoadedBackAfterTheStoreIsReopened() {
		ChatUser partner = new ChatUser();
		partner.setUsername("em42");
		partner.setDomain("17");
		partner.setAvatarUrl("http://127.0.0.1:18080/files/head42");
		partner.initExtraInfo(17, 3, 1, null, "一起聊聊");
		ChatUserDao dao = new ChatUserDao(app);
		dao.addUser(partner);
		dao.close();

		ChatUserDao reopened = new ChatUserDao(app);
		ChatUser loaded = reopened.loadAll().get("em4217");
		assertEquals("http://127.0.0.1:18080/files/head42", loaded.getAvatarUrl());
		assertEquals(17, loaded.getExtraInfo().getMessageId());
		assertEquals("一起聊聊", loaded.getExtraInfo().getText());
		assertEquals("17", reopened.getUserMap().get("em42").getDomain());
		reopened.deleteByCustomUserName("em4217");
		assertTrue(reopened.loadAll().isEmpty());
		reopened.close();
	}

	@Test
	public void aPickedImageUploadsAndIsServedAtTheRecordedAddress() throws Exception {
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picked);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		final File uploadDir = StorageHelper.getInstance(app).getDirectory("images/upload");
		final byte[][] sent = new byte[1][];
		final List<?>[] urls = new List<?>[1];
		UploadManager.getInstance().uploadImages(app, new String[] { picked.getPath() }, new UploadCallback() {
			@Override
			public void onSuccess(List<String> paths) {
				try {
					// the compressed copy that went out, before the manager deletes it
					sent[0] = Files.readAllBytes(uploadDir.listFiles()[0].toPath());
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				urls[0] = paths;
			}

			@Override
			public void onFailure(Exception error) {
				throw new AssertionError(error);
			}
		});
		waitFor(() -> urls[0] != null);
		assertEquals(1, urls[0].size());
		InputStream served = new URL((String) urls[0].get(0)).openStream();
		assertArrayEquals(sent[0], served.readAllBytes());
		served.close();
	}
}
