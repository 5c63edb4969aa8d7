/*
 * Logs and dismisses the owner's popup on every touch event, including the first down event, and
 * returns false so the touch is not consumed.
 */
package com.dalvatra.popup;

import android.view.MotionEvent;
import android.view.View;

import com.dalvatra.AppManager;

class PopupTouchListener implements View.OnTouchListener {
	final CategoryMorePopup owner;

	PopupTouchListener(CategoryMorePopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AppManager.log('d', "CategoryContentItemMore", "view ontouch");
		owner.popupWindow.dismiss();
		return false;
	}
}
