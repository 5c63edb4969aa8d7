/*
 * Handles the item choices of a dialog opened from AreaCategoryActivity: the first item opens the
 * area list and the second clears the current selection.
 */
package com.dalvatra.activity;

import android.content.DialogInterface;

import com.dalvatra.AppManager;

class AreaCategoryClickListener implements DialogInterface.OnClickListener {

    final AreaCategoryActivity areaCategoryActivity;

    AreaCategoryClickListener(AreaCategoryActivity areaCategoryActivity) {
        this.areaCategoryActivity = areaCategoryActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppManager.log('d', areaCategoryActivity.tag, "dialog click-->" + which);
        // Every click is logged first; any which other than 0 or 1, including the negative button
        // constants, falls through and does nothing.
        switch (which) {
            case 0:
                areaCategoryActivity.startAreaList();
                break;
            case 1:
                areaCategoryActivity.clearSelection();
                break;
            default:
                break;
        }
    }
}
