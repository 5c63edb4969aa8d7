/*
 * Gives cached access to the parts of one message body view: emoji-capable content text, area
 * text, comment count and picture, like count, icon and a plus-one text, a loading image, and the
 * views bg3 and bg4. Each getter searches the root with findViewById while its field is null and
 * reuses the result afterwards. A missing id leaves the field null, so the getter returns null and
 * searches again on each call.
 */
package com.dalvatra.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatra.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public class MsgBodyHolder {
    private View rootView;

    /**
     * Stores the root without looking anything up. Mismatches surface at the first call of the
     * related getter.
     */
    public MsgBodyHolder(View rootView){
        this.rootView = rootView;
    }

    private EmojiconTextView content;
    private TextView area;
    private TextView commentCount;
    private ImageView commentPic;
    private TextView likeCount;
    private ImageView likeImg;
    private TextView likePlusOne;
    private ImageView loadingImg;
    private ImageView bg3;
    private LinearLayout bg4;

    /**
     * Cast to EmojiconTextView from the emojicon library. This fails with ClassCastException if
     * the layout declares another widget type under this id.
     */
    public EmojiconTextView getContent() {
        if(this.content == null){
            this.content = (EmojiconTextView)rootView.findViewById(R.id.msg_content);
        }
        return this.content;
    }

    public TextView getArea() {
        if(this.area == null ){
            this.area = (TextView)rootView.findViewById(R.id.msg_area);
        }
        return this.area;
    }

    public TextView getCommentCount() {
        if(this.commentCount== null){
            this.commentCount = (TextView)rootView.findViewById(R.id.msg_comment_count);
        }
        return this.commentCount;
    }

    public ImageView getCommentPic() {
        if(this.commentPic == null){
            this.commentPic = (ImageView)rootView.findViewById(R.id.msg_comment_pic);
        }
        return this.commentPic;
    }

    public TextView getLikeCount() {
        if(this.likeCount == null ){
            this.likeCount = (TextView)rootView.findViewById(R.id.msg_like_count);
        }
        return this.likeCount;
    }

    public ImageView getLikeImg() {
        if(this.likeImg == null){
            this.likeImg = (ImageView)rootView.findViewById(R.id.msg_like_img);
        }
        return this.likeImg;
    }

    /**
     * Unlike most ids here, this one and the loading image id carry no msg_ prefix, so both must
     * exist under these exact names in the layout searched.
     */
    public TextView getLikePlusOne() {
        if(this.likePlusOne == null){
            this.likePlusOne = (TextView)rootView.findViewById(R.id.like_plus_one);
        }
        return this.likePlusOne;
    }

    public ImageView getLoadingImg() {
        if(this.loadingImg== null){
            this.loadingImg = (ImageView)rootView.findViewById(R.id.loading_img);
        }
        return this.loadingImg;
    }

    /**
     * bg3 is an ImageView while bg4 is a LinearLayout. Each cast must match the widget declared
     * under that id.
     */
    public ImageView getBg3() {
        if(this.bg3 == null){
            this.bg3 = (ImageView)rootView.findViewById(R.id.msg_bg3);
        }
        return this.bg3;
    }

    public LinearLayout getBg4() {
        if(this.bg4 == null){
            this.bg4 = (LinearLayout)rootView.findViewById(R.id.msg_bg4);
        }
        return this.bg4;
    }
}
