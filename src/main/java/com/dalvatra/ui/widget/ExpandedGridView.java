/*
 * GridView that measures to the full height of its rows so it can sit inside a scrolling parent,
 * with its column count read from the ExpandGrid styleable.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import com.dalvatra.R;

/**
 * 重写GridView,使其使用在ScrollView中不显示竖直滚动条
 */
public class ExpandedGridView extends GridView {

	private int	columnCount;

	/**
	 * Without attributes, columnCount stays 0 and the GridView keeps its own column setting.
	 */
	public ExpandedGridView(Context context) {
		super(context);
	}

	public ExpandedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandGrid);
		// A missing numColumns attribute means 2 columns.
		this.columnCount = a.getInt(R.styleable.ExpandGrid_numColumns, 2);
		setNumColumns(this.columnCount);
		a.recycle();
	}

	public int  getCulmnCount(){
		return columnCount;
	}
	
	/**
	 * 设置不滚动
	 * 
	 * @see android.widget.GridView#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold lets the grid take the height of
		// all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
