/*
 * Caches the image, text, time, like area, like icon and like count of one comment item view. Each
 * getter searches the root for its c_ id on the first call and returns the stored reference
 * afterwards, repeating the search only while the result is null.
 */
package com.dalvatra.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatra.R;

public class CommentItemHolder {

    private View rootView;

    /**
     * Keeps the root without searching it, so an id or type mismatch appears only when the related
     * getter first runs.
     */
    public CommentItemHolder(View rootView){
        this.rootView = rootView;
    }

    private ImageView img;
    private TextView text;
    private TextView time;
    private LinearLayout likeArea;
    private ImageView likeImg;
    private TextView likeCount;

    /**
     * The cast throws ClassCastException if the view under this id is not an ImageView. A missing
     * id yields null.
     */
    public ImageView getImg() {
        if(img == null){
            img = (ImageView)rootView.findViewById(R.id.c_img);
        }
        return img;
    }

    public TextView getText() {
        if(text == null){
            text = (TextView)rootView.findViewById(R.id.c_text);
        }
        return text;
    }

    public TextView getTime() {
        if(time ==null){
            time = (TextView)rootView.findViewById(R.id.c_time);
        }
        return time;
    }

    /**
     * Like area, icon and count are three separate ids, each resolved and cached on its own.
     */
    public LinearLayout getLikeArea() {
        if(likeArea == null){
            likeArea = (LinearLayout)rootView.findViewById(R.id.c_like_area);
        }
        return likeArea;
    }

    public ImageView getLikeImg() {
        if(likeImg == null){
            likeImg = (ImageView)rootView.findViewById(R.id.c_like_img);
        }
        return likeImg;
    }

    public TextView getLikeCount() {
        if(likeCount == null){
            likeCount = (TextView)rootView.findViewById(R.id.c_like_count);
        }
        return likeCount;
    }
}
