/*
 * Builds the list footer's visuals: a small spinner and a hint text in one centred horizontal row,
 * added as this layout's single child. The parent's show() toggles that row as a whole. Every
 * setState call lands in onStateChanged, which sets the spinner's visibility and the hint's text.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvatra.ui.widget.base.LoadingStates;

/**
 * 底部加载视图：一个小进度条和一行提示，都放在一个内容容器中，show(false)时容器隐藏
 */
public class FooterLayout extends FooterLoadingLayout {

	private ProgressBar progressBar;
	private TextView hintView;

	public FooterLayout(Context context) {
		super(context);
		// 10 dp converted to pixels; for example, density 2.0 gives 20 px. It pads the row on all
		// sides and separates the hint from the spinner.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		content.addView(progressBar);
		hintView = new TextView(context);
		hintView.setPadding(padding, 0, 0, 0);
		content.addView(hintView);
		addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Renders the inherited initial state, which is RESET unless it was changed, so the hint
		// has text before any setState call. The views exist only from here on, after super() has
		// returned.
		onStateChanged(getState());
	}

	@Override
	protected void onStateChanged(LoadingStates.State state) {
		switch (state) {
		case REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			hintView.setText("正在加载...");
			break;
		case NO_MORE_DATA:
			progressBar.setVisibility(View.GONE);
			hintView.setText("没有更多了");
			break;
		// RESET and any state not listed above show the idle hint with no spinner.
		default:
			progressBar.setVisibility(View.GONE);
			hintView.setText("加载更多");
			break;
		}
	}
}
