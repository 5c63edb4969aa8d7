/*
 * Caches the name TextView and RatingBar of one area list item view; each getter searches the item
 * only while its field is null, then reuses the stored reference on later calls.
 */
package com.dalvatra.viewholder;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvatra.R;

public class AreaListItemHolder {
    private View itemView;
    private TextView nameView;
    private RatingBar ratingBar;

    public AreaListItemHolder(View itemView){
        this.itemView = itemView;
    }
    public TextView getNameView() {
        if(this.nameView == null){
            nameView = (TextView)itemView.findViewById(R.id.area_list_item_name);
        }
        return nameView;
    }

    public RatingBar getRatingBar() {
        if(this.ratingBar == null){
            ratingBar = (RatingBar)itemView.findViewById(R.id.area_list_item_bar);
        }
        return ratingBar;
    }
}
