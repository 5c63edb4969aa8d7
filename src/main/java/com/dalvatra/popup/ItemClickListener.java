/*
 * Maps a click on the popup menu to the owner's listener. It dismisses the popup first and passes
 * the message from the latest show(). Positions follow the order in which setupPopup adds items,
 * and position 3 calls onBlock whichever remind label is showing.
 */
package com.dalvatra.popup;

import android.view.View;
import android.widget.AdapterView;

import com.dalvatra.AppManager;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final CategoryMorePopup owner;
	
	ItemClickListener(CategoryMorePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.popupWindow.dismiss();
		switch (position) {
		case 0:
			AppManager.log('d', "CategoryContentItemMore", "点击分享");
			owner.listener.onShare(owner.message);
			break;
		case 1:
			AppManager.log('d', "CategoryContentItemMore", "点击私信");
			owner.listener.onPrivateChat(owner.message);
			break;
		case 2:
			AppManager.log('d', "CategoryContentItemMore", "点击举报");
			owner.listener.onReport(owner.message);
			break;
		case 3:
			AppManager.log('d', "CategoryContentItemMore", "点击提醒");
			owner.listener.onBlock(owner.message);
			break;
		}
		
	}
}
