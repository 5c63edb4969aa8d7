/*
 * Handles the server reply to a user info update made from AreaCategoryActivity. On success it
 * stores the returned JSON under "userInfo", notifies user-info listeners, asks
 * CategoryContentFragment to refresh when its handler exists, and closes the activity; a failure
 * reply does nothing.
 */
package com.dalvatra.activity;

import com.dalvatra.ApplicationContext;
import com.dalvatra.fragment.CategoryContentFragment;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.util.SharedPrefHelper;

import org.json.JSONObject;

class UserInfoUpdateCallback extends BaseResponseHandler {

	final AreaCategoryActivity areaCategoryActivity;

	UserInfoUpdateCallback(AreaCategoryActivity areaCategoryActivity,
			BaseActivity baseActivity) {
		super(baseActivity);
		this.areaCategoryActivity = areaCategoryActivity;
	}

	@Override
	public void onSuccessJson(JSONObject resJson) {
		SharedPrefHelper.putValue(areaCategoryActivity,
				"userInfo", resJson);

		ApplicationContext.notifyUserInfoChanged();
		// The fragment's static handler is null when no such fragment exists, so the refresh
		// request is skipped then.
		if (CategoryContentFragment.uiHandler != null) {
			CategoryContentFragment.uiHandler.sendEmptyMessage(CategoryContentFragment.MSG_REFRESH);
		}
		areaCategoryActivity.finish();

	}

	@Override
	public void onFailureJson(JSONObject resJson) {

	}

}
