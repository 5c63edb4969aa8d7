/*
 * Backs a list of areas with area_list_item rows reused through a view holder kept in each row's
 * tag. Each row shows the area name and a star count from one to five derived from the area's hot
 * count.
 */
package com.dalvatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.model.Area;
import com.dalvatra.viewholder.AreaListItemHolder;

import java.util.List;

public class AreaListAdapter extends BaseAdapter {

	private List<Area> areas;

	private LayoutInflater inflater;
	
	/**
	 * Initialised before the constructor body runs, so the inflater is built from the application
	 * context.
	 */
	private Context context = ApplicationContext.getContext();

	public AreaListAdapter(List<Area> data) {
		this.areas = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an area when the list changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Area item = areas.get(position);

		AreaListItemHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(context.getResources()
					.getLayout(R.layout.area_list_item), null);
			holder = new AreaListItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			// Recycled rows already carry their holder, so the views are looked up only once per
			// inflated row.
			holder = (AreaListItemHolder) convertView.getTag();
		}
		
		holder.getNameView().setText(item.getAreaName());

		try {
			// hots is a string; a non-numeric value throws and is caught below.
			int hotCount = Integer.parseInt(item.getHots());
			// Thresholds map counts to stars: 99 gives 1, 499 gives 2, 500 gives 3, 4999 gives 4,
			// and 5000 or more gives 5.
			if (hotCount < 100) {
				holder.getRatingBar().setNumStars(1);
			} else if (hotCount < 500) {
				holder.getRatingBar().setNumStars(2);
			} else if (hotCount < 2000) {
				holder.getRatingBar().setNumStars(3);
			} else if (hotCount < 5000) {
				holder.getRatingBar().setNumStars(4);
			} else {
				holder.getRatingBar().setNumStars(5);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
