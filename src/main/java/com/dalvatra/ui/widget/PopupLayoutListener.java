/*
 * On the content's first global layout, redisplays the popup if it is already showing, so its
 * place is recomputed from the real size. The listener then unregisters itself, so it runs only
 * once.
 */
package com.dalvatra.ui.widget;

import android.view.ViewTreeObserver;

import com.dalvatra.AppManager;

class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final PopupHelper popup;
	
	PopupLayoutListener(PopupHelper popup){
		this.popup = popup;
	}
	
	@Override
	public void onGlobalLayout() {
		AppManager.log('d', "global height", popup.getContentHeight() + "");
		AppManager.log('d', "global width", popup.getContentWidth() + "");
		if (popup.popupWindow.isShowing()) {
			popup.popupWindow.dismiss();
			popup.showAt(popup.anchorView);
		}
		
		popup.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

}
