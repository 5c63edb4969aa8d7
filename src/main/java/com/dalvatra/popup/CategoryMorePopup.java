/*
 * Builds a four-entry action menu in a popup anchored to a view and shows it for one message at a
 * time. show() records the message and swaps the last entry's remind label to match the message's
 * notification state before displaying the popup. ItemClickListener then reads the shared message
 * and listener fields to dispatch the chosen action. Key and touch listeners on the content view
 * dismiss the popup.
 */
package com.dalvatra.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatra.R;
import com.dalvatra.adapter.PopupMenuAdapter;
import com.dalvatra.model.Message2;
import com.dalvatra.ui.widget.PopupHelper;
import com.dalvatra.ui.widget.listener.MoreActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类内容条目的更多操作弹出框
 * 
 */
public class CategoryMorePopup {
	private static final String TAG = "CategoryContentItemMore";

	/**
	 * Package-visible so the listener classes in this package can dismiss it.
	 */
	PopupHelper popupWindow;
	private Context context;
	/**
	 * Set by show() and read by ItemClickListener; null until the first show().
	 */
	Message2 message;
	private List<String> items;
	private PopupMenuAdapter adapter;
	MoreActionListener listener;


	/**
	 * 初始化构造器
	 * 
	 * @param context
	 */
	public CategoryMorePopup(Context context, MoreActionListener listener) {
		this.context = context;
		this.listener = listener;
		setupPopup();
	}

	public void show(View anchor, Message2 message) {
		this.message = message;
		toggleRemindItem();
		popupWindow.showAt(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * 切换提醒菜单项
	 */
	private void toggleRemindItem() {
		// The remind entry is always the fourth item. setupPopup adds four items, and each call
		// here removes index 3 and appends one back, so the size stays at four.
		items.remove(3);
		if (this.message.isBlockNotification()) {
			items.add("接受提醒");
		} else {
			items.add("取消提醒");
		}
		adapter.notifyDataSetChanged();
	}

	private void setupPopup() {
		items = new ArrayList<String>(3);
		items.add("分享");
		items.add("私信Ta");
		items.add("举报");
		items.add("取消提醒");

		View content = LayoutInflater.from(context).inflate(
				R.layout.category_content_item_more, null);
		ListView moreList = (ListView) content
				.findViewById(R.id.category_cotent_item_more_listView);
		moreList.setFocusable(false);

		adapter = new PopupMenuAdapter(context, items,
				R.layout.category_content_item_more_item);
		moreList.setAdapter(adapter);
		// The click handler reads message at click time, so it sees the message passed to the
		// latest show().
		moreList.setOnItemClickListener(new ItemClickListener(this));
		
		/* 用第三个菜单项的文字重复三次来测量弹出框宽度 */
		TextView measureWidth = (TextView) content
				.findViewById(R.id.measure_popup_width);
		StringBuilder textForMeasure = new StringBuilder();
		measureWidth.setText(textForMeasure.append(items.get(2))
				.append(items.get(2)).append(items.get(2)).toString());

		popupWindow = new PopupHelper.Builder()
				.setBackgroundRes(R.drawable.msg_item_more)
				.setPosition(PopupHelper.POSITION_ABOVE_LEFT).setOffset(-70, -10)
				.setContentView(content).build(context);

		popupWindow.getPopupWindow().getContentView()
				.setOnKeyListener(new PopupKeyListener(this));

		popupWindow.getPopupWindow().getContentView()
				.setOnTouchListener(new PopupTouchListener(this));

	}
}
