/*
 * Receives the outcome of one chat-login attempt, logs success or failure, and holds the service
 * and attempt number needed to retry.
 */
package com.dalvatra.service;

import com.easemob.EMCallBack;
import com.dalvatra.AppManager;

/**
 * Handles the result of one login attempt. On error it retries through service.login.
 */
class LoginCallback implements EMCallBack{
	
	final ChatLogin service;
	private final int retryCount;

	LoginCallback(ChatLogin service, int retryCount){
		this.service = service;
		this.retryCount = retryCount;
	}

	@Override
	public void onSuccess() {
		AppManager.log('d', "ChatLogin", "登录聊天服务器成功");
	}

	@Override
	public void onProgress(int progress, String status) {
		
	}

	@Override
	public void onError(int code, String errorMsg) {
		AppManager.log('e', "ChatLogin", "登录聊天服务器失败-->" + errorMsg + "\n返回码" + code);
		// Attempts are numbered 0, 1 and 2. Errors on 0 and 1 start another login, and an error on
		// 2 stops, so at most three attempts are made.
		if (retryCount < 2)
			service.login(retryCount + 1);
	}
	
}
