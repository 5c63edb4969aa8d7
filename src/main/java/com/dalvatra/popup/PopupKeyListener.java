/*
 * Dismisses the owner's popup on any key event and returns false so the event still reaches other
 * handlers.
 */
package com.dalvatra.popup;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener{
	final CategoryMorePopup owner;
	PopupKeyListener(CategoryMorePopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		owner.popupWindow.dismiss();
		return false;
	}
}
