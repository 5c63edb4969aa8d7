/*
 * Drives sign-in for three account kinds, Tencent, Sina Weibo and the app's own accounts, each
 * tagged in the global ApplicationContext.userType as 1, 2 or 3. Tokens cached in shared
 * preferences let a login skip SDK authorization; otherwise the SDK flows or the register and
 * login dialogs run, and their listeners call back into this activity. Cached-token paths end in
 * loginToServer, which posts to users/login, while handleLoginInfo stores the returned user data,
 * starts the chat service, optionally updates push settings and opens the home page. userType must
 * be set before loginToServer reads it.
 */
package com.dalvatra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvatra.AppManager;
import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.Area;
import com.dalvatra.model.User;
import com.dalvatra.service.ChatLogin;
import com.dalvatra.ui.widget.BaseDialog;
import com.dalvatra.ui.widget.LoginDialog;
import com.dalvatra.ui.widget.RegisterDialog;
import com.dalvatra.ui.widget.callback.DialogCallback;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.ConfigManager;
import com.dalvatra.util.NonNullRequestParams;
import com.dalvatra.util.PushManager;
import com.dalvatra.util.SharedPrefHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DialogCallback so the register and login dialogs, built with this activity as their
 * callback, report success through onJoinNowSuccess and onExistUserSuccess.
 */
public class LoginActivity extends BaseActivity implements DialogCallback {

	/**
	 * Key for the user name in the saved "selfLogin" JSON, and also the extra name for the chat
	 * user name in startChatService.
	 */
	public static final String USER_NAME_KEY = "userName";

	public static final String USER_PWD_KEY = "userPwd";

	/**
	 * The only message code LoginHandler acts on; the message's data bundle must carry a
	 * "password" string.
	 */
	public static final int MSG_AUTO_LOGIN = 0;

	/**
	 * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
	 * once it is collected, messages are dropped.
	 */
	public static class LoginHandler extends Handler {

		WeakReference<LoginActivity> activityRef;

