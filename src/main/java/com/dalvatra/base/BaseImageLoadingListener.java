/*
 * Shows a loading dialog while an image loads through the image loader's listener callbacks. The
 * dialog appears in onLoadingStarted and closes in onLoadingFailed or onLoadingCancelled. Each
 * callback skips the dialog when no context was given. The class is abstract, so the completion
 * callback is left to subclasses, which must call hideProgress there if the dialog should close
 * after a successful load.
 */
package com.dalvatra.base;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dalvatra.thirdparty.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public abstract class BaseImageLoadingListener extends BaseToaster implements
		ImageLoadingListener {
	/**
	 * Stays null with the no-argument constructor, and every callback checks it before touching
	 * the dialog.
	 */
	private Context dialogContext;
	private View view;

	private Dialog progressDialog;
	
	String tag = "com.dalvatra.listener.BaseImageLoadingListener";

	public BaseImageLoadingListener(Context context) {
		this.dialogContext = context;
		// The dialog is created here. The (context, view) constructor creates it later instead, on
		// the first showProgress.
		getProgressDialog();
	}

	public BaseImageLoadingListener() {
	}

	public BaseImageLoadingListener(Context context, View v) {
		this.dialogContext = context;
		this.view = v;
	}

	/**
	 * Builds the dialog once and reuses it afterwards, so it needs dialogContext to be set before
	 * the first call.
	 */
	public Dialog getProgressDialog() {

		if (progressDialog == null) {
			progressDialog = new LoadingDialog(dialogContext);
		}
		return progressDialog;
	}

	public View getView() {
		return view;
	}

	public void showProgress() {
		getProgressDialog().show();
	}

	public void hideProgress() {
		// Reads the field rather than calling getProgressDialog, so no dialog is built just to be
		// dismissed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		Log.i(tag, "loading started !");
		if (dialogContext != null) {
			showProgress();
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Log.e(tag, "loading failed !");
		if (dialogContext != null) {
			hideProgress();
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		Log.w(tag, "loading cancel !");
		if (dialogContext != null) {
			hideProgress();
		}
	}

}
