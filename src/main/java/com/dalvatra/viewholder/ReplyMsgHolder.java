/*
 * Caches the background image, text, unread tag and two cover images of one reply message view.
 * Each getter searches the root for its reply_msg_ id while the field is null and returns the
 * stored reference afterwards. A missing id keeps the getter returning null.
 */
package com.dalvatra.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatra.R;

public class ReplyMsgHolder {

    private View rootView;

    /**
     * Stores the root only. No lookup runs until a getter is called.
     */
    public ReplyMsgHolder(View rootView){
        this.rootView = rootView;
    }

    private ImageView background;
    private TextView text;
    private TextView unreadTag;
    private ImageView blackCover;
    private ImageView blackCoverRead;

    public ImageView getBackground() {
        if(background == null){
            background = (ImageView)rootView.findViewById(R.id.reply_msg_background);
        }
        return background;
    }

    public TextView getText() {
        if(this.text == null){
            text = (TextView)rootView.findViewById(R.id.reply_msg_text);
        }
        return text;
    }

    public TextView getUnreadTag() {
        if(this.unreadTag == null){
            unreadTag = (TextView)rootView.findViewById(R.id.reply_msg_uread_tag);
        }
        return unreadTag;
    }

    /**
     * The plain cover and the read-state cover are separate ids with separate caches, so fetching
     * one never resolves the other.
     */
    public ImageView getBlackCover() {
        if(this.blackCover == null){
            blackCover = (ImageView)rootView.findViewById(R.id.reply_msg_black_cover);
        }
        return blackCover;
    }

    public ImageView getBlackCoverRead() {
        if(this.blackCoverRead == null){
            blackCoverRead = (ImageView)rootView.findViewById(R.id.reply_msg_black_cover_read);
        }
        return blackCoverRead;
    }
}