		public LoginHandler(LoginActivity activity) {
			activityRef = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			LoginActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case MSG_AUTO_LOGIN:
				// No username is passed; loginToServer reads it only when userType is 3, so the
				// userType set beforehand decides how this password value is sent.
				activity.loginToServer(null, msg.getData().getString("password"));
				break;
			default:
				break;
			}

		}

	}

	private ImageView existUserView;

	private LinearLayout buttonsArea;

	private RelativeLayout bottomArea;

	private BaseDialog joinNowDialog;

	private BaseDialog existUserDialog;

	private View registerDialogView;

	private View loginDialogView;

	private LayoutInflater inflater;

	private Button joinNowButton;

	private Button tencentButton;

	private Button sinaButton;

	private Context activityContext;

	/**
	 * 新浪微博验证的对象
	 */
	private SsoHandler ssoHandler;

	/**
	 * 腾讯的类
	 */
	Tencent tencent;

	private View blackOverlay;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		activityContext = this;
		initialize();

		// A plain Handler, separate from loginHandler, used only to run LoginCheckRunnable 1500 ms
		// after the screen is created.
		handler = new Handler();
		handler.postDelayed(new LoginCheckRunnable(this), 1500);
	}

	@Override
	public void initViews() {
		// Created once and reused if initViews runs again.
		if (loginHandler == null) {
			loginHandler = new LoginHandler(this);
		}
		inflater = LayoutInflater.from(this);
		// find views
		joinNowButton = (Button) findViewById(R.id.login_join_now);
		sinaButton = (Button) findViewById(R.id.login_sina);
		tencentButton = (Button) findViewById(R.id.login_tencent);

		blackOverlay = findViewById(R.id.login_black_overlay);
		buttonsArea = (LinearLayout) findViewById(R.id.login_btns_area);
		bottomArea = (RelativeLayout) findViewById(R.id.login_bottom_area);

		existUserView = (ImageView) findViewById(R.id.login_exist_user);

	}

	/**
	 * Areas are made visible before their animations start so they appear animated; one Animation
	 * instance drives both the buttons area and the bottom area.
	 */
	final void playEntranceAnimation() {
		Animation blackDisappearAnim = AnimationUtils.loadAnimation(this,
				R.anim.login_black_disappear);

		Animation buttonAppearAnim = AnimationUtils.loadAnimation(this,
				R.anim.login_button_appear);

		buttonsArea.setVisibility(View.VISIBLE);
		bottomArea.setVisibility(View.VISIBLE);

		blackOverlay.startAnimation(blackDisappearAnim);

		buttonsArea.startAnimation(buttonAppearAnim);
		bottomArea.startAnimation(buttonAppearAnim);
	}

	@Override
	public void bindViews() {

		// Relies on initViews having already found these views; a null here would throw.
		joinNowButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		tencentButton.setOnClickListener(this);

		existUserView.setOnClickListener(this);

	}

	/**
	 * 自动登陆接口
	 */
	final boolean tryAutoLogin() {

		boolean started = false;

		String tencentWb = SharedPrefHelper.getValue(this, "tencentLogin", null);
		String weiboWb = SharedPrefHelper.getValue(this, "weiboLogin", null);
		String selfLogin = SharedPrefHelper.getValue(this, "selfLogin", null);

		if (!CommonUtils.isBlank(tencentWb)) { // 腾讯登陆
			started = true;
			tencentButton.performClick();
		} else if (!CommonUtils.isBlank(weiboWb)) { // 新浪微博登陆
			started = true;
			sinaButton.performClick();
		} else if (!CommonUtils.isBlank(selfLogin)) { // 本地账号登陆
			started = true;
			loginWithSavedAccount(selfLogin);
		}

		return started;
	}

	/**
	 * 本地保存的账号登陆
	 */
	private void loginWithSavedAccount(String savedLogin) {
		// Set first because loginToServer chooses the request fields by userType.
		ApplicationContext.userType = 3;

		try {
			JSONObject loginObj = new JSONObject(savedLogin);
			// Malformed JSON or a missing userName or userPwd key lands in the catch, so nothing
			// is sent.
			loginToServer(loginObj.getString(USER_NAME_KEY), loginObj.getString(USER_PWD_KEY));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_join_now: // 注册新用户
			ApplicationContext.userType = 3;
			// Each dialog and its view are created once and reused; both dialogs inflate the same
			// layout but keep separate View instances.
			if (joinNowDialog == null) {
				joinNowDialog = new RegisterDialog(this, this, this, R.style.CustomDialog);
			}
			if (registerDialogView == null) {
				registerDialogView = inflater.inflate(R.layout.dialog_layout_login_register, null);
			}
			showDialog(joinNowDialog, registerDialogView);
			break;

		case R.id.login_tencent: // 腾讯登陆
			loginWithTencent();
			break;

		case R.id.login_sina: // 微博登陆
			loginWithWeibo();
			break;

		case R.id.login_exist_user:
			ApplicationContext.userType = 3;
			if (existUserDialog == null) {
				existUserDialog = new LoginDialog(this, this, this, R.style.CustomDialog);
			}
			if (loginDialogView == null) {
				loginDialogView = inflater.inflate(R.layout.dialog_layout_login_register, null);
			}

			showDialog(existUserDialog, loginDialogView);
			break;

		default:
			break;
		}

	}

	private void showDialog(BaseDialog userDialog, View v) {
		userDialog.setDialogView(v);
		// Avoids calling show on a dialog already on screen, while the view is still reset each
		// time.
		if (!userDialog.isShowing()) {
			userDialog.show();
		}
	}

	/**
	 * 腾讯登陆
	 */
	private void loginWithTencent() {
		ApplicationContext.userType = 1;

		// 读取缓存
		tencent = Tencent.createInstance(ConfigManager.getProperty("tencent.appId"), this);

		String tencentLoginInfo = SharedPrefHelper.getValue(this, "tencentLogin", null);
		if (tencentLoginInfo != null) {

			try {
				JSONObject tencentJson;
				tencentJson = new JSONObject(tencentLoginInfo);
				// 设置accesstoken,expires_in和openid
				tencent.setAccessToken(tencentJson.getString("access_token"),
						tencentJson.getString("expires_in"));
				tencent.setOpenId(tencentJson.getString("openid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// A valid session and openid mean the token can be reused; without cached "tencentInfo"
		// the profile is fetched first, otherwise the access token goes straight to the server.
		if (tencent.isSessionValid() && tencent.getOpenId() != null) {

			ApplicationContext.tencent = tencent;

			// 获取腾讯的信息
			String tencentInfo = SharedPrefHelper.getValue(this, "tencentInfo", null);

			if (tencentInfo == null) {

				// 加载用户信息
				loadTencentUserInfo(this);

			} else {
				loginToServer(null, ApplicationContext.tencent.getAccessToken());
			}

		} else {
			// Full SDK authorization; TencentLoginListener receives the outcome, and
			// onActivityResult forwards results to this instance.
			tencent.login(this, "all", new TencentLoginListener(this, this));
		}

	}

	void loadTencentUserInfo(Context context) {
		// The loading dialog is shown before the asynchronous get_simple_userinfo request, whose
		// reply goes to TencentInfoListener.
		getLoadingDialog().show();
		tencent.requestAsync("user/get_simple_userinfo", null, "GET",
				new TencentInfoListener(this, context), null);
	}

	/**
	 * 微博登陆
	 */
	private void loginWithWeibo() {

		ApplicationContext.userType = 2;

		// 读取缓存
		String weiboAccesToken = SharedPrefHelper.getValue(this, "weiboLogin", null);
		Oauth2AccessToken accessToken = null;
		if (weiboAccesToken != null) {
			// A null or expired parsed token fails the check below and leads to SSO authorization.
			accessToken = Oauth2AccessToken.parseAccessToken(weiboAccesToken);
		}

		if (accessToken != null && accessToken.isSessionValid()) {

			ApplicationContext.sina = accessToken;

			// 获取新浪微博的用户信息
			String weiboInfo = SharedPrefHelper.getValue(this, "weiboInfo", null);
			if (weiboInfo == null) {
				loadWeiboUserInfo();
			} else {
				loginToServer(null, ApplicationContext.sina.getToken());
			}

		} else {

			WeiboAuth auth = new WeiboAuth(LoginActivity.this,
					ConfigManager.getProperty("weibo.appKey"),
					ConfigManager.getProperty("weibo.redirectUrl"),
					ConfigManager.getProperty("weibo.scope"));

			// Kept in a field so onActivityResult can pass the SSO result to authorizeCallBack.
			ssoHandler = new SsoHandler(LoginActivity.this, auth);

			ssoHandler.authorize(new WeiboLoginListener(this, this));
		}

	}

	/**
	 * Needs ApplicationContext.sina to be set, which loginWithWeibo does before calling this;
	 * sends its token and uid to the configured weibo.userUrl.
	 */
	final void loadWeiboUserInfo() {
		getLoadingDialog().show();

		NonNullRequestParams params = new NonNullRequestParams();
		params.put("access_token", ApplicationContext.sina.getToken().toString());
		params.put("uid", ApplicationContext.sina.getUid());

		HttpClientHolder.getJson(ConfigManager.getProperty("weibo.userUrl"), params, new WeiboInfoResponseHandler(
				this));
	}

	/**
	 * Builds the form from userType: types 1 and 2 send the password as access_token; type 3 also
	 * sends the username as user_identity. E.g. type 3 with "u" and "p" sends access_token=p,
	 * user_identity=u, user_type=3. Any other type returns without a request.
	 */
	private void loginToServer(String username, String password) {

		NonNullRequestParams params = new NonNullRequestParams();

		switch (ApplicationContext.userType) {
		case 1:
			params.put("access_token", password);
			break;
		case 2:
			params.put("access_token", password);
			break;
		case 3:
			params.put("access_token", password);
			params.put("user_identity", username);// 用户名
			break;
		default:
			return;
		}

		params.put("user_type", ApplicationContext.userType);

		HttpClientHolder.postJson("users/login", params, new LoginRequestCallback(this, this));

	}

	/**
	 * Reads the chat credentials from ApplicationContext, so it must run after handleLoginInfo has
	 * set them.
	 */
	private void startChatService() {
		Intent intent = new Intent(this, ChatLogin.class);
		intent.putExtra(LoginActivity.USER_NAME_KEY, ApplicationContext.userName);
		intent.putExtra("password", ApplicationContext.password);
		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each SDK that was used gets the result and takes only its own request code.
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	@Override
	public void onBackPressed() {
		// Closes every tracked activity so Back leaves the app instead of going to an earlier
		// screen.
		AppManager.getInstance().finishAllActivities();
		super.onBackPressed();
	}

	LoginHandler loginHandler;

	@Override
	public void onJoinNowSuccess(JSONObject data) {
		if (joinNowDialog != null && joinNowDialog.isShowing()) {
			joinNowDialog.closeDialog();
		}
		handleLoginInfo(data);
	}

	@Override
	public void onExistUserSuccess(JSONObject data) {
		if (existUserDialog != null && existUserDialog.isShowing()) {
			existUserDialog.closeDialog();
		}
		handleLoginInfo(data);
	}

	/**
	 * Order matters: chat credentials are set before the chat service starts, and userInfo is
	 * saved and notifyUserInfoChanged called before getCurrentUser reads the user. If the chat
	 * keys are missing, the exception is logged and the service starts with whatever the static
	 * fields held.
	 */
	void handleLoginInfo(JSONObject data) {
		try {
			ApplicationContext.userName = (String) data.get("easemob_name");
			ApplicationContext.password = (String) data.get("easemob_pwd");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startChatService();
		SharedPrefHelper.putValue(appContext, "loginUserType", ApplicationContext.userType);
		SharedPrefHelper.putValue(appContext, "userInfo", data);

		ApplicationContext.notifyUserInfoChanged();

		AppManager.log('v', tag, "user info-->" + data);

		User user = ApplicationContext.getCurrentUser();

		long userId = user.getUserId();
		AppManager.log('d', tag, "userId-->" + userId);
		List<Area> areas = user.getAreas();

		if (ApplicationContext.ENABLE_JPSU) {
			// Push settings are updated only when enabled and the user id is positive.
			if (userId > 0) {
				new PushManager().updatePushSettings(activityContext, true, areas, userId);
			}
		}
		Intent intent = new Intent(activityContext, HomePageActivity.class);
		// Passes on a pending targetIntent so the home page receives what this login was started
		// for.
		if (getIntent().getParcelableExtra("targetIntent") != null) {
			intent.putExtra("targetIntent", (Parcelable) getIntent().getParcelableExtra("targetIntent"));
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Finishing removes the login screen, so Back from the home page does not return here.
		finish();
	}

}
