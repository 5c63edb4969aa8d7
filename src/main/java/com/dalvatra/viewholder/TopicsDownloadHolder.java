/*
 * Caches the left and right parts of a topic item whose left image is a DownloadLayout: the left
 * image, background layout, text and loading image, plus the right image container, title and
 * count. Getters search the root while their field is null, then reuse the stored view. Setters
 * replace a cached reference directly, and the next getter call returns that value without
 * searching. A null value set makes the next getter search the root again.
 */
package com.dalvatra.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatra.R;
import com.dalvatra.ui.widget.DownloadLayout;

public class TopicsDownloadHolder {

    private View rootView;

    /**
     * Stores the root only. Views are resolved on first getter use unless a setter has filled the
     * field first.
     */
    public TopicsDownloadHolder(View rootView){
        this.rootView = rootView;
    }

    private DownloadLayout leftImage;
    private LinearLayout leftBackground;
    private TextView leftText;
    private ImageView leftLoadingImg;

    private RelativeLayout rightImage;
    private TextView rightTitle;
    private TextView rightCount;

    /**
     * The cast requires a DownloadLayout under topics_left_image, while TopicsHolder casts the
     * same id to ImageView. Each holder must be used with a layout whose view under that id
     * matches its cast.
     */
    public DownloadLayout getLeftImage() {
        if(this.leftImage==null){
            this.leftImage = (DownloadLayout)rootView.findViewById(R.id.topics_left_image);
        }
        return leftImage;
    }

    public LinearLayout getLeftBackground() {
        if(this.leftBackground == null){
            this.leftBackground = (LinearLayout)rootView.findViewById(R.id.topics_left_background);
        }
        return leftBackground;
    }

    public TextView getLeftText() {
        if(this.leftText == null){
            this.leftText = (TextView)rootView.findViewById(R.id.topics_left_text);
        }
        return leftText;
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

    /**
     * Overwrites the cached view, so getLeftImage returns this value even if it is not under the
     * root. Passing null makes the next getLeftImage call look it up again.
     */
    public void setLeftImage(DownloadLayout leftImage) {
        this.leftImage = leftImage;
    }

    /**
     * Each setter below follows the same rule for its own field: the set value wins over any
     * lookup, and null forces a fresh search on the next getter call.
     */
    public void setLeftBackground(LinearLayout leftBackground) {
        this.leftBackground = leftBackground;
    }

    public void setLeftText(TextView leftText) {
        this.leftText = leftText;
    }

    public void setLeftLoadingImg(ImageView leftLoadingImg) {
        this.leftLoadingImg = leftLoadingImg;
    }

    public void setRightImage(RelativeLayout rightImage) {
        this.rightImage = rightImage;
    }

    public void setRightTitle(TextView rightTitle) {
        this.rightTitle = rightTitle;
    }

    public void setRightCount(TextView rightCount) {
        this.rightCount = rightCount;
    }
}
