/*
 * Runs a modal login form: it checks the username and password lengths locally, posts the login
 * request, shows its progress, and lets LoginCallback apply the server's answer. A valid button
 * click sets loggingIn, swaps the shut icon for a spinner, disables the button and calls doLogin.
 * LoginCallback later clears loggingIn and calls setLoginLoading(false) and updateLoadingState to
 * undo this. resetState prefills the username that saveLoginInfo stored after the last successful
 * login.
 */
package com.dalvatra.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.ui.widget.callback.DialogCallback;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.Md5Util;
import com.dalvatra.util.NonNullRequestParams;
import com.dalvatra.util.SharedPrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog implements View.OnFocusChangeListener {

	private TextView titleView;
	private ImageView shutView;
	EditText usernameEdit;
	EditText passwordEdit;
	private Button loginButton;
	private ImageView forgetPasswordView;
	private ProgressBar loadingBar;
	private TextView usernameErrorView,passwordErrorView;
	/**
	 * True from a validated click until LoginCallback gets a reply; updateLoadingState reads it to
	 * choose between the spinner and the shut icon.
	 */
	boolean loggingIn;
	
	private static final String usernameLengthHint = "请输入2-16位字符";
	private static final String passwordLengthHint = "密码至少6位";
	private static final String usernameNotExistHint = "用户名不存在";
	private static final String passwordErrorHint = "密码错误";
	private static String TAG = "LoginDialog";
	
	public LoginDialog(Context context,BaseActivity activity,DialogCallback callback){
		super(context, activity);
		this.callback = callback;
	}

	public LoginDialog(Context context,BaseActivity activity,DialogCallback callback,int theme){
		super(context,activity,theme);
		this.callback = callback;
	}

	@Override
	public void initViews(View view) {
		titleView = (TextView) view.findViewById(R.id.custom_dialog_title);
		shutView = (ImageView) view.findViewById(R.id.custom_dialog_shut);
		usernameEdit = (EditText) view.findViewById(R.id.custom_dialog_username_edit);
		passwordEdit = (EditText) view.findViewById(R.id.custom_dialog_password_edit);
		loginButton = (Button) view.findViewById(R.id.custom_dialog_btn);
		forgetPasswordView = (ImageView) view.findViewById(R.id.custom_dialog_password_forget);
		loadingBar = (ProgressBar) view.findViewById(R.id.custom_dialog_loading);
		usernameErrorView = (TextView) view.findViewById(R.id.custom_dialog_username_edit_wrong);
		passwordErrorView = (TextView) view.findViewById(R.id.custom_dialog_password_edit_wrong);

		shutView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		usernameEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
	}

	@Override
	protected void resetState() {
		loggingIn = false;
		loadingBar.setVisibility(View.GONE);
		forgetPasswordView.setVisibility(View.VISIBLE);
		titleView.setText(context.getResources().getString(R.string.userLoginTitle));
		loginButton.setText(context.getResources().getString(R.string.userLoginTitle));
		String username = SharedPrefHelper.getValue(context, "selfUserName", null);
		if (null != username && username.length() != 0) {
			usernameEdit.setText(username);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_dialog_shut:
			// The error labels are hidden here because resetState does not touch them, so they
			// would still show when the dialog opens again.
			usernameErrorView.setVisibility(View.INVISIBLE);
			passwordErrorView.setVisibility(View.INVISIBLE);
			dismiss();
			break;
			
		case R.id.custom_dialog_password_forget:
			activity.showToast("忘记用户名或密码请发邮件至admin@feedback.example进行反馈");
			break;
		case R.id.custom_dialog_btn:
			if (validateInput()) {
				// loggingIn must be set before updateLoadingState, which reads it. Disabling the
				// button afterwards blocks a second request while this one is pending.
				loggingIn = true;
				updateLoadingState();
				setLoginLoading(true);
				doLogin();
			}
			break;
		default:
			break;
		}
	}

	@TargetApi(14)
	void setLoginLoading(boolean start){
		if (start) {
			loginButton.setText(context.getResources().getString(R.string.userInLogin));
			if (CommonUtils.isSdkAtLeast(14)) {
			    loginButton.setHovered(true);
			}
			loginButton.setClickable(false);
		} else {
			loginButton.setText(context.getResources().getString(R.string.userLoginTitle));
			if (CommonUtils.isSdkAtLeast(14)) {
			    loginButton.setHovered(false);
			}
			loginButton.setClickable(true);
		}
	}
	
	/**
	 * The username must be 2 to 16 characters and the password at least 6. Both checks always run,
	 * so a 1-character name with a 5-character password shows both hints from one click.
	 */
	private boolean validateInput(){
		boolean usernameWrong = false;
		if (usernameEdit.getText() == null || usernameEdit.getText().toString().length()< 2 || usernameEdit.getText().toString().length() > 16) {
			usernameWrong = true;
			usernameErrorView.setVisibility(View.VISIBLE);
			usernameErrorView.setText(usernameLengthHint);
		} else {
			usernameWrong = false;
			usernameErrorView.setVisibility(View.INVISIBLE);
		}
		
		boolean passwordWrong = false;
		if (passwordEdit.getText() == null || passwordEdit.getText().toString().length() < 6) {
			passwordWrong = true;
			passwordErrorView.setVisibility(View.VISIBLE);
			passwordErrorView.setText(passwordLengthHint);
		} else {
			passwordWrong = false;
			passwordErrorView.setVisibility(View.INVISIBLE);
		}
		
		return (!usernameWrong && !passwordWrong);
	}
	
	/**
	 * Sends the MD5 hex of the typed password as "access_token", together with the global user
	 * type and the username, to "users/login". A new LoginCallback bound to this dialog receives
	 * the reply.
	 */
	private void doLogin(){
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("access_token", Md5Util.md5Hex(passwordEdit.getText().toString()));
		params.put("user_type",ApplicationContext.userType);
		params.put("user_identity",usernameEdit.getText().toString());
		HttpClientHolder.post("users/login", params, new LoginCallback(this, activity));
	}
	
	/**
	 * Error code 20002 shows the fixed not-exist hint; any other code shows the server's
	 * "err_msg". Both keys are read before the switch, so if either is missing a JSONException is
	 * printed and no label changes.
	 */
	void handleLoginError(JSONObject result){
		try {
			int errCode = Integer.parseInt(result.getString("err_code"));
			String errMsg = result.getString("err_msg");
			switch (errCode) {
			case 20002:
				usernameErrorView.setVisibility(View.VISIBLE);
				usernameErrorView.setText(usernameNotExistHint);
				break;
			default:
				usernameErrorView.setVisibility(View.VISIBLE);
				usernameErrorView.setText(errMsg);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the username and the password's MD5 hex as JSON under "selfLogin", and the username
	 * alone under "selfUserName", which resetState reads back.
	 */
	final void saveLoginInfo(String username,String password){
		JSONObject loginInfo = new JSONObject();
		try {
			loginInfo.put("userName", username);
			loginInfo.put("userPwd", Md5Util.md5Hex(password));
			SharedPrefHelper.putValue(context, "selfLogin", loginInfo.toString());
			SharedPrefHelper.putValue(context, "selfUserName", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only loggingIn decides: while it is true the shut icon is gone, so the dialog cannot be
	 * closed through it, and the spinner shows.
	 */
	final void updateLoadingState(){
		if (loggingIn) {
			shutView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
		}else {
			shutView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		ViewParent usernameParent = usernameEdit.getParent();
		ViewParent passwordParent = passwordEdit.getParent();
		switch (v.getId()) {
		case R.id.custom_dialog_username_edit:
			try {
				if (hasFocus) {
					highlightFirstInput((LinearLayout) usernameParent, usernameEdit, (LinearLayout) passwordParent, passwordEdit);
				} else {
					highlightSecondInput((LinearLayout) usernameParent, usernameEdit, (LinearLayout) passwordParent, passwordEdit);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.custom_dialog_password_edit:
			try {
				if (hasFocus) {
					highlightSecondInput((LinearLayout) usernameParent, usernameEdit, (LinearLayout) passwordParent, passwordEdit);
				} else {
					highlightFirstInput((LinearLayout) usernameParent, usernameEdit, (LinearLayout) passwordParent, passwordEdit);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
