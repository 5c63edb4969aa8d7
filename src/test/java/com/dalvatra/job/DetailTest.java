/*
 * Tests the message detail screen's comment box. Two comments get numbered floors and create a
 * reminder for the post's author, while empty and 241-character comments, and a screen with no
 * message, are refused. openFromFeed posts a message whose text is the reader's name, so its row
 * can be found and tapped in the feed, and it builds the detail screen from the intent that tap
 * starts. send and floor type a comment and read a comment row's time label.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatra.AppTestCase;
import com.dalvatra.R;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.activity.NewDetailActivity;
import com.dalvatra.model.Category;
import com.dalvatra.model.Message2;
import com.dalvatra.ui.widget.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestCase {

	/** The author posts the reader's name into the 职场 feed; the reader signs up, opens that feed and taps the message's row. */
	private NewDetailActivity openFromFeed(String authorSid, String reader) throws Exception {
		// Category id 3 matches the Category object built below, so the post lands in the feed
		// that gets opened.
		apiPost(authorSid, "messages/create", "category_id=3&text=" + reader);
		signUp(reader, "pw123456");
		Category category = new Category();
		category.setCategoryId(3);
		category.setTitle("职场");
		Bundle bundle = new Bundle();
		// The extras are built by hand, as the home grid would pass them, so the feed opens
		// without the home screen.
		bundle.putInt(CategoryTabHomeNew.EXTRA_ENTER_TYPE, CategoryTabHomeNew.ENTER_CATEGORY);
		bundle.putSerializable(CategoryTabHomeNew.EXTRA_MODEL_DATA, category);
		CategoryTabHomeNew feed = Robolectric.buildActivity(CategoryTabHomeNew.class,
				new Intent().putExtra(CategoryTabHomeNew.EXTRA_DATA, bundle)).setup().get();
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.category_content_msg_list)).getRefreshableView();
		// Waits until at least one real message row exists beyond the headers and footers.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The bounds skip header and footer views; every row whose text is the reader's name is
		// clicked.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (reader.equals(((TextView) row.findViewById(R.id.category_content_msg_content_txt)).getText().toString()))
				row.performClick();
		}
		return Robolectric.buildActivity(NewDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
	}

	private static void send(NewDetailActivity detail, String text) {
		((EditText) detail.findViewById(R.id.msg_detail_comment_edit)).setText(text);
		detail.findViewById(R.id.msg_detail_comment_send).performClick();
	}

	private static String floor(ListView list, int comment) {
		// Comment 0 sits at adapter position getHeaderViewsCount(), so header views are skipped.
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + comment, null, list)
				.findViewById(R.id.c_time)).getText().toString();
	}

	@Test
	public void twoCommentsShowFloorsOneAndTwoAndRemindTheAuthor() throws Exception {
		String author = apiPost(null, "users/register", "user_pwd=pw123456&user_name=detailauthor").getString("sid");
		NewDetailActivity detail = openFromFeed(author, "detailreader");
		ListView list = (ListView) detail.findViewById(R.id.msg_detail_comments_list);
		send(detail, "第一");
		// Waiting for the send button to be enabled again keeps the second comment after the
		// first.
		waitFor(() -> detail.findViewById(R.id.msg_detail_comment_send).isEnabled());
		send(detail, "第二");
		// Only headers are subtracted here, so the count is exactly 2 with no footer on this list.
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
		assertTrue(floor(list, 0).startsWith("1楼"));
		assertTrue(floor(list, 1).startsWith("2楼"));

		JSONObject reminder = apiPost(author, "notifications/show", "reminder_type=1")
				.getJSONArray("notifications").getJSONObject(0);
		assertEquals("第二", reminder.getString("notification_content"));
		// The reminder's content is the latest comment, and its unread count counts both comments.
		assertEquals(2, reminder.getInt("unread_count"));
	}

	@Test
	public void emptyOrOverlongCommentIsRefused() throws Exception {
		String author = apiPost(null, "users/register", "user_pwd=pw123456&user_name=refusedauthor").getString("sid");
		NewDetailActivity detail = openFromFeed(author, "refusedreader");
		send(detail, "");
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		// new char[241] holds 241 zero chars, and replace turns each into the same character: one
		// over the limit. The 240-character version below is accepted.
		send(detail, new String(new char[241]).replace('\0', '字'));
		assertEquals("回复最多240个字哦", ShadowToast.getTextOfLatestToast());
		send(detail, new String(new char[240]).replace('\0', '字'));
		// Waiting for the send button ensures the 240-character comment's request finished before
		// the server is queried.
		waitFor(() -> detail.findViewById(R.id.msg_detail_comment_send).isEnabled());
		long id = ((Message2) detail.getIntent().getBundleExtra("data").getSerializable("msg")).getMessageId();
		// Exactly one comment is stored, so neither refused comment reached the server.
		assertEquals(1, apiPost(author, "comments/show", "message_id=" + id).getJSONArray("comments").length());

		// a detail opened without its message closes with a toast
		assertTrue(Robolectric.buildActivity(NewDetailActivity.class).create().get().isFinishing());
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
	}
}
