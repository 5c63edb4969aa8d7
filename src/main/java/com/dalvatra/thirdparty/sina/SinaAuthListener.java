/*
 * Base Weibo auth listener: cancel is only logged, while an auth error logs, prints the stack
 * trace and removes the stored weiboLogin and weiboInfo preferences. The other WeiboAuthListener
 * callbacks are left to subclasses.
 */
package com.dalvatra.thirdparty.sina;

import android.content.Context;
import android.util.Log;

import com.dalvatra.util.SharedPrefHelper;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public abstract class SinaAuthListener implements WeiboAuthListener {

	private Context context;
	private String tag = "com.dalvatra.thirdparty.sina.BaseAuthListener";

	public SinaAuthListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel() {
		Log.i(tag, "取消了授权");
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Log.e(tag, "验证出错");
		e.printStackTrace();
		SharedPrefHelper.removeValue(context, "weiboLogin");
		SharedPrefHelper.removeValue(context, "weiboInfo");
	}

}
