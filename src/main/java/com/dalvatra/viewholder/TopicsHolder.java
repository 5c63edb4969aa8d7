/*
 * Caches the left image and loading image, the right image container, the title and the count of
 * one topic item view. Each getter searches the root while its field is null and returns the
 * stored reference afterwards. Unlike TopicsDownloadHolder, it has no setters, so the cached
 * values come only from the root.
 */
package com.dalvatra.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatra.R;

public class TopicsHolder {

    private View rootView;

    /**
     * Stores the root without searching it. Id or type mismatches appear at the first call of the
     * related getter.
     */
    public TopicsHolder(View rootView){
        this.rootView = rootView;
    }

    private ImageView leftImage;
    private ImageView leftLoadingImg;
    private RelativeLayout rightImage;
    private TextView rightTitle;
    private TextView rightCount;

    /**
     * The cast requires an ImageView under topics_left_image. TopicsDownloadHolder casts that id
     * to DownloadLayout, so this holder fits only a layout whose view there is an ImageView or a
     * subclass of it.
     */
    public ImageView getLeftImage() {
        if(this.leftImage==null){
            this.leftImage = (ImageView)rootView.findViewById(R.id.topics_left_image);
        }
        return leftImage;
    }

    public ImageView getLeftLoadingImg() {
        if(this.leftLoadingImg==null){
            this.leftLoadingImg = (ImageView)rootView.findViewById(R.id.topics_left_loading_img);
        }
        return leftLoadingImg;
    }

    public RelativeLayout getRightImage() {
        if(this.rightImage== null){
            this.rightImage = (RelativeLayout)rootView.findViewById(R.id.topics_right_image);
        }
        return rightImage;
    }

    public TextView getRightTitle() {
        if(this.rightTitle == null){
            this.rightTitle = (TextView)rootView.findViewById(R.id.topics_right_topic_title);
        }
        return rightTitle;
    }

    public TextView getRightCount() {
        if(this.rightCount == null){
            this.rightCount = (TextView)rootView.findViewById(R.id.topics_right_topic_count);
        }
        return rightCount;
    }
}
