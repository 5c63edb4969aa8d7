/*
 * Exercises category feeds end to end against the test server: paging, refresh and the cached
 * list; the like, vote, reminder, report, chat, share and delete actions on rows; and the circle
 * and topic entries. Posts are made through the API before screens open, and screens are reached
 * by tapping the home grid or banners. Rows are read through the adapter, or laid out when a tap
 * must land on a shown view.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatra.AppTestCase;
import com.dalvatra.R;
import com.dalvatra.activity.AreaCategoryActivity;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.activity.ChatActivity;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.model.Category;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.dalvatra.util.Md5Util;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedTest extends AppTestCase {

	/** Posts "work0".."work<n-1>" into category 3, five (a day's quota) by each new author; answers the last author's cookie. */
	private static String postToWork(int n) throws Exception {
		String sid = null;
		for (int i = 0; i < n; i++) {
			// A new author registers every fifth post. For n = 21, authors register at i = 0, 5,
			// 10, 15 and 20, and the last one posts only work20; its sid is returned.
			if (i % 5 == 0)
				sid = apiPost(null, "users/register", "user_pwd=pw123456&user_name=workauthor" + i).getString("sid");
			apiPost(sid, "messages/create", "category_id=3&text=work" + i);
		}
		return sid;
	}

	/** Taps the category with this title on the home screen and opens the screen that tap starts. */
	private static ActivityController<CategoryTabHomeNew> openCategory(HomePageActivity home, String title) throws Exception {
		GridView grid = (GridView) home.findViewById(R.id.home_category_grid);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((Category) grid.getAdapter().getItem(i)).getTitle().equals(title))
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		return Robolectric.buildActivity(CategoryTabHomeNew.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	private static int rows(ListView list) {
		// Counts message rows only, without header and footer views.
		return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	private static String text(ListView list, int row) {
		// row is an adapter position, passed unchanged.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.category_content_msg_content_txt)).getText().toString();
	}

	@Test
	public void categoryFeedLoadsRefreshesLoadsMoreAndIsCached() throws Exception {
		HomePageActivity home = signUp("feedreader", "pw123456");
		String sid = postToWork(21);
		ActivityController<CategoryTabHomeNew> feed = openCategory(home, "职场");
		PullToRefreshListView pull = (PullToRefreshListView) feed.get().findViewById(R.id.category_content_msg_list);
		ListView list = pull.getRefreshableView();
		// The first page holds 20 of the 21 posts, newest first, so work20 is at the top and work0
		// is left for the next page.
		waitFor(() -> rows(list) == 20);
		assertEquals("work20", text(list, 0));

		// Laying the list out shows row 19, and reporting an idle scroll state prompts the widget
		// to load the next page, which brings in work0.
		row(list, 19);
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list) == 21);
		assertEquals("work0", text(list, 20));

		apiPost(sid, "messages/create", "category_id=3&text=new");
		// After the tab tap reloads, the list shows only a first page again: new followed by
		// work20 down to work2, which is 20 rows; work1 and work0 drop off.
		feed.get().findViewById(R.id.action_bar_tab1).performClick();
		waitFor(() -> "new".equals(text(list, 0)));
		assertEquals(20, rows(list));

		feed.pause().stop().destroy();
		ListView cached = ((PullToRefreshListView) openCategory(home, "职场").get().findViewById(R.id.category_content_msg_list)).getRefreshableView();
		// The reopened feed shows 20 rows at once with no wait, so they come from the cache of the
		// last refresh.
		assertEquals(20, rows(cached));
		// drawn first at a later row, as a list restored to it is
		assertEquals("work2", text(cached, 19));
		assertEquals("new", text(cached, 0));
	}

	/** Lays the list out on a screen tall enough for every row, so row i is child i. */
	private static View row(ListView list, int row) {
		// Both raw ints have zero mode bits, so measure reads them as UNSPECIFIED specs. layout
		// then makes the list 1,048,576 px tall.
		list.measure(480, 1 << 20);
		list.layout(0, 0, 480, 1 << 20);
		return list.getChildAt(row);
	}

	/** Taps a row's "more" and the popup's item; answers the popup's menu. */
	private static ListView more(ListView list, int row, int item) {
		row(list, row).findViewById(R.id.category_content_msg_more).performClick();
		// The popup is found as the application's latest popup window.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.category_cotent_item_more_listView);
		menu.performItemClick(null, item, item);
		return menu;
	}

	private static String texts(String sid) throws Exception {
		JSONArray messages = apiPost(sid, "messages/category", "category_id=2&type=2").getJSONArray("messages");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < messages.length(); i++)
			b.append(messages.getJSONObject(i).getString("text")).append(' ');
		// Joins the texts with single spaces in the server's order, for example "other vote".
		return b.toString().trim();
	}

	@Test
	public void rowActionsChangeTheServerAndTheList() throws Exception {
		String author = apiPost(null, "users/register", "user_name=rowauthor&user_pwd=pw123456").getString("sid");
		// The votes parameter is a URL-encoded JSON array of four options.
		long vote = apiPost(author, "messages/create", "category_id=2&text=vote&votes=" + URLEncoder.encode("[\"yes\",\"no\",\"maybe\",\"never\"]", "UTF-8")).getLong("message_id");
		long other = apiPost(author, "messages/create", "category_id=2&text=other").getLong("message_id");
		HomePageActivity home = signUp("rowreader", "pw123456");
		String me = apiPost(null, "users/login", "user_type=3&user_identity=rowreader&access_token=" + Md5Util.md5Hex("pw123456")).getString("sid");
		apiPost(me, "messages/create", "category_id=2&text=mine");
		CategoryTabHomeNew feed = openCategory(home, "情感").get();
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.category_content_msg_list)).getRefreshableView();
		waitFor(() -> rows(list) == 3);
		// Posts are shown newest first: mine at row 0, other at row 1, vote at row 2.
		assertEquals("other", text(list, 1));

		// The row is laid out again before each lookup, so the view read is the one currently
		// bound.
		row(list, 1).findViewById(R.id.category_content_msg_like_img).performClick();
		TextView likes = (TextView) row(list, 1).findViewById(R.id.category_content_msg_like_count);
		waitFor(() -> likes.getText().toString().equals("1"));
		assertTrue(apiPost(me, "messages/show", "message_id=" + other).getBoolean("has_like"));

		// the fourth of four options
		row(list, 2).findViewById(R.id.category_content_msg_vote_area_d).performClick();
		TextView percentD = (TextView) row(list, 2).findViewById(R.id.category_content_msg_vote_pecentage_d);
		// As the only voter, option d must reach 100%, and the server's record agrees under its
		// "pecentage" key.
		waitFor(() -> percentD.getText().toString().equals("100%"));
		JSONObject voted = apiPost(me, "messages/show", "message_id=" + vote);
		assertEquals(100, voted.getJSONArray("votes").getJSONObject(3).getInt("pecentage"));

		more(list, 1, 3);
		waitFor(() -> "成功取消提醒".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(apiPost(me, "messages/show", "message_id=" + other).getBoolean("is_blocknotification"));
		// After item 3 is used, the same menu slot must carry the other label. Item 2 is tapped
		// this time, and it raises the dialog clicked next.
		assertEquals("接受提醒", more(list, 1, 2).getAdapter().getItem(3));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// The trailing space after the id keeps, for example, id 1 from matching 12.
		assertTrue(server.getStore().getReports().toString().contains("message message_id=" + other + " "));

		more(list, 1, 1);
		waitFor(() -> shadowOf(feed).peekNextStartedActivity() != null);
		assertEquals(ChatActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
		more(list, 1, 0);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(feed).getNextStartedActivity().getAction());

		// own message: after confirming
		row(list, 0).findViewById(R.id.category_msg_delete_unclick).performClick();
		row(list, 0).findViewById(R.id.category_msg_delete_click).performClick();
		// For the user's own message, the delete takes effect only after item 0 of the confirm
		// dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// someone else's message goes at once, for this user only
		row(list, 0).findViewById(R.id.category_msg_delete_unclick).performClick();
		row(list, 0).findViewById(R.id.category_msg_delete_click).performClick();
		assertEquals(1, rows(list));
		assertEquals("vote", text(list, 0));
		// The server keeps other for its author but hides it from me, while mine is gone for both.
		waitFor(() -> texts(me).equals("vote"));
		assertEquals("other vote", texts(author));
	}

	/** The circle list sends a user without circles to choose them and says it is empty; a topic's list takes back a like that fails. */
	@Test
	public void circleAndTopicEntries() throws Exception {
		String author = apiPost(null, "users/register", "user_name=topicauthor&user_pwd=pw123456").getString("sid");
		long gone = apiPost(author, "messages/create", "category_id=4&text=t&topic=" + URLEncoder.encode("第一份工作", "UTF-8")).getLong("message_id");
		HomePageActivity home = signUp("topicfan", "pw123456");
		CategoryTabHomeNew circles = openCategory(home, "我的圈子").get();
		// With no circles, opening the circle list immediately starts the chooser.
		Intent choose = shadowOf(circles).getNextStartedActivity();
		assertEquals(AreaCategoryActivity.class.getName(), choose.getComponent().getClassName());
		assertTrue(choose.getBooleanExtra("newUser", false));
		waitFor(() -> "没有新消息".equals(ShadowToast.getTextOfLatestToast()));

		ViewPager banners = (ViewPager) home.findViewById(R.id.home_banner_pager);
		// Waits for both banner pages; the second one opens the topic feed with the post made
		// above.
		waitFor(() -> banners.getChildCount() == 2);
		((ViewGroup) banners.getChildAt(1)).getChildAt(0).performClick();
		CategoryTabHomeNew topic = Robolectric.buildActivity(CategoryTabHomeNew.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = ((PullToRefreshListView) topic.findViewById(R.id.category_content_msg_list)).getRefreshableView();
		waitFor(() -> rows(list) == 1);
		assertEquals("第一份工作", ((TextView) topic.findViewById(R.id.nav_title)).getText().toString());
		// liked after its author deleted it: the like is taken back
		apiPost(author, "messages/delete", "message_id=" + gone);
		View like = row(list, 0).findViewById(R.id.category_content_msg_like_img);
		like.performClick();
		waitFor(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The like icon goes back to the unliked drawable.
		assertEquals(R.drawable.ic_category_msg_unlike, shadowOf(like.getBackground()).getCreatedFromResId());
	}
}
