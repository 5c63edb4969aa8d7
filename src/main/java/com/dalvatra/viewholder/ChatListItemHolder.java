/*
 * Holds lazy references to the parts of one chat list row: the user header image, the row text and
 * time, an area layout, a message area with its background, a background cover and text, and a
 * black cover view. Each getter searches the row with findViewById only while its field is null
 * and keeps the result. If an id is missing, the getter keeps returning null and searching again
 * on each call.
 */
package com.dalvatra.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatra.R;

public class ChatListItemHolder {

    /**
     * Row view that every lookup searches. The cached children are valid only for this hierarchy.
     */
    private View rootView;

    /**
     * Stores the row only. Lookups wait until a getter is first called, so type or id mismatches
     * surface there.
     */
    public ChatListItemHolder(View rootView){
        this.rootView = rootView;
    }

    private ImageView userHeaderImg;
    private TextView itemText;
    private TextView itemTime;
    private LinearLayout itemArea;
    private FrameLayout itemMsgArea;
    private ImageView itemMsgBack;
    private View itemMsgBackCover;
    private TextView itemMsgText;
    private View itemBlackCover;

    /**
     * Cast to ImageView, which throws ClassCastException if the layout uses another widget type
     * under this id. The other cast getters behave the same way with their own types.
     */
    public ImageView getUserHeaderImg() {
        if(userHeaderImg == null){
            this.userHeaderImg = (ImageView)rootView.findViewById(R.id.chat_user_header_img);
        }
        return userHeaderImg;
    }

    public TextView getItemText() {
        if(this.itemText == null){
            this.itemText = (TextView)rootView.findViewById(R.id.chat_list_item_text);
        }
        return itemText;
    }

    public TextView getItemTime() {
        if(this.itemTime == null ){
            this.itemTime = (TextView)rootView.findViewById(R.id.chat_list_item_time);
        }
        return itemTime;
    }

    public LinearLayout getItemArea() {
        if(this.itemArea == null){
            this.itemArea = (LinearLayout)rootView.findViewById(R.id.chat_list_item_area);
        }
        return itemArea;
    }

    public FrameLayout getItemMsgArea() {
        if(this.itemMsgArea == null){
            this.itemMsgArea = (FrameLayout)rootView.findViewById(R.id.chat_list_item_msg_area);
        }
        return itemMsgArea;
    }

    public ImageView getItemMsgBack() {
        if(this.itemMsgBack == null){
            this.itemMsgBack = (ImageView)rootView.findViewById(R.id.chat_list_item_msg_back);
        }
        return itemMsgBack;
    }

    /**
     * Typed as plain View with no cast, so any widget under this id is accepted. The same applies
     * to getItemBlackCover.
     */
    public View getItemMsgBackCover() {
        if(this.itemMsgBackCover == null){
            this.itemMsgBackCover = rootView.findViewById(R.id.chat_list_item_msg_back_cover);
        }
        return itemMsgBackCover;
    }

    /**
     * The message text has its own id, separate from the row text returned by getItemText, and
     * each is cached separately.
     */
    public TextView getItemMsgText() {
        if(this.itemMsgText == null){
            this.itemMsgText = (TextView)rootView.findViewById(R.id.chat_list_item_msg_text);
        }
        return this.itemMsgText;
    }

    public View getItemBlackCover() {
        if(this.itemBlackCover == null){
            this.itemBlackCover = rootView.findViewById(R.id.chat_list_item_black_cover);
        }
        return itemBlackCover;
    }
}
