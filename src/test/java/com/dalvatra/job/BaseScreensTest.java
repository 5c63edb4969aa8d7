/*
 * Drives a category feed's pull-to-refresh list with synthetic drags to check that a short pull
 * leaves the feed as it was and a long pull reloads it. The test signs up, posts an old message
 * through the server API, and opens the first category's feed from the home grid. It then posts a
 * newer message that only a reload can bring in, and reads the list's first row after each drag.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatra.AppTestCase;
import com.dalvatra.R;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.model.Category;
import com.dalvatra.ui.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A pull-to-refresh list calls its OnRefreshListener when it is pulled down far enough, and not
 * for a short pull.
 */
public class BaseScreensTest extends AppTestCase {

	/** A new author posts text into the category, through the server's API. */
	private static void post(int category, String text) throws Exception {
		// The user name ends with the text, so posts with different texts come from different
		// accounts. The sid from registration is the session passed to messages/create.
		String sid = apiPost(null, "users/register", "user_pwd=pw123456&user_name=poster" + text).getString("sid");
		apiPost(sid, "messages/create", "category_id=" + category + "&text=" + text);
	}

	/** A finger put down on the list and moved dp down before it lets go. */
	private static void drag(View view, int dp) {
		// Converts dp to pixels by screen density: for example, 30 dp at density 1.5 gives 45 px.
		int dy = (int) (dp * view.getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Sends four events 20 ms apart at x = 100: down at y = 100, moves to 100 + dy/2 and 100 +
		// dy, and up at 100 + dy, because Math.min caps i at 2. With dy = 45 the y values are 100,
		// 122, 145 and 145.
		for (int i = 0; i < actions.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, 100 + Math.min(i, 2) * dy / 2, 0));
	}

	/** The first message row's text, or null while the list shows none. */
	private static String firstRow(ListView list) {
		// Row 0 is built fresh from the adapter (convertView null), not read from laid-out
		// children, so this works before or after layout.
		TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.category_content_msg_content_txt);
		return text == null ? null : text.getText().toString();
	}

	@Test
	public void aFeedPulledDownFarEnoughReloads() throws Exception {
		HomePageActivity home = signUp("puller", "pw123456");
		GridView grid = (GridView) home.findViewById(R.id.home_category_grid);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		int category = ((Category) grid.getAdapter().getItem(0)).getCategoryId();
		post(category, "pulledold");
		grid.performItemClick(null, 0, 0);
		CategoryTabHomeNew feed = Robolectric.buildActivity(CategoryTabHomeNew.class, shadowOf(home).getNextStartedActivity()).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) feed.findViewById(R.id.category_content_msg_list);
		ListView list = pull.getRefreshableView();
		// Waiting for the old text means the first load has finished before the newer post exists,
		// so only a reload can show that newer post.
		waitFor(() -> list.getChildCount() > 0 && "pulledold".equals(firstRow(list)));
		post(category, "pullednew");

		drag(pull, 30);
		// Child 0 of the pull widget is checked as the header; a 30 dp drag must leave it hidden.
		assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
		long released = System.currentTimeMillis();
		// Half a second of wall time passes, so a reload that the short pull started would have
		// had time to land before the row is read.
		waitFor(() -> System.currentTimeMillis() > released + 500);
		assertEquals("pulledold", firstRow(list));

		drag(pull, 150);
		String header = ((TextView) pull.getChildAt(0)).getText().toString();
		// The header text is the failure message, so a failed assertion shows what the header
		// said.
		assertTrue(header, header.startsWith("正在刷新..."));
		waitFor(() -> "pullednew".equals(firstRow(list)));
		// Once the reload lands, the header is hidden again.
		assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
	}
}
