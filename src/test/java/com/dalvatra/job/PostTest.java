/*
 * Robolectric tests of posting from a category feed: a message on a picked image, a vote with a
 * topic, and the daily post limit. openCategory taps a place in the home screen's grid and builds
 * the feed it starts, compose opens the "+" menu and builds the compose screen its item starts,
 * and send types the text and waits for that screen to finish with the success toast. Results are
 * checked both on the server through apiPost and in the feed's refreshed list. The limit test
 * shares one account between the app and a second API session, so the server's count changes
 * behind the app's back.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatra.ApplicationContext;
import com.dalvatra.AppTestCase;
import com.dalvatra.R;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.activity.NewMessageActivity;
import com.dalvatra.model.Message2;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PostTest extends AppTestCase {

	private static final String LIMIT = "为保证社区纯净，您每天发布次数有限，今天已达上限";

	/** Taps the seeded category at this place in the home screen's grid and opens the feed that tap starts. */
	private static CategoryTabHomeNew openCategory(HomePageActivity home, int place) throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.home_category_grid);
		// The grid fills from a load, so the place must exist before it is clicked; position and
		// id are both the place.
		waitFor(() -> grid.getAdapter().getCount() > place);
		grid.performItemClick(null, place, place);
		return Robolectric.buildActivity(CategoryTabHomeNew.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Opens the "+" menu, taps its item and opens the compose screen that starts. */
	private static NewMessageActivity compose(CategoryTabHomeNew feed, int item) {
		feed.findViewById(R.id.add_msg_vote_image_layout).performClick();
		feed.findViewById(item).performClick();
		return Robolectric.buildActivity(NewMessageActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
	}

	private static void send(NewMessageActivity post, String text) throws Exception {
		((EditText) post.findViewById(R.id.new_msg_input)).setText(text);
		post.findViewById(R.id.new_msg_send).performClick();
		waitFor(post::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postsAMessageOnAPickedImageAndAVoteIntoTheCategoryFeed() throws Exception {
		// Place 1 is the second category in the grid, known to the server as category 2, the id
		// the server query below uses.
		CategoryTabHomeNew feed = openCategory(signUp("poster", "pw123456"), 1); // 情感, category 2
		NewMessageActivity post = compose(feed, R.id.add_msg);
		post.findViewById(R.id.new_msg_pick_image).performClick();
		pickFromGallery(post);
		send(post, "图片消息");

		NewMessageActivity vote = compose(feed, R.id.add_vote);
		((EditText) vote.findViewById(R.id.new_msg_vote_a)).setText("是");
		((EditText) vote.findViewById(R.id.new_msg_vote_b)).setText("否");
		vote.findViewById(R.id.new_msg_topic).performClick();
		Dialog topic = ShadowDialog.getLatestDialog();
		((EditText) topic.findViewById(R.id.add_topic_edit)).setText("周末");
		// Confirming the dialog attaches the topic to the vote before it is sent.
		topic.findViewById(R.id.add_topic_confirm).performClick();
		send(vote, "去不去");

		// the server holds both in the category, newest first
		JSONArray held = apiPost(null, "messages/category", "type=2&category_id=2").getJSONArray("messages");
		assertEquals(2, held.length());
		// The vote comes first because it was sent last.
		JSONObject v = held.getJSONObject(0), m = held.getJSONObject(1);
		assertEquals(3, v.getInt("message_type"));
		assertEquals("是", v.getJSONArray("votes").getJSONObject(0).getString("content"));
		assertEquals("否", v.getJSONArray("votes").getJSONObject(1).getString("content"));
		assertEquals("周末", v.getJSONArray("topics").getString(0));
		assertEquals("图片消息", m.getString("text"));
		assertEquals(2, m.getInt("background_type"));
		String url = m.getString("background_url");
		// url doubles as the assertion's message, so a failure prints it.
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/files/"));

		// the feed refreshed by the post shows both, and loads the uploaded image from the server
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.category_content_msg_list)).getRefreshableView();
		// The adapter counts header and footer rows too, so they are subtracted to count only
		// posts.
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		// The image message is the second post, so its adapter position is the header count plus
		// one.
		int row = list.getHeaderViewsCount() + 1;
		assertEquals(url, ((Message2) list.getAdapter().getItem(row)).getBackground());
		assertEquals("图片消息", ((TextView) list.getAdapter().getView(row, null, list)
				.findViewById(R.id.category_content_msg_content_txt)).getText().toString());
		// The disc cache file has content only after the download, which shows that the feed
		// fetched the uploaded image.
		waitFor(() -> ImageLoader.getInstance().getDiscCache().get(url).length() > 0);
	}

	@Test
	public void theDailyLimitRefusesASendAndThenThePlusMenu() throws Exception {
		HomePageActivity home = signUp("limited", "pw123456");
		// A second session of the same account, logged in with user_type 3 and the MD5 hex of the
		// password, posts without the app knowing.
		String sid = apiPost(null, "users/login", "user_type=3&user_identity=limited&access_token="
				+ DigestUtils.md5Hex("pw123456")).getString("sid");
		// Four posts bring remainCount to 1 and one more brings it to 0, so the server allows five
		// posts a day here.
		for (int i = 0; i < 4; i++)
			apiPost(sid, "messages/create", "category_id=4&text=t" + i);
		CategoryTabHomeNew feed = openCategory(home, 3); // 吐槽, category 4
		waitFor(() -> ApplicationContext.getCurrentUser().getRemainCount() == 1);
		NewMessageActivity post = compose(feed, R.id.add_msg);

		// the last post of the day goes out from another phone meanwhile: the server refuses this one
		apiPost(sid, "messages/create", "category_id=4&text=t4");
		((EditText) post.findViewById(R.id.new_msg_input)).setText("第六条");
		post.findViewById(R.id.new_msg_send).performClick();
		// The generic failure toast is the latest one and the limit message came before it;
		// showedToast searches every toast shown.
		waitFor(() -> "发布失败,请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast(LIMIT));
		assertFalse(post.isFinishing());
		// the refused send waits in the app's queue of failed requests
		assertEquals(1, ((ApplicationContext) app).getFailedTaskQueue().size());
		// The server's own count confirms that none is left.
		assertEquals(0, apiPost(sid, "users/messageLimit", "").getInt("remain_count"));

		// the feed opened again learns that none is left, and the "+" menu refuses
		feed = openCategory(home, 3);
		// Reopening the feed refreshes the current user's count from the server.
		waitFor(() -> ApplicationContext.getCurrentUser().getRemainCount() == 0);
		feed.findViewById(R.id.add_msg_vote_image_layout).performClick();
		feed.findViewById(R.id.add_vote).performClick();
		assertEquals(LIMIT, ShadowToast.getTextOfLatestToast());
		// No compose screen started, so the menu checks the count before opening one.
		assertNull(shadowOf(feed).getNextStartedActivity());
	}
}
