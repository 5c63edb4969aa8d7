/*
 * Lists popup menu entries as text rows, inflating each row from the layout resource given at
 * construction.
 */
package com.dalvatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvatra.ApplicationContext;
import com.dalvatra.R;

import java.util.List;

/**
 * 弹出菜单的适配器
 * 
 */
public class PopupMenuAdapter extends BaseAdapter {

	private List<String> items;
	private Context context = ApplicationContext.getContext();

	private int layoutResId;

	public PopupMenuAdapter(Context context, List<String> items,
			int layoutResId) {
		// The list is held by reference, so the caller's changes show after a data-set
		// notification.
		this.items = items;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// New rows use the caller's layout, which must contain a TextView with id
			// popupmenu_item; recycled rows are reused.
			convertView = LayoutInflater.from(context).inflate(layoutResId,
					null);
		}
		TextView item = (TextView) convertView
				.findViewById(R.id.popupmenu_item);
		item.setText(getItem(position).toString());

		return convertView;

	}

}
