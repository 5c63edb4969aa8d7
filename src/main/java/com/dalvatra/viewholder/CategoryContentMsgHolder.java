/*
 * Gives lazy, cached access to the subviews of one category message item: a background frame with
 * a dark overlay, a delete frame with its clickable parts, the emoji-capable message text with
 * area, like, comment and more controls, and a voting block with four option slots, A to D. Each
 * slot has a frame, a label, a voted marker and a percentage text, and there are three divider
 * views. Every getter calls findViewById on the root only while its field is null, then returns
 * the stored reference. Repeated binding of the same item therefore does no further tree searches.
 */
package com.dalvatra.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatra.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public class CategoryContentMsgHolder {
    /**
     * Root of the item layout. Every lookup searches this view and its descendants, and the cached
     * fields stay correct only while this hierarchy keeps the same child views.
     */
    private View rootView;

    /**
     * Only stores the root and runs no lookup. A missing id, or a view of the wrong type, shows up
     * only when the matching getter is first called.
     */
    public CategoryContentMsgHolder(View view){
        this.rootView = view;
    }

    /**
     * Background group: the outer frame, the background image and the overlay image drawn over it,
     * resolved from category_content_msg_ ids.
     */
    private FrameLayout msgFrame;
    private ImageView msgBackground;
    private ImageView msgOverBlack;

    /**
     * Delete overlay group. Its ids use the category_msg_ prefix rather than
     * category_content_msg_, so renaming ids in the layout must keep track of both prefixes.
     */
    private FrameLayout msgDeleteFrame;
    private ImageView msgDeleteUnclick;
    private LinearLayout msgDeleteClick;
    private ImageView msgDeleteClickImage;
    private TextView msgDeleteClickText;
    private RelativeLayout msgDeleteClickArea;

    /**
     * Content group: the upper part holds the vote icons and the emoji text, and the lower part
     * holds the area, like, comment and more controls.
     */
    private LinearLayout msgContent;
    private RelativeLayout msgContentUp;
    private ImageView msgContentVote;
    private ImageView msgContentVoteHolder;
    private EmojiconTextView msgContentTxt;
    private RelativeLayout msgContentDown;
    private TextView msgArea;
    private ImageView msgLikeImg;
    private TextView msgLikeCount;
    private ImageView msgCommentImg;
    private TextView msgCommentCount;
    private ImageView msgMore;
    /**
     * Voting block: a container and four option frames, each paired with a label, a voted marker
     * and a percentage text, plus three dividers. Each of these fields is cached on its own.
     */
    private LinearLayout msgVoteArea;
    private FrameLayout msgVoteAreaA;
    private FrameLayout msgVoteAreaB;
    private FrameLayout msgVoteAreaC;
    private FrameLayout msgVoteAreaD;

    private TextView voteItemA;
    private TextView voteItemB;
    private TextView voteItemC;
    private TextView voteItemD;

    /**
     * Voted markers and dividers are typed as plain View, so their getters apply no cast and
     * accept any widget type under those ids.
     */
    private View voteVotedA;
    private View voteVotedB;
    private View voteVotedC;
    private View voteVotedD;

    private TextView votePercentageA;
    private TextView votePercentageB;
    private TextView votePercentageC;
    private TextView votePercentageD;

    private View voteDivider1;
    private View voteDivider2;
    private View voteDivider3;


    /**
     * Every getter in this class follows this pattern. The first call with a null field searches
     * the root, and later calls return the stored view. If the id is not found, findViewById
     * returns null and the field stays null, so every later call searches again and still returns
     * null.
     */
    public FrameLayout getMsgFrame() {
        if(this.msgFrame == null){
            // The cast throws ClassCastException when the view under this id is not a FrameLayout.
            // The same holds for each cast getter below with its own type.
            this.msgFrame = (FrameLayout)this.rootView.findViewById(R.id.category_content_msg_frame);
        }
        return this.msgFrame;
    }

    public ImageView getMsgBackground() {
        if(msgBackground == null){
            msgBackground = (ImageView)this.rootView.findViewById(R.id.category_content_msg_background);
        }
        return msgBackground;
    }

    public ImageView getMsgOverBlack() {
        if(msgOverBlack ==null){
            msgOverBlack = (ImageView)this.rootView.findViewById(R.id.category_content_msg_over_black);
        }
        return msgOverBlack;
    }

    /**
     * Fetching the delete frame does not resolve its children. Each child below has its own id,
     * its own field and its own null check.
     */
    public FrameLayout getMsgDeleteFrame() {
        if(msgDeleteFrame == null){
            msgDeleteFrame = (FrameLayout)this.rootView.findViewById(R.id.category_content_msg_delete_frame);
        }
        return msgDeleteFrame;
    }

    public ImageView getMsgDeleteUnclick() {
        if(msgDeleteUnclick == null){
            msgDeleteUnclick = (ImageView)this.rootView.findViewById(R.id.category_msg_delete_unclick);
        }
        return msgDeleteUnclick;
    }

    /**
     * Returned as a LinearLayout, while the image and text inside it are fetched by the next two
     * getters. The layout must declare this id on a LinearLayout or a subclass of it.
     */
    public LinearLayout getMsgDeleteClick() {
        if(msgDeleteClick == null){
            msgDeleteClick = (LinearLayout)this.rootView.findViewById(R.id.category_msg_delete_click);
        }
        return msgDeleteClick;
    }

    public ImageView getMsgDeleteClickImage() {
        if(msgDeleteClickImage ==null){
            msgDeleteClickImage = (ImageView)this.rootView.findViewById(R.id.category_msg_delete_click_image);
        }
        return msgDeleteClickImage;
    }

    public TextView getMsgDeleteClickText() {
        if(msgDeleteClickText == null){
            msgDeleteClickText = (TextView)this.rootView.findViewById(R.id.category_msg_delete_click_text);
        }
        return msgDeleteClickText;
    }

    /**
     * Resolving the content container leaves the up and down parts and their children unresolved
     * until their own getters run.
     */
    public LinearLayout getMsgContent() {
        if(msgContent == null){
            msgContent = (LinearLayout)this.rootView.findViewById(R.id.category_content_msg_content);
        }
        return msgContent;
    }

    public RelativeLayout getMsgContentUp() {
        if(msgContentUp == null){
            msgContentUp = (RelativeLayout)this.rootView.findViewById(R.id.category_content_msg_content_up);
        }
        return msgContentUp;
    }

    /**
     * The vote icon and its holder image are separate ids with separate caches, so callers can
     * show one and hide the other without one lookup affecting the other.
     */
    public ImageView getMsgContentVote() {
        if(msgContentVote == null){
            msgContentVote = (ImageView)this.rootView.findViewById(R.id.category_content_msg_content_vote);
        }
        return msgContentVote;
    }

    public ImageView getMsgContentVoteHolder() {
        if(msgContentVoteHolder == null){
            msgContentVoteHolder = (ImageView)this.rootView.findViewById(R.id.category_content_msg_content_vote_holder);
        }
        return msgContentVoteHolder;
    }

    /**
     * EmojiconTextView comes from the emojicon library. The cast fails if the layout declares a
     * plain TextView under this id.
     */
    public EmojiconTextView getMsgContentTxt() {
        if(msgContentTxt == null){
            msgContentTxt = (EmojiconTextView)this.rootView.findViewById(R.id.category_content_msg_content_txt);
        }
        return msgContentTxt;
    }

    public RelativeLayout getMsgContentDown() {
        if(msgContentDown == null){
            msgContentDown = (RelativeLayout)this.rootView.findViewById(R.id.category_content_msg_content_down);
        }
        return msgContentDown;
    }

    public TextView getMsgArea() {
        if(msgArea == null){
            msgArea = (TextView)this.rootView.findViewById(R.id.category_content_msg_area);
        }
        return msgArea;
    }

    public ImageView getMsgLikeImg() {
        if(msgLikeImg == null){
            msgLikeImg = (ImageView)this.rootView.findViewById(R.id.category_content_msg_like_img);
        }
        return msgLikeImg;
    }

    /**
     * Like and comment counts are TextViews next to their ImageView icons. Each icon and each
     * count resolves its own id on first use.
     */
    public TextView getMsgLikeCount() {
        if(msgLikeCount ==null){
            msgLikeCount = (TextView)this.rootView.findViewById(R.id.category_content_msg_like_count);
        }
        return msgLikeCount;
    }

    public ImageView getMsgCommentImg() {
        if(msgCommentImg == null){
            msgCommentImg = (ImageView)this.rootView.findViewById(R.id.category_content_msg_comment_img);
        }
        return msgCommentImg;
    }

    public TextView getMsgCommentCount() {
        if(msgCommentCount == null){
            msgCommentCount = (TextView)this.rootView.findViewById(R.id.category_content_msg_comment_count);
        }
        return msgCommentCount;
    }

    public ImageView getMsgMore() {
        if(msgMore == null){
            msgMore = (ImageView)this.rootView.findViewById(R.id.category_content_msg_more);
        }
        return msgMore;
    }

    /**
     * Container of the voting block, returned as a LinearLayout. Getting it does not resolve the
     * four option frames, which have their own getters.
     */
    public LinearLayout getMsgVoteArea() {
        if(msgVoteArea == null ){
            msgVoteArea = (LinearLayout)this.rootView.findViewById(R.id.category_content_msg_vote_area);
        }
        return msgVoteArea;
    }

    /**
     * Option frames A to D each resolve only their own id. For example, a first call to
     * getMsgVoteAreaC searches for the C frame alone, and A, B and D stay null until requested.
     */
    public FrameLayout getMsgVoteAreaA() {
        if(msgVoteAreaA == null){
            msgVoteAreaA = (FrameLayout)this.rootView.findViewById(R.id.category_content_msg_vote_area_a);
        }
        return msgVoteAreaA;
    }

    public FrameLayout getMsgVoteAreaB() {
        if(msgVoteAreaB == null){
            msgVoteAreaB = (FrameLayout)this.rootView.findViewById(R.id.category_content_msg_vote_area_b);
        }
        return msgVoteAreaB;
    }

    public FrameLayout getMsgVoteAreaC() {
        if(msgVoteAreaC == null){
            msgVoteAreaC = (FrameLayout)this.rootView.findViewById(R.id.category_content_msg_vote_area_c);
        }
        return msgVoteAreaC;
    }

    public FrameLayout getMsgVoteAreaD() {
        if(msgVoteAreaD == null){
            msgVoteAreaD = (FrameLayout)this.rootView.findViewById(R.id.category_content_msg_vote_area_d);
        }
        return msgVoteAreaD;
    }

    /**
     * Option labels follow the same A to D pattern. Each cast to TextView fails if its id names
     * another widget type.
     */
    public TextView getVoteItemA() {
        if(voteItemA == null){
            voteItemA = (TextView)this.rootView.findViewById(R.id.category_content_msg_vote_item_a);
        }
        return voteItemA;
    }

    public TextView getVoteItemB() {
        if(voteItemB == null){
            voteItemB = (TextView)this.rootView.findViewById(R.id.category_content_msg_vote_item_b);
        }
        return voteItemB;
    }

    public TextView getVoteItemC() {
        if(voteItemC == null){
            voteItemC = (TextView)this.rootView.findViewById(R.id.category_content_msg_vote_item_c);
        }
        return voteItemC;
    }

    public TextView getVoteItemD() {
        if(voteItemD == null){
            voteItemD = (TextView)this.rootView.findViewById(R.id.category_content_msg_vote_item_d);
        }
        return voteItemD;
    }

    /**
     * No cast is applied here, so this getter cannot throw on a type mismatch. It returns null
     * only when the id is absent from the root.
     */
    public View getVoteVotedA() {
        if(voteVotedA == null){
            voteVotedA = this.rootView.findViewById(R.id.category_content_msg_vote_voted_a);
        }
        return voteVotedA;
    }

    public View getVoteVotedB() {
        if(voteVotedB == null){
            voteVotedB = this.rootView.findViewById(R.id.category_content_msg_vote_voted_b);
        }
        return voteVotedB;
    }

    public View getVoteVotedC() {
        if(voteVotedC == null){
            voteVotedC = this.rootView.findViewById(R.id.category_content_msg_vote_voted_c);
        }
        return voteVotedC;
    }

    public View getVoteVotedD() {
        if(voteVotedD == null){
            voteVotedD = this.rootView.findViewById(R.id.category_content_msg_vote_voted_d);
        }
        return voteVotedD;
    }

    /**
     * Percentage texts are cast to TextView and cached per letter, like the labels above.
     */
    public TextView getVotePercentageA() {
        if(votePercentageA == null){
            votePercentageA = (TextView)this.rootView.findViewById(R.id.category_content_msg_vote_pecentage_a);
        }
        return votePercentageA;
    }

    public TextView getVotePercentageB() {
        if(votePercentageB == null){
            votePercentageB = (TextView)this.rootView.findViewById(R.id.category_content_msg_vote_pecentage_b);
        }
        return votePercentageB;
    }

    public TextView getVotePercentageC() {
        if(votePercentageC == null){
            votePercentageC = (TextView)this.rootView.findViewById(R.id.category_content_msg_vote_pecentage_c);
        }
        return votePercentageC;
    }

    public TextView getVotePercentageD() {
        if(votePercentageD == null){
            votePercentageD = (TextView)this.rootView.findViewById(R.id.category_content_msg_vote_pecentage_d);
        }
        return votePercentageD;
    }

    /**
     * Three dividers for four option slots. Each divider is looked up and cached independently,
     * with no cast.
     */
    public View getVoteDivider1() {
        if(voteDivider1 == null){
            voteDivider1 = this.rootView.findViewById(R.id.category_content_msg_vote_divider_1);
        }
        return voteDivider1;
    }

    public View getVoteDivider2() {
        if(voteDivider2 == null){
            voteDivider2 = this.rootView.findViewById(R.id.category_content_msg_vote_divider_2);
        }
        return voteDivider2;
    }

    public View getVoteDivider3() {
        if(voteDivider3 == null){
            voteDivider3 = this.rootView.findViewById(R.id.category_content_msg_vote_divider_3);
        }
        return voteDivider3;
    }

    /**
     * Clickable area of the delete overlay. It is declared with the delete group but fetched here,
     * and it is a RelativeLayout, unlike the LinearLayout returned by getMsgDeleteClick.
     */
    public RelativeLayout getMsgDeleteClickArea() {
        if(msgDeleteClickArea==null){
            msgDeleteClickArea = (RelativeLayout)this.rootView.findViewById(R.id.category_msg_delete_click_area);
        }
        return msgDeleteClickArea;
    }

    /**
     * Returns the view the holder was built with, so callers can reach parts of the item that have
     * no getter here.
     */
    public View getRootView(){
        return this.rootView;
    }

}
