/*
 * Switches the detail title bar between a see-through gradient while the list is at its first row
 * and the opaque title bar color once it has scrolled past it. Changes of scroll state are
 * ignored.
 */
package com.dalvatra.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.AbsListView;

import com.dalvatra.R;

class NewDetailScrollListener implements AbsListView.OnScrollListener {

    final NewDetailActivity newDetailActivity;

    NewDetailScrollListener(NewDetailActivity newDetailActivity) {
        this.newDetailActivity = newDetailActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    @SuppressLint("NewApi")
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // setAlpha exists only from API 11, so older devices keep the bar as it is; this check is
        // also why the NewApi lint warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (firstVisibleItem > 0) {
                newDetailActivity.topAlphaView.setAlpha(1.0f);
                newDetailActivity.topAlphaView.setBackgroundColor(newDetailActivity.getResources().getColor(R.color.title_bar_color));
            } else {
                newDetailActivity.topAlphaView.setAlpha(0.22f);
                newDetailActivity.topAlphaView.setBackgroundDrawable(newDetailActivity.getResources().getDrawable(
                        R.drawable.msg_detail_title_bar_gradient));
            }
        }
    }
}
