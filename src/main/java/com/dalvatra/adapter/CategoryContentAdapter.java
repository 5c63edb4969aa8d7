/*
 * Renders a feed of Message2 cards, each with text, a topic or area label, like and comment
 * counts, a delete toggle, an optional vote of up to four options and a background image. Every
 * clickable control in a row shares one ItemClickListener cached per position, and that listener
 * switches on the view id. Likes and votes are applied to the item at once, then posted.
 * LikeCallback and VoteCallback refresh the item from the reply through updateFromJson and rebind
 * the row, or undo the change on failure. Both callbacks find their item by position in
 * visibleMessages.
 */
package com.dalvatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvatra.AppManager;
import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.activity.CategoryTabHomeNew;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.Message2;
import com.dalvatra.model.VoteOption;
import com.dalvatra.model.json.JsonLists;
import com.dalvatra.popup.CategoryMorePopup;
import com.dalvatra.popup.VoteViewBinder;
import com.dalvatra.ui.widget.listener.MoreActionListener;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.ImageOptions;
import com.dalvatra.util.NonNullRequestParams;
import com.dalvatra.viewholder.CategoryContentMsgHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows visibleMessages, a copy of messages. Edits to messages appear only after
 * notifyDataSetChanged recopies them.
 */
public class CategoryContentAdapter extends BaseAdapter {
	private static final String TAG = "CategoryContentAdapter";

	/**
	 * Loaded once and reused for every background image.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * Package-private so VoteCallback can load the vote animation with it.
	 */
	Context context;

	// 各条目的点击事件
	private List<ItemClickListener> clickListeners;
	// 投票处理类
	VoteViewBinder voteManager;
	// 更多操作
	private CategoryMorePopup moreHandler;

	private LayoutInflater inflater;

	/**
	 * Full width and a height equal to the screen width, shared by every row's frame.
	 */
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Package-private because LikeCallback and VoteCallback index into it by the position captured
	 * at click time.
	 */
	List<Message2> visibleMessages;
	/**
	 * The caller's list; it is only read here, by copying into visibleMessages.
	 */
	private List<Message2> messages;
	private BaseActivity activity;
	private MoreActionListener listener;

