/*
 * Lets the user pick up to three areas, one each of the college, industry and company types, and
 * posts the chosen ids to users/area. Each tile starts AreaListActivity with its type code as both
 * the request code and the "data" extra. The returned Area goes into the matching field;
 * refreshSelectedViews then sets the has* flags and refreshBackgrounds redraws from them, so they
 * run in that order. A long press opens a dialog and records the type in currentType, which
 * clearSelection uses. Existing users start from their current areas, and new users start empty.
 */
package com.dalvatra.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatra.ApplicationContext;
import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.Area;
import com.dalvatra.util.NonNullRequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AreaCategoryActivity extends BaseActivity implements
		View.OnLongClickListener {
	/**
	 * Type codes 1 to 3 serve as request codes, as the "data" extra for AreaListActivity and as
	 * values compared with Area.getType(). The switches below match them by literal values, so
	 * changing these values breaks those cases.
	 */
	public static int REQUEST_COLLEGE = 1;
	public static int REQUEST_INDUSTRY = 2;
	public static int REQUEST_COMPANY = 3;

	private Button nextButton;
	private RelativeLayout companySelect, collegeSelect, industrySelect;
	private TextView companySelected, collegeSelected, industrySelected;
	private TextView companyPost, collegePost, industryPost;
	private ImageView companyIcon, collegeIcon, industryIcon;

	private Area industryArea, collegeArea, companyArea;
	private List<Area> areas;
	/**
	 * Type of the tile last clicked or long-pressed; startAreaList and clearSelection act on it,
	 * and it starts at 0.
	 */
	private int currentType;
	private AlertDialog.Builder areaDialog;
	/**
	 * Each has* flag mirrors whether the matching Area field was non-null at the last refresh and
	 * drives refreshBackgrounds; isNewUser comes from the "newUser" extra.
	 */
	private boolean hasCompany, hasCollege, hasIndustry, isNewUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_category);
		initialize();
	}

	@Override
	public void initViews() {
		ImageView navLeft = (ImageView) this.findViewById(R.id.nav_left);
		TextView navTitle = (TextView) this.findViewById(R.id.nav_title);
		ImageView navRight = (ImageView) this.findViewById(R.id.nav_right);
		nextButton = (Button) this.findViewById(R.id.area_select_next);
		companySelect = (RelativeLayout) this.findViewById(R.id.company_select);
		companyPost = (TextView) this.findViewById(R.id.area_company_post);
		companySelected = (TextView) findViewById(R.id.area_company_selected);
		companyIcon = (ImageView) this.findViewById(R.id.area_company_icon);
		collegeSelect = (RelativeLayout) findViewById(R.id.college_select);
		collegePost = (TextView) this.findViewById(R.id.area_college_post);
		collegeSelected = (TextView) findViewById(R.id.area_college_selected);
		collegeIcon = (ImageView) findViewById(R.id.area_college_icon);
		industrySelect = (RelativeLayout) findViewById(R.id.industry_select);
		industryPost = (TextView) this.findViewById(R.id.area_industry_post);
		industrySelected = (TextView) findViewById(R.id.area_industry_selected);
		industryIcon = (ImageView) findViewById(R.id.area_industry_icon);
		navRight.setVisibility(View.GONE);
		navTitle.setText(R.string.areaTitle);
		// New users get no back arrow and begin with an empty list; others load the current user's
		// areas, which may be null, a case loadSelectedAreas handles.
		isNewUser = this.getIntent().getBooleanExtra("newUser", false);
		if (isNewUser == true) {
			navLeft.setVisibility(View.GONE);
			areas = new ArrayList<Area>();
		} else {
			navLeft.setOnClickListener(this);
			areas = ApplicationContext.getCurrentUser().getAreas();
		}
		loadSelectedAreas();
	}

	@Override
	public void bindViews() {
		nextButton.setOnClickListener(this);
		companySelect.setOnClickListener(this);
		collegeSelect.setOnClickListener(this);
		industrySelect.setOnClickListener(this);
		companySelect.setOnLongClickListener(this);
		collegeSelect.setOnLongClickListener(this);
		industrySelect.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.company_select:
			currentType = REQUEST_COMPANY;
			startAreaList();
			break;

		case R.id.college_select:
			currentType = REQUEST_COLLEGE;
			startAreaList();
			break;
		case R.id.industry_select:
			currentType = REQUEST_INDUSTRY;
			startAreaList();
			break;
		// Both the next button and the back arrow submit the selection instead of closing
		// directly; with nothing picked, submitAreas only shows a toast.
		case R.id.area_select_next:
			submitAreas(buildAreaIds());
			break;
		case R.id.nav_left:
			submitAreas(buildAreaIds());
			break;
		}
	}

	/**
	 * Opens AreaListActivity for currentType; an unmatched value such as the initial 0 starts
	 * nothing.
	 */
	final void startAreaList() {
		Intent intent = new Intent();
		switch (currentType) {
		case 1:
			intent.setClass(this, AreaListActivity.class);
			intent.putExtra("data", REQUEST_COLLEGE);
			this.startActivityForResult(intent, REQUEST_COLLEGE);
			break;
		case 2:
			intent.setClass(this, AreaListActivity.class);
			intent.putExtra("data", REQUEST_INDUSTRY);
			this.startActivityForResult(intent, REQUEST_INDUSTRY);
			break;
		case 3:
			intent.setClass(this, AreaListActivity.class);
			intent.putExtra("data", REQUEST_COMPANY);
			this.startActivityForResult(intent, REQUEST_COMPANY);
			break;
		}
	}

	/**
	 * Drops the pick for currentType and redraws; with currentType 0 nothing is cleared, but the
	 * views are still refreshed.
	 */
	final void clearSelection() {
		switch (currentType) {
		case 1:
			collegeArea = null;
			break;
		case 2:
			industryArea = null;
			break;
		case 3:
			companyArea = null;
			break;
		}
		refreshSelectedViews();
		refreshBackgrounds();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, such as returning from the list without a pick, leave the picks
		// unchanged. The Area is read from the "area" key of the "data" bundle, the shape
		// AreaListActivity.selectArea writes.
		if (resultCode == AreaListActivity.RESULT_AREA_SELECTED) {
			Bundle bundle = data.getBundleExtra("data");
			if (bundle != null) {
				switch (requestCode) {
				case 1:
					collegeArea = (Area) bundle.getSerializable("area");
					break;
				case 2:
					industryArea = (Area) bundle.getSerializable("area");
					break;
				case 3:
					companyArea = (Area) bundle.getSerializable("area");
					break;
				}
				refreshSelectedViews();
				refreshBackgrounds();
			}
		}
	}

	private void loadSelectedAreas() {
		// For a null or empty list all flags stay false and only the backgrounds are drawn.
		if (areas == null || areas.size() == 0) {
			hasCompany = false;
			hasCollege = false;
			hasIndustry = false;
		} else {
			// pick the user's existing area of each type
			for (int i = areas.size() - 1; i >= 0; i--) {
				// Walking from the end lets an earlier entry overwrite a later one, so with
				// company areas at indices 0 and 1, the one at index 0 is kept.
				if (areas.get(i).getType() == REQUEST_COMPANY) {
					companyArea = areas.get(i);
					hasCompany = true;
				}
				if (areas.get(i).getType() == REQUEST_COLLEGE) {
					collegeArea = areas.get(i);
					hasCollege = true;
				}
				if (areas.get(i).getType() == REQUEST_INDUSTRY) {
					industryArea = areas.get(i);
					hasIndustry = true;
				}
			}
			refreshSelectedViews();
		}
		refreshBackgrounds();
	}

	/**
	 * For each set area this shows its name and hides the prompt and icon, otherwise the reverse,
	 * and each has* flag is reset from whether its field is null.
	 */
	private void refreshSelectedViews() {
		if (companyArea != null) {
			companyPost.setVisibility(View.GONE);
			companyIcon.setVisibility(View.GONE);
			companySelected.setVisibility(View.VISIBLE);
			companySelected.setText(companyArea.getAreaName() + "");
			hasCompany = true;
		} else {
			companyPost.setVisibility(View.VISIBLE);
			companyIcon.setVisibility(View.VISIBLE);
			companySelected.setVisibility(View.GONE);
			companySelected.setText("");
			hasCompany = false;
		}
		if (this.collegeArea != null) {
			collegePost.setVisibility(View.GONE);
			collegeIcon.setVisibility(View.GONE);
			collegeSelected.setVisibility(View.VISIBLE);
			collegeSelected.setText(collegeArea.getAreaName() + "");
			hasCollege = true;
		} else {
			collegePost.setVisibility(View.VISIBLE);
			collegeIcon.setVisibility(View.VISIBLE);
			collegeSelected.setVisibility(View.GONE);
			collegeSelected.setText("");
			hasCollege = false;
		}
		if (industryArea != null) {
			industryPost.setVisibility(View.GONE);
			industryIcon.setVisibility(View.GONE);
			industrySelected.setVisibility(View.VISIBLE);
			industrySelected.setText(industryArea.getAreaName() + "");
			hasIndustry = true;
		} else {
			industryPost.setVisibility(View.VISIBLE);
			industryIcon.setVisibility(View.VISIBLE);
			industrySelected.setVisibility(View.GONE);
			industrySelected.setText("");
			hasIndustry = false;
		}
	}

	/**
	 * Swaps each tile between its plain and selected drawable according to the has* flags; the
	 * next button appears only for a new user with at least one pick.
	 */
	@SuppressWarnings("deprecation")
	private void refreshBackgrounds() {
		if (hasCompany) {
			companySelect.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.company_selected));
			companyPost.setVisibility(View.GONE);
		} else {
			companySelect.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.company));
			companyPost.setVisibility(View.VISIBLE);
		}
		if (hasCollege) {
			collegeSelect.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.college_selected));
			collegePost.setVisibility(View.GONE);
		} else {
			collegeSelect.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.college));
			collegePost.setVisibility(View.VISIBLE);
		}
		if (hasIndustry) {
			industrySelect.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.industry_selected));
			industryPost.setVisibility(View.GONE);
		} else {
			industrySelect.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.industry));
			industryPost.setVisibility(View.VISIBLE);
		}
		if (isNewUser == true && (hasIndustry || hasCollege || hasCompany)) {
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Collects ids in company, college, industry order and returns them joined, or null when none
	 * is picked or formatting threw; submitAreas treats null as no selection.
	 */
	private String buildAreaIds() {
		List<Long> result = new ArrayList<Long>();
		if (companyArea != null) {
			result.add(companyArea.getAreaId());
		}
		if (collegeArea != null) {
			result.add(collegeArea.getAreaId());
		}
		if (industryArea != null) {
			result.add(industryArea.getAreaId());
		}

		String temp = "";
		try {
			temp = formatAreaIds(result);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (temp != null && temp.length() > 0) {
			return temp;
		} else {
			return null;
		}
	}

	// joins up to three ids with commas
	private String formatAreaIds(List<Long> ids) throws Exception {
		String temp = "";
		switch (ids.size()) {
		case 1:
			// toArray() is passed as the varargs array, so each id fills one %s; for example, ids
			// [12, 7] give "12,7", and an empty list reaches default and yields "".
			temp = String.format(Locale.getDefault(), "%s", ids.toArray());
			break;
		case 2:
			temp = String.format(Locale.getDefault(), "%s,%s", ids.toArray());
			break;

		case 3:
			temp = String.format(Locale.getDefault(), "%s,%s,%s", ids.toArray());
			break;
		default:
			break;
		}

		AppManager.log('i', "test temp---->", temp + "");
		return temp;
	}

	/**
	 * A null argument only shows a toast; otherwise a loading dialog is shown and the comma list
	 * is posted as area_id, with UserInfoUpdateCallback handling the reply.
	 */
	private void submitAreas(String areas) {
		if (areas == null) {
			this.showToast("请选择一个圈子");
		} else {
			this.showLoadingDialog();
			NonNullRequestParams params = new NonNullRequestParams();
			params.put("area_id", areas);
			HttpClientHolder.post("users/area", params,
					new UserInfoUpdateCallback(this, this));
		}
	}

	/**
	 * super is not called, so Back never closes the screen by itself and instead submits like the
	 * next button.
	 */
	@Override
	public void onBackPressed() {
		// at least one area must be selected
		submitAreas(this.buildAreaIds());
	}

	/**
	 * Shows the dialog, then records the tile's type; show() returns at once, so currentType is
	 * set before any item can be tapped. Any other view returns false, leaving the long click
	 * unconsumed.
	 */
	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.company_select:
			showLongClickMenu();
			currentType = REQUEST_COMPANY;
			break;
		case R.id.college_select:
			showLongClickMenu();
			currentType = REQUEST_COLLEGE;
			break;

		case R.id.industry_select:
			showLongClickMenu();
			currentType = REQUEST_INDUSTRY;
			break;
		default:
			return false;
		}
		return true;

	}

	/**
	 * The builder is created once and reused, and each show() builds a dialog from it with the
	 * same two items and listener.
	 */
	private void showLongClickMenu() {
		if (areaDialog != null) {
			areaDialog.show();
		} else {
			areaDialog = new AlertDialog.Builder(this);
			areaDialog.setTitle("圈子");
			areaDialog.setItems(new String[] { "重新选择", "取消关注" },
					new AreaCategoryClickListener(this));
			areaDialog.setCancelable(true);
			areaDialog.show();
		}
	}
}
