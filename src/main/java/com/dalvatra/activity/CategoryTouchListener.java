/*
 * Passes every touch to CategoryTabHomeNew.closeAddMenuIfOpen and returns its result, which
 * decides whether the view system treats the touch as consumed.
 */
package com.dalvatra.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the open "+" menu closes it and is consumed; otherwise the touch passes on.
 */
class CategoryTouchListener implements View.OnTouchListener {

    final CategoryTabHomeNew activity;

    CategoryTouchListener(CategoryTabHomeNew activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.closeAddMenuIfOpen();
    }
}
