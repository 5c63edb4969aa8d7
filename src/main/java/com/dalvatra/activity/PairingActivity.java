/*
 * Waits for the server to pair the user with a chat partner and opens ChatActivity when one is
 * found. startCountdown arms two runnables on one Handler: a match check two seconds later and a
 * progress step after delayMs; each scheduling method removes its previous runnable first, so only
 * one of each is pending. Giving up, declining a retry or starting a chat all go through
 * cancelPairing, which drops both runnables and posts users/deletePrivateMessageUsers. matched
 * decides whether back asks for confirmation first.
 */
package com.dalvatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatra.R;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.ChatUser;
import com.dalvatra.ui.widget.RoundProgressBar;

public class PairingActivity extends BaseActivity {

	Handler handler;
	float progress;
	/**
	 * Dialog ids passed to showOptionDialog and received back in onDialogPositive and
	 * onDialogNegative to tell the two dialogs apart.
	 */
	private static final int ACTION_GIVE_UP = 0;
	private static final int ACTION_RETRY = 1;
	private ImageView backView;
	private Runnable timeoutRunnable;
	Runnable pollRunnable;

	RoundProgressBar progressBar;
	/**
	 * Reset to false by startCountdown; while false, back opens the give-up dialog instead of
	 * leaving.
	 */
	boolean matched;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pairing);
		initialize();
		startCountdown(100);
	}

	@Override
	public void initViews() {
		handler = new Handler();
		progressBar = (RoundProgressBar) findViewById(R.id.pairing_pb);
		backView = (ImageView) findViewById(R.id.nav_left);

		ImageView nav_right = (ImageView) findViewById(R.id.nav_right);
		nav_right.setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.nav_title);
		title.setText(getResources().getString(R.string.pairingTitle));
		
		
	}

	@Override
	public void bindViews() {
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			onBackPressed();
			break;
		}
	}

	/**
	 * Replaces any pending check with a new PairingCheckRunnable due two seconds later.
	 */
	void scheduleMatchCheck() {
		if (pollRunnable != null) {
			handler.removeCallbacks(pollRunnable);
			pollRunnable = null;
		}
		pollRunnable = new PairingCheckRunnable(this);
		handler.postDelayed(pollRunnable, 2 * 1000);

	}

	private void clearPrivateMessageUsers() {
		
		HttpClientHolder.post("users/deletePrivateMessageUsers",
				null,
				new PairingNoOpCallback(this, this));

	}

	/**
	 * Opens ChatActivity as a paired chat, with an empty domain. cancelPairing runs before finish
	 * so the pending runnables are dropped and the server is asked to clear the pairing list.
	 */
	void startChat(String username, String signature) {

		ChatUser user = new ChatUser();
		user.setUsername(username);
		user.setDomain("");
		user.setSignature(signature);
		Intent intent = new Intent(PairingActivity.this, ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("chatUser", user);
		bundle.putInt("chatType", ChatActivity.TYPE_PAIRED);
		intent.putExtra("data", bundle);
		startActivity(intent);
		cancelPairing();
		finish();

	}

	/**
	 * Restarts pairing from zero: a new match check, progress 0, matched false and one progress
	 * step after delayMs.
	 */
	private void startCountdown(int delayMs) {
		scheduleMatchCheck();
		progress = 0f;
		matched = false;
		// Float division: startCountdown(100) gives an increment of 0.1.
		float increment = delayMs / 1000.0F;
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
			timeoutRunnable = null;
		}
		timeoutRunnable = new PairingProgressRunnable(this, increment, delayMs);

		handler.postDelayed(timeoutRunnable, delayMs);

	}

	final void showRetryDialog() {
		showOptionDialog(ACTION_RETRY, "提示", "配对未成功，是否重新匹配？",
				"重新匹配", "取消匹配");
	}

	private void cancelPairing() {

		if (pollRunnable != null) {
			handler.removeCallbacks(pollRunnable);
			pollRunnable = null;
		}
		clearPrivateMessageUsers();
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
			timeoutRunnable = null;
		}

	}

	/**
	 * The poll and the countdown end with the screen, and a poll answer still on its way is
	 * ignored.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		pollRunnable = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (!matched) {
			showOptionDialog(ACTION_GIVE_UP, "提示", "是否放弃等待？",
					"放弃等待", "继续等待");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDialogPositive(int index) {
		switch (index) {
		case ACTION_GIVE_UP:
			cancelPairing();
			finish();
			break;
		case ACTION_RETRY:
			// Retry runs the same start as onCreate, with a 100 ms step.
			startCountdown(100);
			break;
		}
	}

	@Override
	public void onDialogNegative(int index) {
		switch (index) {
		case ACTION_RETRY:
			cancelPairing();
			finish();
			break;
		}
	}
}
