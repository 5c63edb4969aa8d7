/*
 * Opens the category for a row tapped on HomePageActivity.
 */
package com.dalvatra.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalvatra.model.Category;

class HomeItemClickListener implements AdapterView.OnItemClickListener {

    final HomePageActivity homePageActivity;

    HomeItemClickListener(HomePageActivity homePageActivity) {
        this.homePageActivity = homePageActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, indexes categoryAdapter, so the id must match that index;
        // negative ids return without opening anything.
        if (id < 0)
            return;
        Category category = (Category) homePageActivity.categoryAdapter.getItem((int) id);
        homePageActivity.openCategory(category);
    }
}
