/*
 * Settings screen that keeps two switches, shake and sound, in the private "Preference"
 * preferences and passes them to ApplicationContext.resetEmChat whenever one changes, and offers
 * feedback, update check, about and logout. initViews finds views and restores the switch states
 * before bindViews attaches listeners; onClick and onCheckedChanged dispatch by view id. Logout
 * runs through a confirmation dialog, and clearLoginInfo removes the saved Tencent, Weibo and
 * own-account tokens and profiles that the login screen reads.
 */
package com.dalvatra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatra.AppManager;
import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.util.SharedPrefHelper;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class MoreSettingsNew extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private CheckBox shakeSwitch;
	private CheckBox soundSwitch;

	private LinearLayout feedbackItem;

	private LinearLayout checkUpdateItem;

	private LinearLayout aboutItem;

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_settings_new);
		initialize();
	}

	@Override
	public void initViews() {
		// 找到各按钮
		ImageView btnLeft = (ImageView) findViewById(R.id.nav_left);
		TextView title = (TextView) findViewById(R.id.nav_title);
		ImageView btnRight = (ImageView) findViewById(R.id.nav_right);

		// 设置点击事件
		btnLeft.setOnClickListener(this);
		title.setText(getResources().getString(R.string.settingTitle));
		// The right navigation button is hidden; only the left one is wired, and it finishes the
		// screen.
		btnRight.setVisibility(View.GONE);

		// 注销按钮
		Button logoutButton = (Button) findViewById(R.id.settings_logout);
		logoutButton.setOnClickListener(this);

		// 找到各layout
		shakeSwitch = (CheckBox) findViewById(R.id.setting_shake_switch);
		soundSwitch = (CheckBox) findViewById(R.id.setting_sound_switch);

		feedbackItem = (LinearLayout) findViewById(R.id.setting_feed_back);
		checkUpdateItem = (LinearLayout) findViewById(R.id.setting_check_update);
		aboutItem = (LinearLayout) findViewById(R.id.setting_about);

		if (prefs == null) {
			prefs = this.getSharedPreferences("Preference",
					Context.MODE_PRIVATE);
		}
		// No change listener is attached at this point; bindViews adds them. So if bindViews runs
		// afterwards, restoring the switches does not save or reset anything.
		restoreSwitches();

	}

	/**
	 * With nothing stored, shake defaults to on and sound to off.
	 */
	private void restoreSwitches() {

		boolean isShake = prefs.getBoolean("isShake",
				true);

		shakeSwitch.setChecked(isShake);

		boolean isSound = prefs.getBoolean("isSound",
				false);

		soundSwitch.setChecked(isSound);
	}

	/**
	 * commit updates the preferences before returning, so resetEmChat, called right after with the
	 * same prefs, sees the new value.
	 */
	private void saveSwitch(String key, boolean value) {

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	@Override
	public void bindViews() {
		// 设置点击事件
		shakeSwitch.setOnCheckedChangeListener(this);
		soundSwitch.setOnCheckedChangeListener(this);

		feedbackItem.setOnClickListener(this);
		checkUpdateItem.setOnClickListener(this);

		aboutItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_feed_back:
			// 用户反馈
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.setting_check_update:
			// 检查更新
			checkForUpdate();
			// Runs after checkForUpdate so the listeners registered there receive this check's
			// results.
			UmengUpdateAgent.forceUpdate(this);
			break;

		case R.id.setting_about:
			// 关于
			Intent aboutIntent = new Intent(MoreSettingsNew.this, About.class);
			startActivity(aboutIntent);
			break;

		case R.id.settings_logout:
			showLogoutDialog();
			break;

		case R.id.nav_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Only registers the update and download listeners; the check itself is started by the caller.
	 */
	private void checkForUpdate() {

		UmengUpdateAgent.setUpdateListener(new SettingsUpdateListener(this));

		UmengUpdateAgent
				.setDownloadListener(new SettingsDownloadListener(this));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppManager.log('d', tag, "checkBox id-->" + buttonView.getId());
		switch (buttonView.getId()) {
		case R.id.setting_shake_switch:
			// Each switch saves its own key and then resets the chat settings from the whole
			// preferences object.
			saveSwitch("isShake", isChecked);
			ApplicationContext.resetEmChat(prefs);

			break;
		case R.id.setting_sound_switch:
			saveSwitch("isSound", isChecked);
			ApplicationContext.resetEmChat(prefs);

			break;

		default:
			break;
		}
	}

	private void showLogoutDialog() {
		// "是的" confirms logout via SettingsLogoutClickListener, and "取消" goes to
		// SettingsDismissClickListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("您确定要注销登录吗?")
				.setPositiveButton("是的", new SettingsLogoutClickListener(this))
				.setNegativeButton("取消", new SettingsDismissClickListener(this))
				.show();
	}

	/**
	 * 清除登陆信息
	 */
	final void clearLoginInfo() {
		SharedPrefHelper.removeValue(this, "tencentLogin");
		SharedPrefHelper.removeValue(this, "tencentInfo");
		SharedPrefHelper.removeValue(this, "weiboLogin");
		SharedPrefHelper.removeValue(this, "weiboInfo");

		SharedPrefHelper.removeValue(this, "selfLogin");
		SharedPrefHelper.removeValue(this, "userInfo");
		// Called after the keys are removed so any user info cached from "userInfo" is refreshed.
		ApplicationContext.notifyUserInfoChanged();
	}
}
