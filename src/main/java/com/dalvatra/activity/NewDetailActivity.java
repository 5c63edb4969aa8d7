/*
 * Shows one message in full as the header of a comment list, loads its comments and details from
 * the server, and lets the user like it, vote on it, comment, share, report, block its author or
 * start a private chat. initViews reads the message from the "msg" entry of the "data" bundle and
 * finishes the activity when that bundle is absent, and onCreate checks isFinishing after
 * initialize so no request is sent then. Server replies arrive through callback objects that hold
 * this activity and call back into package-private methods such as bindCounters,
 * toggleLoadingHeader and resetCommentInput. Extra list headers for the loading and no-comment
 * rows are added and removed at runtime, with the adapter set again after each change. Dragging
 * fades the message cover and text in step with the drag offset.
 */
package com.dalvatra.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.adapter.CategoryContentAdapter;
import com.dalvatra.adapter.CommentsAdapter;
import com.dalvatra.popup.CategoryMorePopup;
import com.dalvatra.popup.VoteViewBinder;
import com.dalvatra.viewholder.CategoryContentMsgHolder;
import com.dalvatra.handler.NotificationBlockHandler;
import com.dalvatra.handler.PrivateChatHandler;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.Comment;
import com.dalvatra.model.Message2;
import com.dalvatra.model.VoteOption;
import com.dalvatra.send.CommentSendTask;
import com.dalvatra.ui.widget.ImgListView;
import com.dalvatra.ui.widget.listener.DragListener;
import com.dalvatra.ui.widget.listener.MoreActionListener;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.NonNullRequestParams;
import com.dalvatra.util.NotificationHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class NewDetailActivity extends BaseActivity implements DragListener,
		MoreActionListener {

	private ImageView backButton;
	private ImageView shareButton;
	Message2 message;
	CategoryContentMsgHolder msgViewHolder;
	private VoteViewBinder msgStatusHelper;
	/**
	 * Alpha per pixel of drag for the dark cover, set in onCreate as coverMaxAlpha / dragDistance,
	 * so 0.3 / 200 = 0.0015; static, so every instance shares it.
	 */
	private static float coverAlphaFactor;
	private static float contentAlphaFactor;
	/**
	 * Drag offset in pixels at which both cover and text reach alpha 0; at offset 0 they sit at
	 * coverMaxAlpha and contentMaxAlpha.
	 */
	private static int dragDistance = 200;
	private static float coverMaxAlpha = 0.3f;
	private static float contentMaxAlpha = 1.0f;
	private View contentHeaderView;
	private View noCommentView;
	/**
	 * These two flags record whether the no-comment and loading rows are attached, so the toggle
	 * methods never add or remove the same header view twice.
	 */
	private boolean noCommentHeaderShown;
	private boolean loadingHeaderShown;

	View topAlphaView;

	List<Comment> comments;
	CommentsAdapter commentAdapter;
	long startId = 0;
	long endId;
	boolean pendingRefresh;
	private boolean isLoading;
	private CategoryMorePopup moreMenu;
	private AlertDialog.Builder dialogBuilder;
	private UMSocialService shareService;
	boolean isLoadingMore;
	private View loadingView;
	ImgListView commentsList;
	private EditText commentEdit;
	ImageView sendButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_msg_detail);
		// Both factors are recomputed on each create from the static maxima: the text uses 1.0 /
		// 200 = 0.005 per pixel.
		coverAlphaFactor = (float) coverMaxAlpha / dragDistance;
		contentAlphaFactor = (float) contentMaxAlpha / dragDistance;
		isLoadingMore = false;
		initialize();
		if (isFinishing()) {
			return;
		}
		// The loading row goes in before the first comments request, so it shows until a callback
		// hides it.
		toggleLoadingHeader(true);
		fetchComments(startId, endId, true);
		Handler handler = new Handler();
		// The Handler is created on the UI thread, so NewDetailRefreshRunnable runs there one
		// second after creation.
		handler.postDelayed(new NewDetailRefreshRunnable(this), 1 * 1000);

	}

	/**
	 * Requests the full message by id from messages/show; DetailLoadCallback receives the reply
	 * with this activity.
	 */
	final void loadMessageDetail() {
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("message_id", message.getMessageId());

		HttpClientHolder.get("messages/show", params, new DetailLoadCallback(
				this, this));
	}

	@Override
	public void initViews() {

		noCommentHeaderShown = false;
		loadingHeaderShown = false;
		moreMenu = new CategoryMorePopup(this, this);
		contentHeaderView = LayoutInflater.from(this).inflate(
				R.layout.layout_category_content_item, null);

		noCommentView = LayoutInflater.from(this).inflate(
				R.layout.comment_item_no, null);

		loadingView = LayoutInflater.from(this).inflate(
				R.layout.comment_item_loading, null);

		msgViewHolder = new CategoryContentMsgHolder(contentHeaderView);
		msgStatusHelper = new VoteViewBinder(this);

		// Without the "data" bundle the activity only shows an error toast and finishes; the
		// views, the message and the list are left unset.
		Bundle extras = getIntent().getBundleExtra("data");

		if (extras == null) {
			showToast("参数错误");
			finish();
		} else {
			backButton = (ImageView) findViewById(R.id.msg_detail_back);
			shareButton = (ImageView) findViewById(R.id.msg_detail_share);
			commentEdit = (EditText) findViewById(R.id.msg_detail_comment_edit);
			sendButton = (ImageView) findViewById(R.id.msg_detail_comment_send);
			topAlphaView = findViewById(R.id.detail_top_alpha);
			message = (Message2) extras.getSerializable("msg");
			commentsList = (ImgListView) findViewById(R.id.msg_detail_comments_list);
			// The content header is added before setAdapter, which older Android versions require
			// for list header views.
			commentsList.addHeaderView(contentHeaderView);
			comments = new ArrayList<Comment>();
			commentAdapter = new CommentsAdapter(this, comments);
			commentsList.setAdapter(commentAdapter);
			commentsList.setDivider(getResources().getDrawable(
					R.drawable.comments_divider_line));
			bindMessageViews();

			bindCounters();

		}

	}

	@Override
	public void bindViews() {

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		commentsList.setOnItemClickListener(new NewDetailItemClickListener(
				this));
		commentsList.setOnScrollListener(new NewDetailScrollListener(this));

	}

	/**
	 * The builder is created once and reused; title and items are set again on every call so
	 * CommentActionClickListener always gets the current position.
	 */
	final void showActionDialog(int position) {
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(this);
		}
		dialogBuilder.setTitle("选择");
		dialogBuilder.setItems(
				new String[] { "评论", "私信" },
				new CommentActionClickListener(this, position));
		dialogBuilder.setCancelable(true);
		dialogBuilder.show();
	}

	/**
	 * Puts a reply prefix naming floor position into the comment box and stores that floor in the
	 * box's tag. If the box already holds text with a tag of 3 and position is 5, the prefix for
	 * floor 3 is replaced by the prefix for floor 5 and the rest of the text stays. An empty box
	 * gets just the new prefix; non-empty text without a tag is left as it is. The cursor then
	 * moves to the end.
	 */
	final void setReplyFloor(int position) {

		AppManager
				.log('d', tag, "position-->" + position);
		if (!CommonUtils.isEditTextEmpty(commentEdit)) {
			if (commentEdit.getTag() != null) {
				int oldPosition = Integer.parseInt(commentEdit.getTag()
						.toString());
				String text = commentEdit.getEditableText().toString();
				commentEdit.setText(text.replace("回复" + oldPosition + "楼: ",
						"回复" + position + "楼: "));
			}

		} else {
			commentEdit.setText("回复" + position + "楼: ");
		}

		Editable reply = commentEdit.getText();
		Selection.setSelection(reply, reply.toString().length());
		commentEdit.setTag(position);
	}

	/**
	 * Shows the loading dialog, then sends a GET to url with the single parameter key=id;
	 * PrivateChatHandler gets the current message to act on the reply.
	 */
	void requestWithIdParam(long id, String url, String key) {
		showLoadingDialog();
		NonNullRequestParams params = new NonNullRequestParams();
		params.put(key, id);
		HttpClientHolder.get(url, params, new PrivateChatHandler(this, message));
	}

	/**
	 * Only message_id goes into the request; isRefresh is handed to CommentsLoadCallback, which
	 * gets this activity twice, as owner and as context.
	 */
	void fetchComments(long startId, long endId, boolean isRefresh) {

		NonNullRequestParams params = new NonNullRequestParams();
		params.put("message_id", message.getMessageId());
		HttpClientHolder.get("comments/show", params,
				new CommentsLoadCallback(this, this, isRefresh));
	}

	/**
	 * Acts only on API 14 and above. true takes the no-comment row out if it is attached; false
	 * attaches it as a non-selectable header. Each change re-sets the adapter so the list rebuilds
	 * with the new header set.
	 */
	void toggleNoCommentHeader(boolean toShow) {
		if (CommonUtils.isSdkAtLeast(14)) {
			if (toShow) {
				if (noCommentHeaderShown) {
					noCommentHeaderShown = false;
					commentsList.removeHeaderView(noCommentView);
					commentsList.setAdapter(commentAdapter);
				}
			} else {
				if (!noCommentHeaderShown) {
					noCommentHeaderShown = true;

					commentsList.addHeaderView(noCommentView, null, false);
					commentsList.setAdapter(commentAdapter);
				}
			}
		}
	}

	/**
	 * On API 14 and above, isLoading follows toShow. Showing adds the loading row once as a
	 * non-selectable header; hiding always removes it and re-sets the adapter, even when the row
	 * is not attached.
	 */
	void toggleLoadingHeader(boolean toShow) {
		if (CommonUtils.isSdkAtLeast(14)) {
			isLoading = toShow;
			if (toShow) {
				if (!loadingHeaderShown) {
					loadingHeaderShown = true;

					commentsList.addHeaderView(loadingView, null, false);
					commentsList.setAdapter(commentAdapter);
				}
			} else {
				loadingHeaderShown = false;
				commentsList.removeHeaderView(loadingView);
				commentsList.setAdapter(commentAdapter);
			}
		}
	}

	// Passes the updated message to the home tab so its list can refresh.
	final void notifyMessageChanged() {
		Handler homeHandler = CategoryTabHomeNew.sHandler;
		// The home tab's handler is static and may be null; then the update is dropped and nothing
		// is sent.
		if (homeHandler != null) {
			Message msg = homeHandler.obtainMessage();
			msg.what = CategoryTabHomeNew.MSG_UPDATE_ITEM;
			Bundle bundle = new Bundle();
			bundle.putSerializable("msg", message);
			msg.setData(bundle);
			homeHandler.sendMessage(msg);
		}
	}

	/**
	 * Fills the header from the message. The area label takes the first topic wrapped in # when
	 * topics exist; otherwise the official-team label for official messages, the area name when an
	 * area is set, or an empty string. Any exception is printed and the remaining bindings are
	 * skipped.
	 */
	final void bindMessageViews() {

		try {

			msgViewHolder.getMsgContentTxt().setText(message.getText());
			if (message.getTopics() == null
					|| message.getTopics().length == 0) {
				if (message.getArea() != null) {
					msgViewHolder.getMsgArea().setText(
							message.isOfficial() ? "假面官方团队" : message.getArea()
									.getAreaName());
				} else {
					msgViewHolder.getMsgArea().setText("");
				}
			} else {
				msgViewHolder.getMsgArea().setText(
						"#" + message.getTopics()[0] + "#");
			}
			msgViewHolder.getMsgMore().setOnClickListener(this);
			msgViewHolder.getMsgDeleteUnclick().setVisibility(View.GONE);
			msgViewHolder.getMsgDeleteClickArea().setVisibility(View.GONE);

			// The frame is made square: width -1 (MATCH_PARENT) and height equal to the screen
			// width in pixels.
			msgViewHolder.getMsgFrame().setLayoutParams(
					new LinearLayout.LayoutParams(-1, CommonUtils
							.getScreenWidth(this)));
			msgViewHolder.getMsgVoteAreaA().setOnClickListener(this);
			msgViewHolder.getMsgVoteAreaB().setOnClickListener(this);
			msgViewHolder.getMsgVoteAreaC().setOnClickListener(this);
			msgViewHolder.getMsgVoteAreaD().setOnClickListener(this);
			// Background type 1 hides the dark overlay and type 2 shows it; any other type leaves
			// the overlay as the layout set it.
			switch (message.getBackgroundType()) {
			case 1:
				msgViewHolder.getMsgOverBlack().setVisibility(View.GONE);

				break;
			case 2:
				msgViewHolder.getMsgOverBlack().setVisibility(View.VISIBLE);

				break;
			}

			ImageLoader.getInstance().displayImage(message.getBackground(),
					msgViewHolder.getMsgBackground(),
					new DetailImageLoadListener(this));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A like listener is attached only while the message is not yet liked, so an already-liked
	 * heart ignores taps. Counts are shown as decimal text. Vote state is drawn by VoteViewBinder
	 * from whether the message has vote options.
	 */
	final void bindCounters() {
		try {
			if (message.hasLike()) {
				msgViewHolder.getMsgLikeImg().setBackgroundResource(
						R.drawable.ic_category_msg_liked);
			} else {
				msgViewHolder.getMsgLikeImg().setBackgroundResource(
						R.drawable.ic_category_msg_unlike);
				msgViewHolder.getMsgLikeImg().setOnClickListener(this);
			}

			msgViewHolder.getMsgCommentCount().setText(
					new StringBuilder(String.valueOf(message.getCommentsCount()))
							.toString());
			msgViewHolder.getMsgLikeCount().setText(
					new StringBuilder(String.valueOf(message.getLikesCount())).toString());
			msgStatusHelper.bindVoteState(CategoryContentAdapter.hasVotes(message),
					message, msgViewHolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.msg_detail_back: {
			onBackPressed();
			break;
		}

		case R.id.category_content_msg_more:
			moreMenu.show(msgViewHolder.getMsgMore(), message);
			break;

		case R.id.category_content_msg_like_img:
			// The like is applied locally, with icon and animation, before the request;
			// DetailReloadCallback then handles the server reply.
			if (message.hasLike()) {
				showToast("您已赞过此消息");
				return;
			}
			message.setHasLike(true);
			msgViewHolder.getMsgLikeImg().setBackgroundResource(
					R.drawable.ic_category_msg_liked);
			CategoryContentAdapter
					.animateLike(msgViewHolder.getMsgLikeImg(), this);
			NonNullRequestParams params = new NonNullRequestParams();
			params.put("message_id", message.getMessageId());
			HttpClientHolder.post("messages/like", params,
					new DetailReloadCallback(this, this));
			break;

		case R.id.category_content_msg_vote_area_a:
			AppManager.log('d', tag,
					"click vote a");
			// Each vote area sends the option at its index (A = 0 through D = 3). voted is set
			// before the request, so a second tap on any area sends nothing.
			if (!message.isVoted()) {
				message.setVoted(true);
				vote(message.getVotes().get(0), msgViewHolder);
			}

			break;
		case R.id.category_content_msg_vote_area_b:
			AppManager.log('d', tag,
					"click vote b");
			if (!message.isVoted()) {
				message.setVoted(true);
				vote(message.getVotes().get(1), msgViewHolder);
			}
			break;
		case R.id.category_content_msg_vote_area_c:
			AppManager.log('d', tag,
					"click vote c");
			if (!message.isVoted()) {
				message.setVoted(true);
				vote(message.getVotes().get(2), msgViewHolder);
			}
			break;
		case R.id.category_content_msg_vote_area_d:
			AppManager.log('d', tag,
					"click vote d");
			if (!message.isVoted()) {
				message.setVoted(true);
				vote(message.getVotes().get(3), msgViewHolder);
			}
			break;

		case R.id.msg_detail_comment_send: {

			if (CommonUtils.isEditTextEmpty(commentEdit)) {
				showToast("请输入回复内容");
			} else if (!CommonUtils.isEditTextWithinLength(commentEdit, 240 * 2)) {
				showToast("回复最多240个字哦");
			} else {
				// The send button stays disabled until resetCommentInput enables it again.
				sendButton.setEnabled(false);
				Comment comment = new Comment();
				comment.setText(commentEdit.getText().toString());
				comment.setMessageId(message.getMessageId());
				NotificationHelper.getInstance().showNotification(
						R.drawable.comment_icon, "正在发送评论");

				NotificationHelper.getInstance().scheduleCancel();
				new CommentSendTask(this, new CommentSubmitCallback(this),
						new CommentSubmitFailureCallback(this))
						.send(comment);
			}

			break;

		}
		case R.id.msg_detail_share: {

			String url = CommonUtils.buildShareUrl(message);
			shareService = CommonUtils.createShareService(this, url, null,
					null, message);
			CommonUtils.shareWith(shareService, this,
					CommonUtils.buildShareText(message, this, url));
			break;
		}

		}

	}

	private void vote(VoteOption option, CategoryContentMsgHolder viewHolder) {
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("vote_id", option.getVoteId());
		HttpClientHolder.post("messages/vote", params,
				new VoteResponseCallback(this, this, viewHolder));

	}

	final void resetCommentInput() {
		sendButton.setEnabled(true);
		commentEdit.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sharing may start a single sign-on flow whose result returns here; the handler for this
		// request code, if any, gets the result.
		UMSsoHandler ssoHandler = shareService
				.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onShare(Message2 message) {
		// Sharing from the more-menu takes the same path as tapping the share button.
		shareButton.performClick();
	}

	@Override
	public void onPrivateChat(Message2 message) {

		if (message.isOwner()) {
			showToast("不能和自己私信");
		} else {

			// If reading the id throws, 0 is sent as message_id.
			long msgId = 0L;

			try {

				msgId = message.getMessageId();

			} catch (Exception e) {
				e.printStackTrace();
			}

			requestWithIdParam(msgId, "users/getByMsgId", "message_id");
		}

	}

	@Override
	public void onReport(Message2 message) {

		showListDialog("选择", new String[] { "举报用户", "举报信息" }, true,
				new ReportMenuClickListener(this, message));
	}

	@Override
	public void onBlock(Message2 message) {
		NotificationBlockHandler handler = new NotificationBlockHandler(this,
				message);
		handler.toggleBlock();
	}

	/**
	 * Static so other screens can report a message; the reply callback is bound to the activity
	 * passed in.
	 */
	public static void reportUser(Message2 message, BaseActivity activity) {
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("message_id", message.getMessageId());
		HttpClientHolder.post("messages/reportUser", params,
				new UserReportCallback(activity));
	}

	public static void reportMessage(Message2 message, BaseActivity activity) {
		NonNullRequestParams params = new NonNullRequestParams();
		params.put("message_id", message.getMessageId());
		HttpClientHolder.post("messages/reportMessage", params,
				new MessageReportCallback(activity));
	}

	/**
	 * Does nothing; bindMessageViews hides the delete controls on this screen.
	 */
	@Override
	public void onDelete(Message2 message) {

	}

	/**
	 * Fades the overlay and text as the list is dragged, except for background type 1. With
	 * positionX 50, distance is 150, so cover alpha is 0.225 and text alpha is 0.75; at 200 or
	 * more both are 0. A negative positionX gives a distance above 200, e.g. -20 gives a cover
	 * alpha of 0.33. Below API 11, where setAlpha is missing, both views are shown only at
	 * positionX 0 or less and hidden otherwise.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDragChanged(int positionX) {
		if (message.getBackgroundType() != 1) {
			int distance = dragDistance - positionX;
			if (distance < 0) {
				distance = 0;
			}
			float alphaCover = coverAlphaFactor * distance;
			float alphaContent = contentAlphaFactor * distance;

			AppManager
					.log('i', tag,
							String.format(
									"drag-->%d\nalphaCover-->%f\nalphaContent-->%f",
									positionX, alphaCover, alphaContent));
			if (CommonUtils.isSdkAtLeast(11)) {
				msgViewHolder.getMsgOverBlack().setAlpha(alphaCover);
				msgViewHolder.getMsgContent().setAlpha(alphaContent);
			} else {
				if (positionX <= 0) {
					msgViewHolder.getMsgOverBlack().setVisibility(
							View.VISIBLE);
					msgViewHolder.getMsgContent()
							.setVisibility(View.VISIBLE);
				} else {
					msgViewHolder.getMsgOverBlack().setVisibility(
							View.GONE);
					msgViewHolder.getMsgContent().setVisibility(View.GONE);
				}
			}
		}

	}

}
