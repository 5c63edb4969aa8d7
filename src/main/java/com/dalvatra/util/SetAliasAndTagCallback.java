package com.dalvatra.util;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class SetAliasAndTagCallback implements TagAliasCallback {

	final PushManager pushManager;

	SetAliasAndTagCallback(PushManager pushManager) {
		this.pushManager = pushManager;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;

		switch (code) {
		case 0:
			logs = "成功设置了别名和标签!";
			Log.i("JPush",logs);
			break;

		case 6002:
			logs = "设置别名和标签超时，请稍候再试!";
			Log.i("JPush",logs);

			if (PushManager.isNetworkConnected(pushManager.context)) {
				// The retry message, sent after 60 seconds, carries both values in a map under the
				// keys "alias" and "tags". The handler must read them by those names.
				Map<String, Object> infos = new HashMap<String, Object>();
				infos.put("alias", alias);
				infos.put("tags", tags);
				pushManager.handler.sendMessageDelayed(pushManager.handler.obtainMessage(PushRetryHandler.MSG_SET_ALIAS_AND_TAGS,
								infos), 1000 * 60);
			} else {
				Log.i("JPush","网络不给力!");
			}

			break;

		default:
			logs = "设置别名和标签失败，错误码：" + code;
		
			Log.e("JPush",logs);
		}
	}

}