	/**
	 * messages must be non-null because it is copied at once. The more-actions popup gets the same
	 * listener that receives delete events.
	 */
	public CategoryContentAdapter(BaseActivity activity,
			MoreActionListener listener, List<Message2> messages) {
		this.messages = messages;
		visibleMessages = new ArrayList<Message2>();
		visibleMessages.addAll(this.messages);
		this.clickListeners = new ArrayList<ItemClickListener>();
		this.layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.getScreenWidth(ApplicationContext.getContext()));
		this.context = ApplicationContext.getContext();
		this.activity = activity;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		imageOptions = ImageOptions.getDisplayOptions();
		voteManager = new VoteViewBinder(context);
		moreHandler = new CategoryMorePopup(context, listener);
	}

	@Override
	public int getCount() {
		return visibleMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message2 item = visibleMessages.get(position);
		// 1 when the item has vote options and 0 otherwise; passed to bindVoteState below.
		int status = hasVotes(item);

		// Only newly inflated rows get a holder; recycled rows keep theirs in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_category_content_item, null);
			CategoryContentMsgHolder holder = new CategoryContentMsgHolder(
					convertView);
			convertView.setTag(holder);
		}
		final CategoryContentMsgHolder holder = (CategoryContentMsgHolder) convertView
				.getTag();

		holder.getMsgContentTxt().setText(item.getText());
		// The label uses the first topic if any, so topics {"travel"} show "#travel#". Otherwise
		// it uses the area name, or the fixed official-team text for official messages. Failing
		// both it is emptied, so a recycled row shows no stale label.
		if (item.getTopics() != null && item.getTopics().length != 0) {
			holder.getMsgArea().setText("#" + item.getTopics()[0] + "#");
		} else if (item.getArea() != null) {
			holder.getMsgArea()
					.setText(
							item.isOfficial() ? "星语官方团队" : item.getArea()
									.getAreaName());
		} else {
			holder.getMsgArea().setText("");
		}

		AppManager.log('i', TAG,
				"position-->" + position + "\nclicks size-->"
						+ clickListeners.size());
		ItemClickListener itemClickListener;
		// Listeners are cached per position, up to this one when a later row comes first. A
		// cached listener is rebound to the current holder because recycled views can give the
		// same position a different holder.
		if (position + 1 > clickListeners.size()) {
			AppManager.log('i', TAG, "create new click");
			// For example, with 2 cached listeners and position 5, listeners for positions 2 to 5
			// are created, all starting with this holder.
			while (clickListeners.size() <= position) {
				clickListeners.add(new ItemClickListener(holder, clickListeners.size()));
			}
			itemClickListener = clickListeners.get(position);
		} else {
			AppManager.log('i', TAG, "use old click");
			itemClickListener = clickListeners.get(position);
			itemClickListener.setHolder(holder);
		}

		holder.getMsgLikeImg().setOnClickListener(itemClickListener);
		bindFooter(holder, item);

		holder.getMsgMore().setOnClickListener(itemClickListener);
		holder.getMsgDeleteUnclick().setOnClickListener(itemClickListener);
		holder.getMsgDeleteClick().setOnClickListener(itemClickListener);
		// Makes each card's frame as tall as the screen is wide.
		holder.getMsgFrame().setLayoutParams(layoutParams);
		holder.getMsgVoteArea().setOnClickListener(itemClickListener);
		holder.getMsgVoteAreaA().setOnClickListener(itemClickListener);
		holder.getMsgVoteAreaB().setOnClickListener(itemClickListener);
		holder.getMsgVoteAreaC().setOnClickListener(itemClickListener);
		holder.getMsgVoteAreaD().setOnClickListener(itemClickListener);
		// Runs after the vote areas get their listener, so the vote display matches the item's
		// current voted state.
		voteManager.bindVoteState(status, item, holder);

		// Types 1 and 2 hide or show the dark overlay; any other value leaves the recycled row's
		// overlay unchanged.
		switch (item.getBackgroundType()) {
		case 1:
			holder.getMsgOverBlack().setVisibility(View.GONE);
			break;
		case 2:
			holder.getMsgOverBlack().setVisibility(View.VISIBLE);
			break;
		}

		// A failed image load is only logged and the row is still returned.
		try {
			ImageLoader.getInstance().displayImage(item.getBackground(),
					holder.getMsgBackground(), imageOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Row clicks reach the same listener and are told apart from the controls by the clicked
		// view's id.
		convertView.setOnClickListener(itemClickListener);

		return convertView;
	}

	/**
	 * Package-private so the callbacks can refresh the comment count, like icon and like count
	 * from the item without rebinding the whole row.
	 */
	void bindFooter(CategoryContentMsgHolder holder, Message2 item) {
		holder.getMsgCommentCount().setText(
				new StringBuilder(String.valueOf(item.getCommentsCount()))
						.toString());

		if (item.hasLike()) {
			holder.getMsgLikeImg().setBackgroundResource(
					R.drawable.ic_category_msg_liked);
		} else {
			holder.getMsgLikeImg().setBackgroundResource(
					R.drawable.ic_category_msg_unlike);
		}
		holder.getMsgLikeCount().setText(
				new StringBuilder(String.valueOf(item.getLikesCount()))
						.toString());
	}

	/**
	 * Returns an int rather than a boolean because bindVoteState takes a status code; null or
	 * empty votes give 0.
	 */
	public static int hasVotes(Message2 item) {
		return item.getVotes() != null && item.getVotes().size() != 0 ? 1
				: 0;
	}

	/**
	 * With close true the confirm area plays the reverse animation and is hidden, and the x button
	 * comes back. With close false the area is made visible first, so its opening animation can be
	 * seen.
	 */
	private void toggleDeleteView(CategoryContentMsgHolder holder, boolean close) {
		if (close) {
			animateView(true, holder.getMsgDeleteClickArea());
			holder.getMsgDeleteClickArea().setVisibility(View.GONE);
			holder.getMsgDeleteUnclick().setVisibility(View.VISIBLE);
		} else {
			holder.getMsgDeleteUnclick().setVisibility(View.GONE);

			holder.getMsgDeleteClickArea().setVisibility(View.VISIBLE);
			animateView(false, holder.getMsgDeleteClickArea());
		}
	}

	private void animateView(boolean reverse, View view) {
		Animation animation = null;
		if (reverse) {
			animation = AnimationUtils.loadAnimation(context,
					R.anim.anim_delete_msg_reverse);
		} else {
			animation = AnimationUtils.loadAnimation(context,
					R.anim.anim_delete_msg);
		}
		view.startAnimation(animation);
	}

	/**
	 * Posts the message id. The callback gets the position and holder so the reply updates the row
	 * that was tapped.
	 */
	private void likeMessage(Message2 item, int position,
			CategoryContentMsgHolder holder) {
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("message_id", item.getMessageId());
		HttpClientHolder.post("messages/like", params, new LikeCallback(this,
				activity, position, holder));
	}

	/**
	 * Posts only the chosen option's vote_id; the callback matches the reply to the row by
	 * position and message_id.
	 */
	private void voteMessage(VoteOption voteOption, int position,
			CategoryContentMsgHolder holder) {
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("vote_id", voteOption.getVoteId());
		HttpClientHolder.post("messages/vote", params, new VoteCallback(this,
				activity, position, holder));
	}

	/**
	 * One instance serves every control of a row. item and vote are reloaded on each click rather
	 * than fixed when the listener is made.
	 */
	class ItemClickListener implements View.OnClickListener {

		private Message2 item;
		private VoteOption vote;
		private int position;

		private CategoryContentMsgHolder holder;

		public ItemClickListener(CategoryContentMsgHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		public void setHolder(CategoryContentMsgHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Ignores clicks whose position is past the end of the list, such as position 3 once
			// the list holds 3 items, or any click on an empty list.
			if (position > visibleMessages.size() - 1
					|| visibleMessages.size() == 0) {
				return;
			}
			// Re-read by position each time, so the listener acts on whatever message now sits at
			// its position.
			item = visibleMessages.get(position);

			switch (v.getId()) {
			case R.id.category_content_view:
				// While the delete confirmation is open, tapping the row closes it instead of
				// opening the detail view.
				if (holder.getMsgDeleteClickArea().isShown()) {
					toggleDeleteView(holder, true);
				} else {
					((CategoryTabHomeNew) activity).openMessageDetail(item);
				}
				break;
			case R.id.category_content_msg_more:
				moreHandler.show(holder.getMsgMore(), item);
				break;
			case R.id.category_msg_delete_unclick:
				AppManager.log('d', "---->", "点击x形按钮，展开");
				toggleDeleteView(holder, false);
				break;
			case R.id.category_msg_delete_click:
				AppManager.log('d', "---->", "点击x形按钮区域，删除消息");
				toggleDeleteView(holder, true);
				// The confirmation area is closed before the item is handed to the delete
				// listener.
				listener.onDelete(item);
				break;
			case R.id.category_content_msg_like_img:
				// A message can be liked only once. The icon and flag change before the request,
				// and LikeCallback clears the flag if it fails.
				if (!item.hasLike()) {
					item.setHasLike(true);
					holder.getMsgLikeImg().setBackgroundResource(
							R.drawable.ic_category_msg_liked);
					animateLike(holder.getMsgLikeImg(), context);
					likeMessage(item, position, holder);
				}
				break;
			case R.id.category_content_msg_vote_area_a:
				AppManager.log('d', TAG, "click vote a");
				// Vote areas A to D pick options 0 to 3. setVoted is set before posting so repeat
				// taps are ignored, and VoteCallback resets it on failure.
				if (!item.isVoted()) {
					vote = item.getVotes().get(0);
					item.setVoted(true);
					voteMessage(vote, position, holder);
				}
				break;
			case R.id.category_content_msg_vote_area_b:
				AppManager.log('d', TAG, "click vote b");
				if (!item.isVoted()) {
					vote = item.getVotes().get(1);
					item.setVoted(true);
					voteMessage(vote, position, holder);
				}
				break;
			case R.id.category_content_msg_vote_area_c:
				AppManager.log('d', TAG, "click vote c");
				if (!item.isVoted()) {
					vote = item.getVotes().get(2);
					item.setVoted(true);
					voteMessage(vote, position, holder);
				}
				break;
			case R.id.category_content_msg_vote_area_d:
				AppManager.log('d', TAG, "click vote d");
				if (!item.isVoted()) {
					vote = item.getVotes().get(3);
					item.setVoted(true);
					voteMessage(vote, position, holder);
				}
				break;
			}

		}
	}

	/**
	 * comments_count, visible_count and likes_count are required; a missing one throws before the
	 * vote list is touched. An existing vote list is emptied even when the reply carries no votes.
	 * It is refilled in place from the votes array when that key is present with non-empty text.
	 */
	public static void updateFromJson(Message2 item, JSONObject json)
			throws JSONException {
		item.setCommentsCount(json.getInt("comments_count"));
		item.setVisibleCount(json.getInt("visible_count"));
		item.setLikesCount(json.getInt("likes_count"));
		if (item.getVotes() != null && item.getVotes().size() > 0) {
			item.getVotes().clear();
		}

		if (json.has("votes") && json.getString("votes") != null
				&& json.getString("votes").toString().length() != 0) {
			JSONArray voteArray = json.getJSONArray("votes");
			JsonLists.fillVoteOptions(item.getVotes(), voteArray, false);
		}
	}

	/**
	 * One Animation instance is started on all four voted views, so they animate together.
	 */
	public static void animateVotes(CategoryContentMsgHolder holder,
			Context mContext) {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_voted_appear);
		holder.getVoteVotedA().startAnimation(animation);
		holder.getVoteVotedB().startAnimation(animation);
		holder.getVoteVotedC().startAnimation(animation);
		holder.getVoteVotedD().startAnimation(animation);
	}

	/**
	 * Static so other screens can reuse the like animation without an adapter.
	 */
	public static void animateLike(ImageView likeImg, Context context) {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.anim_click_like);
		likeImg.startAnimation(animation);
	}

	@Override
	public void notifyDataSetChanged() {
		// Recopies messages before notifying so rows bind the latest data. This step is skipped
		// after clear has nulled the list.
		if (visibleMessages != null) {
			visibleMessages.clear();
			visibleMessages.addAll(messages);
		}

		super.notifyDataSetChanged();
	}

	/**
	 * Drops the listener cache and the visible list. getCount and getView dereference
	 * visibleMessages, so the adapter must not be displayed after this.
	 */
	public void clear() {
		// Each list is nulled only after a null check, so clear may be called more than once.
		if (clickListeners != null) {
			clickListeners.clear();
			clickListeners = null;
		}
		if (visibleMessages != null) {
			visibleMessages.clear();
			visibleMessages = null;
		}
	}
}
