/*
 * Exercises the circle chooser and its area list against the test server. Areas are picked by
 * autocomplete search and saved to the current user and the server, a new area is proposed through
 * the create dialog, and an empty choice or an empty proposal name is refused. openCircles starts
 * the chooser as for a new user, and openList follows a slot's start-for-result into the list
 * screen. pickBySearch hands the list's result back to the chooser the way the framework would.
 */
package com.dalvatra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvatra.AppTestCase;
import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.activity.AreaCategoryActivity;
import com.dalvatra.activity.AreaListActivity;
import com.dalvatra.model.Area;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.dalvatra.util.Md5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choose your circles, search areas, propose a new one. */
public class CirclesTest extends AppTestCase {

	/** As CategoryTabHomeNew opens it for a user without circles (ENTER_MSG_LIST_ONLY). */
	private static AreaCategoryActivity openCircles() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaCategoryActivity.class);
		intent.putExtra("newUser", true);
		// setup() runs create, start and resume, so the chooser is fully shown.
		return Robolectric.buildActivity(AreaCategoryActivity.class, intent).setup().get();
	}

	/** Taps a slot and opens the area list it asks for, once its first page is shown. */
	private static AreaListActivity openList(AreaCategoryActivity circles, int slot) throws Exception {
		circles.findViewById(slot).performClick();
		// Peek leaves the request queued; pickBySearch later takes it with getNext to route the
		// result back.
		IntentForResult request = shadowOf(circles).peekNextStartedActivityForResult();
		AreaListActivity list = Robolectric.buildActivity(AreaListActivity.class, request.intent).setup().get();
		// Waiting for the first page ensures a later search replaces loaded rows rather than
		// racing the initial load.
		waitFor(() -> rowCount(list) > 0);
		return list;
	}

	private static ListView listView(AreaListActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.area_list)).getRefreshableView();
	}

	private static int rowCount(AreaListActivity list) {
		// Footer views are subtracted, so only area rows are counted.
		return listView(list).getAdapter().getCount() - listView(list).getFooterViewsCount();
	}

	/** Types into the search box, takes the drop-down's first offer, searches and taps the one row. */
	private static void pickBySearch(AreaCategoryActivity circles, int slot, String typed, String name) throws Exception {
		AreaListActivity list = openList(circles, slot);
		AutoCompleteTextView key = (AutoCompleteTextView) list.findViewById(R.id.area_list_key);
		key.setText(typed);
		// The drop-down opens only once suggestions for the typed prefix arrive, and its first
		// offer must be the full name.
		waitFor(key::isPopupShowing);
		assertEquals(name, key.getAdapter().getItem(0));
		key.setListSelection(0);
		// performCompletion replaces the typed prefix with the selected suggestion.
		key.performCompletion();
		assertEquals(name, key.getText().toString());
		list.findViewById(R.id.area_list_search).performClick();
		ListView rows = listView(list);
		// Requiring exactly one row with the searched name ensures the search result replaced the
		// first page.
		waitFor(() -> rowCount(list) == 1 && name.equals(((Area) rows.getAdapter().getItem(0)).getAreaName()));
		rows.performItemClick(null, 0, 0);
		IntentForResult request = shadowOf(circles).getNextStartedActivityForResult();
		// receiveResult delivers the list's result code and intent to the chooser under the
		// original request, which Robolectric does not do on its own.
		shadowOf(circles).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Searches for a name no area has, so the create link shows; returns the dialog it opens. */
	private static Dialog proposeDialog(String name) throws Exception {
		AreaListActivity list = openList(openCircles(), R.id.company_select);
		((EditText) list.findViewById(R.id.area_list_key)).setText(name);
		list.findViewById(R.id.area_list_search).performClick();
		View create = list.findViewById(R.id.area_create);
		waitFor(() -> create.getVisibility() == View.VISIBLE);
		create.performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void picksTwoAreasBySearchSavesThemAndProposesANewOne() throws Exception {
		signUp("circles1", "secret1");
		AreaCategoryActivity circles = openCircles();
		pickBySearch(circles, R.id.college_select, "复旦", "复旦大学");
		pickBySearch(circles, R.id.industry_select, "金", "金融");
		circles.findViewById(R.id.area_select_next).performClick();
		// The chooser finishes only after saving, so the user's areas are read only after it
		// finishes.
		waitFor(circles::isFinishing);
		List<Long> ids = new ArrayList<Long>();
		for (Area area : ApplicationContext.getCurrentUser().getAreas()) {
			ids.add(area.getAreaId());
		}
		// List equality checks order as well as values: the ids must come back in this exact
		// sequence.
		assertEquals(Arrays.asList(2L, 5L), ids);
		// the user as the server tells it to a new login, as another client would see it
		String stored = apiPost(null, "users/login", "user_type=3&user_identity=circles1&access_token="
				+ Md5Util.md5Hex("secret1")).toString();
		// Finding both names in a fresh login's response shows the server stored them, not just
		// the app's memory.
		assertTrue(stored.contains("复旦大学") && stored.contains("金融"));

		Dialog dialog = proposeDialog("山海咖啡");
		// The dialog opens prefilled with the searched name.
		assertEquals("山海咖啡", ((EditText) dialog.findViewById(R.id.add_area_edit)).getText().toString());
		dialog.findViewById(R.id.add_area_confirm).performClick();
		// The server store is polled directly to prove the application arrived, and only then is
		// the toast checked.
		waitFor(() -> server.getStore().getAreaApplications().contains("山海咖啡"));
		waitFor(() -> "申请已提交".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void savingNothingAndAnEmptyNameAreRefused() throws Exception {
		// No account is signed up here.
		AreaCategoryActivity circles = openCircles();
		circles.onBackPressed();
		assertEquals("请选择一个圈子", ShadowToast.getTextOfLatestToast());
		// The refused back press leaves the chooser open.
		assertFalse(circles.isFinishing());

		// The size is taken beforehand, so the final check does not depend on applications stored
		// earlier.
		int applied = server.getStore().getAreaApplications().size();
		Dialog dialog = proposeDialog("无此圈");
		((EditText) dialog.findViewById(R.id.add_area_edit)).setText("");
		// The toast and the unchanged count are both checked at once after the click, with no
		// wait.
		dialog.findViewById(R.id.add_area_confirm).performClick();
		assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
		assertEquals(applied, server.getStore().getAreaApplications().size());
	}
}
