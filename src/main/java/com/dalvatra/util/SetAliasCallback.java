package com.dalvatra.util;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class SetAliasCallback implements TagAliasCallback {

	final PushManager pushManager;

	SetAliasCallback(PushManager pushManager) {
		this.pushManager = pushManager;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;

		switch (code) {
		case 0:
			logs = "成功设置了别名!";
			Log.i("JPush",logs);
			break;

		case 6002:
			logs = "设置别名超时，请稍候再试!";
			Log.i("JPush",logs);

			// Only timeouts are retried, after 60 seconds and only while the network is up; the
			// handler gets the alias as obj.
			if (PushManager.isNetworkConnected(pushManager.context)) {
				pushManager.handler.sendMessageDelayed(pushManager.handler.obtainMessage(
								PushRetryHandler.MSG_SET_ALIAS, alias),
						1000 * 60);
			} else {
				Log.i("JPush","网络不给力!");
			}

			break;

		default:
			logs = "设置别名失败，错误码：" + code;
		
			Log.e("JPush",logs);
		}
	}

}
