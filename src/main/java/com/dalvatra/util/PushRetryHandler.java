/*
 * Replays a JPush alias or tags call on the main thread from a Message. Its what field selects the
 * call, and its obj carries the argument: a String alias, a Set of tags, or a Map holding both.
 * Each replay gets a fresh callback for the same manager, so a further timeout can queue another
 * retry.
 */
package com.dalvatra.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import java.util.Map;
import java.util.Set;

/**
 * Retries a push call that timed out: what 2001 sets the alias again, 2002 the tags and 2003
 * both.
 */
class PushRetryHandler extends Handler {

	static final int MSG_SET_ALIAS = 2001;
	static final int MSG_SET_TAGS = 2002;
	static final int MSG_SET_ALIAS_AND_TAGS = 2003;

	final PushManager pushManager;

	PushRetryHandler(PushManager pushManager) {
		// Bound to the main looper regardless of the creating thread.
		super(Looper.getMainLooper());
		this.pushManager = pushManager;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what value are ignored.
		switch (msg.what) {
		case MSG_SET_ALIAS:
			JPushInterface.setAlias(pushManager.context, (String) msg.obj,
					new SetAliasCallback(pushManager));
			break;
		case MSG_SET_TAGS:
			JPushInterface.setTags(pushManager.context, (Set<String>) msg.obj,
					new SetTagCallback(pushManager));
			break;
		case MSG_SET_ALIAS_AND_TAGS:
			// The keys must be exactly alias and tags; a missing key passes null to JPush.
			Map<String, Object> infos = (Map<String, Object>) msg.obj;
			JPushInterface.setAliasAndTags(pushManager.context, (String) infos.get("alias"),
					(Set<String>) infos.get("tags"),
					new SetAliasAndTagCallback(pushManager));
			break;
		}
	}
}
