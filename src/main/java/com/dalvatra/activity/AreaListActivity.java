/*
 * Lists areas of one type for picking, with paged loading, keyword search, type-ahead suggestions
 * and a dialog to request a new area. The type comes from the "data" extra, defaulting to 1, and
 * is sent with every areas/list request. sinceId and areaItems hold the paging state that the
 * search button resets. Tapping a row returns that Area under RESULT_AREA_SELECTED and closes the
 * screen.
 */
package com.dalvatra.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatra.R;
import com.dalvatra.adapter.AreaListAdapter;
import com.dalvatra.adapter.AutoCompleteAdapter;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.Area;
import com.dalvatra.ui.widget.AddAreaDialog;
import com.dalvatra.ui.widget.BaseDialog;
import com.dalvatra.ui.widget.FooterLayout;
import com.dalvatra.ui.widget.PullToRefreshListView;
import com.dalvatra.ui.widget.listener.AreaNameListener;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.NonNullRequestParams;

import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseActivity implements TextWatcher,
		AdapterView.OnItemClickListener, AreaNameListener {
	/**
	 * Result code that AreaCategoryActivity.onActivityResult checks before reading the picked
	 * Area.
	 */
	public static int RESULT_AREA_SELECTED = 10;

	private TextView hintText;
	PullToRefreshListView areaList;
	AreaListAdapter areaAdapter;
	AutoCompleteAdapter suggestAdapter;
	List<Area> areaItems;
	private int areaType;
	/**
	 * canLoadMore, isLoading and sinceId are package-visible paging state; initViews resets them
	 * to true, false and 0.
	 */
	boolean canLoadMore;
	boolean isLoading;
	private LayoutInflater inflater;
	private View dialogView;
	private BaseDialog createDialog;
	long sinceId;
	AutoCompleteTextView keywordInput;
	ImageView searchIcon;
	private TextView createButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.area_list);
		initialize();
	}

	@Override
	public void initViews() {
		sinceId = 0;
		isLoading = false;
		canLoadMore = true;
		inflater = LayoutInflater.from(this);
		ImageView navLeft = (ImageView) this.findViewById(R.id.nav_left);
		TextView navTitle = (TextView) this.findViewById(R.id.nav_title);
		ImageView navRight = (ImageView) this.findViewById(R.id.nav_right);
		createButton = (TextView) findViewById(R.id.area_create);
		createButton.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		createButton.setVisibility(View.GONE);
		searchIcon = (ImageView) findViewById(R.id.area_list_search);
		keywordInput = (AutoCompleteTextView) findViewById(R.id.area_list_key);
		hintText = (TextView) findViewById(R.id.area_list_hint);
		areaList = (PullToRefreshListView) findViewById(R.id.area_list);

		navLeft.setOnClickListener(this);
		navRight.setVisibility(View.GONE);
		navTitle.setText(R.string.areaTitle);

		areaItems = new ArrayList<Area>();
		// Pull gestures are disabled and scroll loading is enabled, and doPullRefreshing requests
		// the first page.
		areaList.setPullRefreshEnabled(false);
		areaList.setPullLoadEnabled(false);
		areaList.setScrollLoadEnabled(true);
		areaList.doPullRefreshing(true, 200l);

		areaAdapter = new AreaListAdapter(areaItems);
		suggestAdapter = new AutoCompleteAdapter();
		keywordInput.setAdapter(suggestAdapter);

		// An unmatched type value keeps the layout's own hint texts but is still sent as
		// area_type.
		areaType = getIntent().getIntExtra("data", 1);
		switch (areaType) {
		case 1:
			hintText.setText(R.string.areaListHintCollege);
			keywordInput.setHint(R.string.areaListChooseCollege);
			break;
		case 2:
			hintText.setText(R.string.areaListHintIndustry);
			keywordInput.setHint(R.string.areaListChooseIndustry);
			break;

		case 3:
			hintText.setText(R.string.areaListHintCompany);
			keywordInput.setHint(R.string.areaListChooseCompany);
			break;
		}
	}

	@Override
	public void bindViews() {
		ListView listView = (ListView) areaList.getRefreshableView();
		listView.setAdapter(areaAdapter);
		listView.setOnItemClickListener(this);
		keywordInput.addTextChangedListener(this);
		searchIcon.setOnClickListener(this);
		areaList.setOnRefreshListener(new AreaListRefreshListener(this));
		keywordInput.setOnEditorActionListener(new AreaSearchEditorListener(
				this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.area_list_search:
			// A new search empties the list and restarts paging from since_id 0; loadAreas reads
			// the keyword from the input itself.
			this.areaItems.clear();
			sinceId = 0;
			loadAreas(sinceId);
			keywordInput.dismissDropDown();
			break;
		case R.id.area_create:
			// The dialog and its view are built only once, so the dialog keeps the keyword text
			// from its first opening.
			if (createDialog == null) {
				createDialog = new AddAreaDialog(this, this, this,
						keywordInput.getText().toString());
			}
			if (dialogView == null) {
				dialogView = inflater.inflate(
						R.layout.dialog_layout_add_area, null);
				createDialog.setDialogView(dialogView);
			}
			showDialog(createDialog, dialogView);
			break;
		case R.id.nav_left:
			this.finish();
			break;
		}
	}

	/**
	 * Shows the dialog only when it is not already showing, so repeated taps don't stack it.
	 */
	private void showDialog(BaseDialog dialog, View view) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	// shows the "create area" link above the list footer when not in read mode
	void setFooterMode(boolean isReadMode) {
		if (isReadMode) {
			createButton.setVisibility(View.GONE);
			areaList.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		} else {
			areaList.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, CommonUtils
							.getViewHeight((FooterLayout) areaList
									.getFooterLoadingLayout())));
			createButton.setVisibility(View.VISIBLE);
			createButton.setOnClickListener(this);
		}
	}

	/**
	 * Sends since_id and area_type, plus key_word with filter_type 2 when the input has text;
	 * AreaListLoadCallback handles the reply.
	 */
	void loadAreas(long sinceId) {
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("since_id", sinceId);
		params.put("area_type", areaType);
		if (!CommonUtils.isEditTextEmpty(keywordInput)) {
			params.put("key_word", keywordInput.getEditableText());
			params.put("filter_type", 2);
		}
		HttpClientHolder.get("areas/list", params, new AreaListLoadCallback(
				this, this));
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		selectArea(position);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reacts only to edits of the keyword field that leave it non-empty; suggestions are
		// cleared before each request, and AreaSearchCallback receives s.
		if (s == keywordInput.getEditableText()
				&& !CommonUtils.isEditableEmpty(s)) {
			NonNullRequestParams params = new NonNullRequestParams();
			params.put("key_word", s);
			params.put("filter_type", 2);
			params.put("area_type", this.areaType);
			suggestAdapter.clear();
			HttpClientHolder.get("areas/list", params,
					new AreaSearchCallback(AreaListActivity.this, this, s));
		}
	}

	/**
	 * Packs the Area at this adapter position as the "area" entry of a "data" bundle, the shape
	 * AreaCategoryActivity reads on result.
	 */
	private void selectArea(int index) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("area", areaItems.get(index));
		Intent intent = new Intent(this, AreaCategoryActivity.class);
		intent.putExtra("data", bundle);
		this.setResult(RESULT_AREA_SELECTED, intent);
		this.finish();
	}

	/**
	 * Null means no name was entered, so a toast is shown and nothing is sent.
	 */
	@Override
	public void onAreaNameConfirmed(String areaName) {
		if (areaName == null) {
			this.showToast("请输入圈子名称");
		} else {
			applyArea(areaName);
		}
	}

	/**
	 * Posts the name to areas/apply behind a loading dialog, and CircleCreateCallback handles the
	 * reply.
	 */
	private void applyArea(String areaName) {
		this.showLoadingDialog();
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("area_name", areaName);
		HttpClientHolder.post("areas/apply", params,
				new CircleCreateCallback(this, this));
	}
}
