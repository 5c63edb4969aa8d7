/*
 * Shows categories in a grid of square cells. The constructor computes a cell width from the
 * screen width, fixed margins and the grid's column count. getView sets each cell's height to that
 * width and then loads the background image and title. Like the content adapter, it displays a
 * copy of the given list that notifyDataSetChanged refreshes.
 */
package com.dalvatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.model.Category;
import com.dalvatra.ui.widget.ExpandedGridView;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类网格的适配器
 *
 */
public class CategoryGridAdapter extends BaseAdapter {

	private List<Category> categories;
	private List<Category> visibleCategories;

	private Context context;
	private int columnCount;
	private int itemWidth;

	private LayoutInflater inflater;
	public CategoryGridAdapter(List<Category> categories, ExpandedGridView view) {
		this.categories = categories;
		this.visibleCategories = new ArrayList<Category>();
		visibleCategories.addAll(this.categories);
		this.context = ApplicationContext.getContext();
		this.inflater = LayoutInflater.from(this.context);
		// Read once, so a later change to the grid's column count does not resize cells.
		this.columnCount = view.getCulmnCount();
		// The width subtracts 20 dp of outer space and 6 dp for each gap between columns, then
		// splits the rest evenly. At 1080 px, density 3 and 3 columns this gives (1080 - 60 - 36)
		// / 3 = 328 px, truncated by the cast.
		this.itemWidth = (int) ((CommonUtils.getScreenWidth(context) 
				- 20 * CommonUtils.getScreenDensity(context) 
				- ((columnCount - 1) * 6 * CommonUtils.getScreenDensity(context)))
				/ columnCount);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Recopies the source list so grid cells bind the caller's latest categories.
		if (visibleCategories != null) {
			visibleCategories.clear();
			visibleCategories.addAll(categories);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return visibleCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Category item = visibleCategories.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_category_item, null);
			ViewHolder holder = new ViewHolder();
			holder.background = (ImageView) convertView
					.findViewById(R.id.category_background);
			holder.title = (TextView) convertView
					.findViewById(R.id.category_title);
			
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// Applied on every bind, recycled cells included, so each cell is itemWidth tall and keeps
		// the grid square whatever layout the cell had before.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, itemWidth));
		
		ImageLoader.getInstance().displayImage(item.getBackgroundUrl(), holder.background, ImageOptions.getDisplayOptions());
		holder.title.setText(item.getTitle());

		return convertView;
	}
	
	/**
	 * Cached in each cell's tag so the image and title views are looked up only when a cell is
	 * inflated.
	 */
	static class ViewHolder {
		ImageView background;
		TextView title;
	}

}
