/*
 * Backs an auto-complete drop-down with a list of strings that callers fill through clear and
 * addItem. Its filter never narrows the list, so every typed constraint shows all current items.
 * getView and getDropDownView render rows the same way.
 */
package com.dalvatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalvatra.ApplicationContext;
import com.dalvatra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动补全下拉列表的适配器
 * 
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	private Context context = ApplicationContext.getContext();
	private LayoutInflater inflater = LayoutInflater.from(context);

	private SuggestionFilter filter;
	/**
	 * Changed only through clear and addItem; the filter reads this same list.
	 */
	private List<String> items = new ArrayList<String>();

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
		return createItemView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return createItemView(position, convertView, parent);
	}

	/**
	 * 创建列表项视图
	 */
	private View createItemView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; a new one is inflated without a parent.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.auto_comlete_dropdown_item,
					null);

		}
		TextView text = (TextView) convertView
				.findViewById(R.id.auto_complete_name);
		// An exception from the lookup, such as a position past the end after clear, is printed
		// and the row keeps whatever text it had.
		try {
			text.setText(items.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created once on first request and returned on every later call.
		if (filter == null) {
			filter = new SuggestionFilter();
		}
		return filter;
	}

	/**
	 * 过滤器,不做过滤,直接返回全部下拉选项
	 * 
	 *
	 */
	class SuggestionFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Hands back the adapter's own list and its size whatever the constraint is.
			FilterResults fResults = new FilterResults();
			fResults.values = items;
			fResults.count = items.size();
			return fResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			
			// A non-empty list refreshes the drop-down; an empty one marks the data invalid.
			if (results.count > 0) {
				AutoCompleteAdapter.this.notifyDataSetChanged();
			} else {
				AutoCompleteAdapter.this.notifyDataSetInvalidated();
			}
		}

	}

	public void clear() {
		if (items != null) {
			items.clear();
		}

	}

	public void addItem(String item) {
		if (items != null) {
			items.add(item);
		}

	}

}
