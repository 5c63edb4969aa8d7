package com.dalvatra.activity;

import com.dalvatra.ApplicationContext;
import com.dalvatra.fragment.CategoryContentFragment;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.util.SharedPrefHelper;

import org.json.JSONObject;

class UserInfoUpdateCallback extends BaseResponseHandler {

	final AreaCategoryActivity activity2;

	UserInfoUpdateCallback(AreaCategoryActivity areaCategoryActivity,
			BaseActivity baseActivity) {
		super(baseActivity);
		this.activity2 = areaCategoryActivity;
	}

	@Override
	public void onSuccessJson(JSONObject resJson) {
		SharedPrefHelper.putValue(activity2,
				"userInfo", resJson);

		ApplicationContext.notifyUserInfoChanged();
		if (CategoryContentFragment.uiHandler != null) {
			CategoryContentFragment.uiHandler.sendEmptyMessage(1004);
		}
		activity2.finish();

	}

	@Override
	public void onFailureJson(JSONObject resJson) {

	}

}
