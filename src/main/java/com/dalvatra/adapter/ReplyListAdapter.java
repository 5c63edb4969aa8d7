/*
 * Shows reply notifications as rows of fixed height from a copy of the caller's list that
 * notifyDataSetChanged refills. Each row with a message gets its background image and cover, read
 * state, unread badge and text; rows without a message are returned unbound. clear ends use of the
 * adapter because it nulls the list that getCount reads.
 */
package com.dalvatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.model.Notification2;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.ImageOptions;
import com.dalvatra.viewholder.ReplyMsgHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReplyListAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_ONE = 1;
    private static final int VIEW_TYPE_TWO = 2;
    private List<Notification2> replies;
    private List<Notification2> allReplies;
    private LayoutInflater inflater;
    private Context context;
    private DisplayImageOptions displayOptions;
    private AbsListView.LayoutParams itemLayoutParams;

    /**
     * The caller's list is held by reference, and changes to it appear only after
     * notifyDataSetChanged recopies it.
     */
    public ReplyListAdapter(List<Notification2> replies) {
        this.allReplies = replies;
        this.replies = new ArrayList<Notification2>();
        this.replies.addAll(allReplies);
        context = ApplicationContext.getContext();
        displayOptions = ImageOptions.getDisplayOptions();

        inflater = LayoutInflater.from(context);

        float screenWidth = CommonUtils.getScreenWidth(context);
        float margin = 12.0F * CommonUtils.getScreenDensity(context);

        // Row height is half the screen width minus 12 dp, truncated: a 1080 px screen at density
        // 3 gives (1080 - 36) / 2 = 522 px. All rows share this one params object.
        itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (screenWidth - margin) / 2);
    }

    @Override
    public void notifyDataSetChanged() {
        if (replies != null) {
            replies.clear();
            replies.addAll(allReplies);
        }

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Notification2 reply = replies.get(position);

        ReplyMsgHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_reply_item, null);
            holder = new ReplyMsgHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReplyMsgHolder) convertView.getTag();
        }

        // Rows whose notification has no message skip all binding and keep what a recycled view
        // showed.
        if (reply.getMessage() != null) {

            //黑幕
            switch (reply.getMessage().getBackgroundType()) {
                // Background type 1 hides the cover and type 2 shows it; any other value leaves
                // the recycled view's setting.
                case 1:
                    holder.getBlackCover().setVisibility(View.GONE);
                    break;
                case 2:
                    holder.getBlackCover().setVisibility(View.VISIBLE);
                    break;
            }

            try {
                ImageLoader.getInstance().displayImage(reply.getMessage().getBackground(), holder.getBackground(), displayOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Status 1 hides the read cover and shows the unread tag, and status 2 does the
            // reverse; the unread count below then decides the tag's final visibility.
            switch (reply.getStatus()) {
                case 1:
                    holder.getBlackCoverRead().setVisibility(View.GONE);
                    holder.getUnreadTag().setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.getBlackCoverRead().setVisibility(View.VISIBLE);
                    holder.getUnreadTag().setVisibility(View.GONE);
                    break;
            }

            if (reply.getUnreadCount() > 0) {
                holder.getUnreadTag().setVisibility(View.VISIBLE);
                // Counts above 99 read "99+": 150 shows "99+", while 7 shows "7".
                holder.getUnreadTag().setText(reply.getUnreadCount() > 99 ? "99+" : String.valueOf(reply.getUnreadCount()));
            } else {
                holder.getUnreadTag().setVisibility(View.GONE);
            }

            holder.getText().setText(reply.getMessage().getText());
            // Applied only to bound rows, giving each the height computed in the constructor.
            convertView.setLayoutParams(itemLayoutParams);
        }

        return convertView;
    }

    public void clear() {
        // After this, getCount dereferences null and notifyDataSetChanged no longer refills, so
        // the adapter must not be shown again.
        if (replies != null) {
            replies.clear();
            replies = null;
        }
    }

}
