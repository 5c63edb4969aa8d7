/*
 * Base listener for Tencent login UI: cancel is only logged, while an error logs, shows the
 * auth-failed message in a long toast and removes the stored tencentLogin and tencentInfo
 * preferences. The other IUiListener callbacks are left to subclasses.
 */
package com.dalvatra.thirdparty.tencent;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalvatra.util.ResultCodes;
import com.dalvatra.util.SharedPrefHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public abstract class TencentUiListener implements IUiListener {
	final String tag = "com.dalvatra.thirdparty.tencent.BaseUiListener";
	protected Context context;

	public TencentUiListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel() {
		Log.i(tag, "取消登录");
	}

	@Override
	public void onError(UiError error) {
		Log.e(tag, "授权失败");
		Toast.makeText(context, ResultCodes.getMessage(ResultCodes.CODE_AUTH_FAILED),
				Toast.LENGTH_LONG).show();
		// 清除qq登录信息
		SharedPrefHelper.removeValue(context, "tencentLogin");
		SharedPrefHelper.removeValue(context, "tencentInfo");
	}

}
