/*
 * Shows a list of comments, each with text coloured by its state and starter flag, a floor label
 * with a relative time, the author's head image and a like control. Tapping like marks the comment
 * liked at once, animates the icon and posts the like to the server, and CommentLikeCallback
 * handles the reply.
 */
package com.dalvatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvatra.ApplicationContext;
import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.viewholder.CommentItemHolder;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.Comment;
import com.dalvatra.util.DateUtils;
import com.dalvatra.util.NonNullRequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {
	/**
	 * The list is the caller's own object, read by position on every getView and click, so changes
	 * to it show once the adapter is notified.
	 */
	List<Comment> comments;
	private BaseActivity activity;
	private Context context;
	private static final String TAG = "MsgCommentsAdapter";
	private LayoutInflater inflater;

	public CommentsAdapter(BaseActivity activity, List<Comment> comments) {
		this.activity = activity;
		this.comments = comments;
		this.context = ApplicationContext.getContext();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = comments.get(position);
		CommentItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_item, null);
			holder = new CommentItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentItemHolder) convertView.getTag();
		}

		holder.getText().setText(comment.getText());

		// NORMAL comments use the starter or non-starter colour, and DELETE comments use the
		// delete colour.
		switch (comment.getState()) {
		case NORMAL:
			if (comment.isStarter()) {
				holder.getText().setTextColor(
						context.getResources().getColorStateList(
								R.color.starter));
			} else {
				holder.getText().setTextColor(
						context.getResources().getColorStateList(
								R.color.not_starter));
			}
			break;
		case DELETE:
			holder.getText().setTextColor(
					context.getResources().getColorStateList(
							R.color.commentDelete));
			break;
		}

		// 增加时间
		holder.getTime().setText(
				(position + 1)
						+ "楼 "
						+ (comment.isStarter() ? "楼主 " : "")
						+ DateUtils.formatTimeAgo(DateUtils.parseDate(
								comment.getCreateAt(), "yyyy-MM-dd HH:mm:ss")));

		// A failure while starting the head image load is printed and ignored, so the row is still
		// returned.
		try {
			ImageLoader.getInstance().displayImage(comment.getUserHead(),
					holder.getImg());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A new listener is set on every bind with the current position, so a recycled row likes
		// the comment it now shows.
		holder.getLikeArea().setOnClickListener(
				new LikeClickListener(holder, position));
		updateLikeView(holder, comment);
		return convertView;
	}

	/**
	 * The count text is always set but is visible only when the comment is liked; for example, an
	 * unliked comment with 3 likes keeps "3" hidden and shows the gray icon.
	 */
	final void updateLikeView(CommentItemHolder holder, Comment comment) {
		AppManager.log('d', TAG, "has like-->" + comment.isLiked());
		holder.getLikeCount().setText(comment.getLikesCount() + "");
		if (comment.isLiked()) {
			holder.getLikeImg().setBackgroundResource(
					R.drawable.ic_category_msg_liked);
			holder.getLikeCount().setVisibility(View.VISIBLE);
		} else {
			holder.getLikeCount().setVisibility(View.INVISIBLE);
			holder.getLikeImg().setBackgroundResource(
					R.drawable.ic_category_msg_unlike_gray);
		}
	}

	/**
	 * Posts the comment id as comment_id to comments/like, and gives the callback this adapter,
	 * the position and the holder for handling the reply.
	 */
	private void sendLike(long commentId, final int position,
			final CommentItemHolder holder) {
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("comment_id", commentId);
		HttpClientHolder.postJson("comments/like", params,
				new CommentLikeCallback(this, activity, position, holder));
	}

	class LikeClickListener implements View.OnClickListener {
		private Comment comment;
		private CommentItemHolder holder;
		private int position;

		public LikeClickListener(CommentItemHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The comment is read from the list by position at click time, and only taps on
			// c_like_area act. An already liked comment is ignored; otherwise it is marked liked
			// and drawn as liked before the request is sent.
			comment = comments.get(position);
			switch (v.getId()) {
			case R.id.c_like_area:
				if (comment.isLiked()) {
					return;
				} else {
					comment.setLiked(true);
					holder.getLikeImg().setBackgroundResource(
							R.drawable.ic_category_msg_liked);
					CategoryContentAdapter.animateLike(holder.getLikeImg(),
							context);
					sendLike(comment.getCommentId(), position, holder);
				}
				break;
			}

		}
	}
}
