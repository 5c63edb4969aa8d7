/*
 * Logs in to the chat server on a background thread, using a user name and password passed as
 * Intent extras. onHandleIntent stores the credentials in fields and calls login with a try count
 * of 0. login hands them to EMChatManager with a LoginCallback, which calls login again with a
 * higher count on error. The lifecycle overrides only add log lines.
 */
package com.dalvatra.service;

import android.app.IntentService;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.dalvatra.AppManager;

public class ChatLogin extends IntentService {
	
	/**
	 * Kept in fields so login can reuse the credentials when LoginCallback retries.
	 */
	private String password;
	private String userName;

	private static final String TAG = "ChatLogin";
	
	public static final String EXTRA_USER_NAME = "userName";
	public static final String EXTRA_PASSWORD = "password";
	

	public ChatLogin() {
		super("chatLogin");
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		AppManager.log('d', TAG, "创建服务");
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppManager.log('d', TAG, "启动服务");
		return super.onStartCommand(intent, flags, startId);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.log('d', TAG, "关闭服务");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		userName = intent.getStringExtra(EXTRA_USER_NAME);
		password = intent.getStringExtra(EXTRA_PASSWORD);
		// A missing or empty user name or password skips the login, though the fields have already
		// been overwritten with these values.
		if (userName == null || userName.length() == 0 || password == null
				|| password.length() == 0)
			return;
		try {
			login(0);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads userName and password from the fields at call time, so a retry from LoginCallback
	 * sends whatever the most recent intent stored.
	 */
	final void login(int tryCount) {
		AppManager.log('i', TAG, "user name-->" + userName);
		EMChatManager.getInstance().login(userName, password, new LoginCallback(this, tryCount));
	}

}
