/*
 * LinearLayout that passes every size change, with new and old width and height, to an optional
 * SizeChangedListener before the normal LinearLayout handling.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalvatra.ui.widget.base.SizeChangedListener;

public class LinearLayoutSizeMonitor extends LinearLayout{

	private SizeChangedListener sizeChangedListener;
	
	public LinearLayoutSizeMonitor(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
	}

	public LinearLayoutSizeMonitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LinearLayoutSizeMonitor(Context context) {
		super(context);
	}

	public void setSizeChangedListener(SizeChangedListener sizeChangedListener) {
		this.sizeChangedListener = sizeChangedListener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With no listener set, a size change goes straight to LinearLayout.
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

}
