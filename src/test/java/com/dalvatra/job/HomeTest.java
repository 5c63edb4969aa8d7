/*
 * Walks the home screen after sign-up: the server's category grid and banner pager, the intents
 * each cell, banner and button starts, and the confirm-to-exit path. feedData checks that an
 * intent targets the feed screen with a given entry type and returns its model object. clickBanner
 * finds a banner by its title text and taps it.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvatra.AppManager;
import com.dalvatra.ApplicationContext;
import com.dalvatra.AppTestCase;
import com.dalvatra.R;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.activity.HomePageActivity;
import com.dalvatra.activity.MoreSettingsNew;
import com.dalvatra.activity.PairingActivity;
import com.dalvatra.model.Category;
import com.dalvatra.model.Topic;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestCase {

	@Test
	public void homeShowsServerBannersAndCategoriesAndOpensThem() throws Exception {
		HomePageActivity home = signUp("homer", "secret1");
		// After sign-up has shown the home screen, this flag must be set.
		assertTrue(AppManager.mainPageVisited);
		GridView grid = (GridView) home.findViewById(R.id.home_category_grid);
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_banner_pager);
		// Both counts are waited for together, since the grid and the pager fill from separate
		// server responses.
		waitFor(() -> grid.getAdapter().getCount() == 4 && pager.getChildCount() == 2);
		// the banners turn by themselves while the screen is shown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(1, pager.getCurrentItem());

		// the second seeded category, a normal one: its feed with hot and new tabs
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("情感", ((TextView) cell.findViewById(R.id.category_title)).getText().toString());
		// The item id is taken from the adapter, as a real tap would pass it.
		grid.performItemClick(cell, 1, grid.getAdapter().getItemId(1));
		Intent feed = shadowOf(home).getNextStartedActivity();
		assertEquals(2, ((Category) feedData(feed, CategoryTabHomeNew.ENTER_CATEGORY)).getCategoryId());
		CategoryTabHomeNew tabs = Robolectric.buildActivity(CategoryTabHomeNew.class, feed).setup().get();
		assertEquals("情感", ((TextView) tabs.findViewById(R.id.nav_title)).getText().toString());
		// the area category: one list of the newest
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(1, ((Category) feedData(shadowOf(home).getNextStartedActivity(),
				CategoryTabHomeNew.ENTER_MSG_LIST_ONLY)).getCategoryId());

		// banner 1 is category 2, banner 2 topic 1
		clickBanner(pager, "情感");
		assertEquals(2, ((Category) feedData(shadowOf(home).getNextStartedActivity(),
				CategoryTabHomeNew.ENTER_CATEGORY)).getCategoryId());
		clickBanner(pager, "#第一份工作#");
		assertEquals(1, ((Topic) feedData(shadowOf(home).getNextStartedActivity(),
				CategoryTabHomeNew.ENTER_TOPIC)).getTopicId());

		// reply reminders and private messages, pairing, settings
		home.findViewById(R.id.home_messages).performClick();
		// The returned model is ignored; only the assertions inside feedData matter.
		feedData(shadowOf(home).getNextStartedActivity(), CategoryTabHomeNew.ENTER_NONE);
		home.findViewById(R.id.home_pairing).performClick();
		assertEquals(PairingActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.home_settings).performClick();
		assertEquals(MoreSettingsNew.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// back asks before leaving; leaving logs out and closes every screen
		home.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the close work the button posted, before the screens are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The feed screen built earlier also finishes, so closing reaches screens beyond home.
		assertTrue(home.isFinishing() && tabs.isFinishing());
		assertEquals(0, ApplicationContext.userType);
	}

	private static Object feedData(Intent intent, int enterType) {
		// The component is checked first, so a non-feed intent fails here rather than on a missing
		// bundle.
		assertEquals(CategoryTabHomeNew.class.getName(), intent.getComponent().getClassName());
		Bundle data = intent.getBundleExtra(CategoryTabHomeNew.EXTRA_DATA);
		assertEquals(enterType, data.getInt(CategoryTabHomeNew.EXTRA_ENTER_TYPE));
		return data.getSerializable(CategoryTabHomeNew.EXTRA_MODEL_DATA);
	}

	private static void clickBanner(ViewPager pager, String title) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only banner pages the pager has attached as children are searched.
			View banner = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			if (title.equals(((TextView) banner.findViewById(R.id.banner_title)).getText().toString())) {
				banner.performClick();
				return;
			}
		}
		// Fails the test when no attached banner has this title.
		throw new AssertionError("no banner " + title);
	}
}
