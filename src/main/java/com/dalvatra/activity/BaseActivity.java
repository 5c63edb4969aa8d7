/*
 * Shared base for the app's screens. It registers each instance with AppManager on creation,
 * lazily builds one loading dialog per screen, and builds AlertDialogs whose buttons report back
 * through overridable hooks keyed by a caller-chosen id.
 */
package com.dalvatra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.dalvatra.AppManager;
import com.dalvatra.thirdparty.dialog.LoadingDialog;

/**
 * Base of every screen. Subclasses build their views in initViews(), wire them in bindViews(), and
 * call initialize() right after setContentView. The ids given to showConfirmDialog and
 * showOptionDialog come back through onDialogPositive (positive or only button) and
 * onDialogNegative (negative button).
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Takes the runtime class name, so log calls from subclasses are tagged with the concrete
	 * screen.
	 */
	protected String tag = getClass().getSimpleName();

	protected Context appContext;

	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context, which outlives this screen.
		appContext = getApplicationContext();
		// 加入堆栈，AppManager.finishAllActivities 依此结束所有界面
		AppManager.getInstance().pushActivity(this);
	}

	/**
	 * 初始化界面：先initViews再bindViews，initViews中已结束的界面不再bindViews
	 */
	public void initialize() {
		initViews();
		if (!isFinishing()) {
			bindViews();
		}
	}

	public abstract void initViews();

	public abstract void bindViews();

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Built on first use and reused for every later show and hide.
	 */
	public Dialog getLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		return loadingDialog;
	}

	public void showLoadingDialog() {
		if (!getLoadingDialog().isShowing()) {
			getLoadingDialog().show();
		}
	}

	public void hideLoadingDialog() {
		// The null check means hiding before any show does nothing, rather than building a dialog
		// only to hide it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 列表对话框，listener收到的which为条目序号
	 */
	public void showListDialog(String title, String[] items, boolean cancelable,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(title).setItems(items, listener)
				.setCancelable(cancelable).show();
	}

	/**
	 * 单按钮对话框，点击按钮回调onDialogPositive(id)
	 */
	public void showConfirmDialog(int id, String title, String message, String button) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(button, new DialogButtonListener(id, true)).show();
	}

	/**
	 * 双按钮对话框，确定回调onDialogPositive(id)，取消回调onDialogNegative(id)
	 */
	public void showOptionDialog(int id, String title, String message, String positive,
			String negative) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(positive, new DialogButtonListener(id, true))
				.setNegativeButton(negative, new DialogButtonListener(id, false)).show();
	}

	/**
	 * Empty by default; subclasses override only the hooks they need and switch on the id.
	 */
	public void onDialogPositive(int id) {
	}

	public void onDialogNegative(int id) {
	}

	/**
	 * One listener class serves both buttons; the stored id lets a screen with several dialogs
	 * tell them apart in the hooks.
	 */
	private final class DialogButtonListener implements DialogInterface.OnClickListener {
		private final int id;
		private final boolean positive;

		DialogButtonListener(int id, boolean positive) {
			this.id = id;
			this.positive = positive;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog is already closed when the hook runs, so a hook can open another dialog
			// without the first still on screen.
			dialog.dismiss();
			if (positive) {
				onDialogPositive(id);
			} else {
				onDialogNegative(id);
			}
		}
	}
}
