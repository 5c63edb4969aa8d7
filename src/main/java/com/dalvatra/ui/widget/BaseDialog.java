/*
 * Gives the app's dialogs a fixed setup order and a reset on every show. A subclass builds its
 * view, passes it to setDialogView, and finds its child views in initViews. It implements
 * View.OnClickListener so a subclass can register itself on its own buttons. Two helpers mark one
 * of two input rows selected and the other not.
 */
package com.dalvatra.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvatra.activity.BaseActivity;

/**
 * Base of the app's dialogs. setDialogView sets the content and lets the subclass find its views
 * in initViews; resetState runs each time the dialog is shown. callback holds the listener the
 * subclass was given, and the subclass casts it back to its own type.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	protected Context context;
	protected BaseActivity activity;
	protected Object callback;

	public BaseDialog(Context context, BaseActivity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
	}

	public BaseDialog(Context context, BaseActivity activity, int theme) {
		super(context, theme);
		this.context = context;
		this.activity = activity;
	}

	public void setDialogView(View view) {
		setContentView(view);
		// initViews runs after setContentView, so lookups work both on view and on the dialog
		// itself.
		initViews(view);
	}

	public abstract void initViews(View view);

	protected abstract void resetState();

	@Override
	public void show() {
		// resetState runs before super.show, so the reset state is what first appears. It also
		// runs when setDialogView was never called, so resetState must cope with views not yet
		// found.
		resetState();
		super.show();
	}

	public void closeDialog() {
		// dismiss does not call resetState; the reset happens on the next show.
		dismiss();
	}

	/**
	 * 第一个输入框获得焦点：高亮第一个，取消第二个
	 */
	protected void highlightFirstInput(LinearLayout firstLayout, EditText firstEdit,
			LinearLayout secondLayout, EditText secondEdit) {
		// Both the row layout and its EditText are flagged, so selector drawables on either one
		// reflect which field is active.
		firstLayout.setSelected(true);
		firstEdit.setSelected(true);
		secondLayout.setSelected(false);
		secondEdit.setSelected(false);
	}

	/**
	 * 第二个输入框获得焦点：高亮第二个，取消第一个
	 */
	protected void highlightSecondInput(LinearLayout firstLayout, EditText firstEdit,
			LinearLayout secondLayout, EditText secondEdit) {
		firstLayout.setSelected(false);
		firstEdit.setSelected(false);
		secondLayout.setSelected(true);
		secondEdit.setSelected(true);
	}
}
