/*
 * Handles the server's reply to the login request sent by LoginDialog, writing straight into the
 * dialog's package-private fields. Both outcomes clear the in-progress state and re-enable the
 * button, but only success saves the credentials and notifies the dialog's callback.
 */
package com.dalvatra.ui.widget;

import com.dalvatra.activity.BaseActivity;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.ui.widget.callback.DialogCallback;

import org.json.JSONObject;

class LoginCallback extends BaseResponseHandler {

	final LoginDialog dialog;
	
	LoginCallback(LoginDialog dialog, BaseActivity activity) {
		super(activity);
		this.dialog = dialog;
	}

	@Override
	public void onSuccessJson(JSONObject result) {
		dialog.loggingIn = false;
		dialog.setLoginLoading(false);
		dialog.saveLoginInfo(dialog.usernameEdit.getText().toString(), dialog.passwordEdit.getText().toString());
		dialog.updateLoadingState();
		((DialogCallback)dialog.callback).onExistUserSuccess(result);
	}

	@Override
	public void onFailureJson(JSONObject result) {
		dialog.loggingIn = false;
		dialog.setLoginLoading(false);
		dialog.updateLoadingState();
		// A failure with no JSON body only resets the loading state and shows no error text.
		if (null != result) {
			dialog.handleLoginError(result);
		}
	}

}
