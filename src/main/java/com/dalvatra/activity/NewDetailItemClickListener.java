/*
 * Opens the action dialog for a tapped comment row in NewDetailActivity, passing on the row id.
 */
package com.dalvatra.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalvatra.AppManager;

class NewDetailItemClickListener implements AdapterView.OnItemClickListener {

    final NewDetailActivity newDetailActivity;

    NewDetailItemClickListener(NewDetailActivity newDetailActivity) {
        this.newDetailActivity = newDetailActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0, and any row whose id is -1, is only logged and opens no dialog.
        if (position == 0 || id == -1) {
            AppManager.log('d', newDetailActivity.tag, "position-->" + position + "\nid-->" + id);
        } else {
            newDetailActivity.showActionDialog((int) id);
        }
    }
}
