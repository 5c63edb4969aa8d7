/*
 * Shows one chat conversation from the chat SDK in a ListView, one row per message, using seven
 * row layouts chosen by message type (text, image, voice or other) and by direction. getView
 * inflates a layout for each new row, keeps its subviews in a ViewHolder stored as the row's tag,
 * and then bindMessage fills in the avatar, timestamp and body. A sent message whose status is not
 * SUCCESS, FAIL or INPROGRESS starts its own send while it is being bound. SendCallback and
 * DownloadCallback pass SDK progress and completion to small Runnables that run on the activity's
 * UI thread, and completion calls refresh, which fetches the conversation again and redraws every
 * row.
 */
package com.dalvatra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.dalvatra.ApplicationContext;
import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.base.VoicePlayer;
import com.dalvatra.database.ChatMessageUpdater;
import com.dalvatra.model.ChatUser;
import com.dalvatra.send.ImageLoadTask;
import com.dalvatra.util.BitmapCache;
import com.dalvatra.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;

public class ChatMessageAdapter extends BaseAdapter {
	/**
	 * Inflation uses the application context from ApplicationContext; the activity is kept for
	 * runOnUiThread, VoicePlayer, ImageLoadTask and starting activities.
	 */
	Context context = ApplicationContext.getContext();
	private static final String TAG = "ChatTextAdapter";
	BaseActivity activity;
	private ChatUser user;
	private EMConversation conversation;
	private LayoutInflater inflater;

	public ChatMessageAdapter(ChatUser user, BaseActivity activity) {
		super();
		this.user = user;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.context);
		// The conversation is looked up by the user's qualified id, and refresh repeats this
		// lookup; every count, item and row is read from this field.
		conversation = EMChatManager.getInstance().getConversation(
				user.getQualifiedId());
	}

	@Override
	public Object getItem(int position) {
		return conversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a row's id changes when messages are inserted before it.
		return position;
	}

	@Override
	public int getCount() {
		return conversation.getMsgCount();
	}

	@Override
	public int getItemViewType(int position) {
		// The returned type chooses both the layout in createItemView and the holder fields that
		// bindViewHolder fills, and the ListView only hands back a convertView made for the same
		// type. For example, a received image gives VIEW_IMAGE_FROM (6) and a sent one gives
		// VIEW_IMAGE_TO (5); any type other than TXT, IMAGE or VOICE gives VIEW_UNKNOWN (0) in
		// either direction.
		EMMessage emMessage = conversation.getMessage(position);
		int viewType = ViewType.VIEW_UNKNOWN;
		if (emMessage.getType() == Type.TXT) {
			viewType = emMessage.direct == Direct.RECEIVE ? ViewType.VIEW_TEXT_FROM
					: ViewType.VIEW_TEXT_TO;
		} else if (emMessage.getType() == Type.IMAGE) {
			viewType = emMessage.direct == Direct.RECEIVE ? ViewType.VIEW_IMAGE_FROM
					: ViewType.VIEW_IMAGE_TO;
		} else if (emMessage.getType() == Type.VOICE) {
			viewType = emMessage.direct == Direct.RECEIVE ? ViewType.VIEW_VOICE_FROM
					: ViewType.VIEW_VOICE_TO;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of ViewType constants, because the ListView needs every type
		// to fall in 0..count-1; the seven constants run from 0 to 6.
		return 7;
	}

	private View createItemView(int viewType) {
		View view = null;
		switch (viewType) {
		case ViewType.VIEW_UNKNOWN:
			view = inflater.inflate(R.layout.chat_unknow_item, null);
			break;
		case ViewType.VIEW_TEXT_FROM:
			view = inflater.inflate(R.layout.chat_text_item_from, null);
			break;
		case ViewType.VIEW_TEXT_TO:
			view = inflater.inflate(R.layout.chat_text_item_to, null);
			break;
		case ViewType.VIEW_IMAGE_FROM:
			view = inflater.inflate(R.layout.chat_image_item_from, null);
			break;
		case ViewType.VIEW_IMAGE_TO:
			view = inflater.inflate(R.layout.chat_image_item_to, null);
			break;
		case ViewType.VIEW_VOICE_FROM:
			view = inflater.inflate(R.layout.chat_voice_item_from, null);
			break;
		case ViewType.VIEW_VOICE_TO:
			view = inflater.inflate(R.layout.chat_voice_item_to, null);
			break;
		}

		return view;
	}

	/**
	 * Fills only the holder fields that the layout for viewType has, and the rest stay null. This
	 * is why countText is null-checked in the status methods: text and voice rows never set it.
	 * The outgoing (TO) layouts are the only ones that set flagFrame and failIcon, which matches
	 * updateSendStatus being called only for sent messages.
	 */
	private void bindViewHolder(ViewHolder viewHolder, View view, int viewType) {
		switch (viewType) {
		case ViewType.VIEW_TEXT_FROM:
			viewHolder.contentText = (TextView) view
					.findViewById(R.id.chat_from_text_content);
			viewHolder.timeText = (TextView) view
					.findViewById(R.id.text_from_time);
			viewHolder.avatarImage = (ImageView) view
					.findViewById(R.id.text_image_from);
			break;
		case ViewType.VIEW_TEXT_TO:
			viewHolder.contentText = (TextView) view
					.findViewById(R.id.chat_to_text_content);
			viewHolder.timeText = (TextView) view.findViewById(R.id.text_to_time);
			viewHolder.flagFrame = (FrameLayout) view
					.findViewById(R.id.text_flag_to_fram);
			viewHolder.progressBar = (ProgressBar) view
					.findViewById(R.id.chat_text_to_sending);
			viewHolder.failIcon = (ImageView) view
					.findViewById(R.id.chat_text_to_send_failed);
			viewHolder.avatarImage = (ImageView) view
					.findViewById(R.id.text_image_to);
			break;
		case ViewType.VIEW_IMAGE_FROM:
			viewHolder.timeText = (TextView) view
					.findViewById(R.id.image_from_time);
			viewHolder.avatarImage = (ImageView) view
					.findViewById(R.id.image_image_from);
			viewHolder.contentImage = (ImageView) view
					.findViewById(R.id.chat_from_image_content);
			viewHolder.progressBar = (ProgressBar) view
					.findViewById(R.id.chat_image_from_sending);
			viewHolder.countText = (TextView) view
					.findViewById(R.id.chat_image_from_sending_count);

			break;
		case ViewType.VIEW_IMAGE_TO:
			viewHolder.timeText = (TextView) view.findViewById(R.id.image_to_time);
			viewHolder.avatarImage = (ImageView) view
					.findViewById(R.id.image_image_to);
			viewHolder.contentImage = (ImageView) view
					.findViewById(R.id.chat_to_image_content);
			viewHolder.flagFrame = (FrameLayout) view
					.findViewById(R.id.image_flag_to_fram);
			viewHolder.progressBar = (ProgressBar) view
					.findViewById(R.id.chat_image_to_sending);
			viewHolder.countText = (TextView) view
					.findViewById(R.id.chat_image_to_sending_count);
			viewHolder.failIcon = (ImageView) view
					.findViewById(R.id.chat_image_to_send_failed);
			break;
		case ViewType.VIEW_VOICE_FROM:
			viewHolder.timeText = (TextView) view
					.findViewById(R.id.voice_from_time);
			viewHolder.avatarImage = (ImageView) view
					.findViewById(R.id.voice_image_from);
			viewHolder.contentImage = (ImageView) view
					.findViewById(R.id.chat_from_voice_content);
			viewHolder.lengthText = (TextView) view
					.findViewById(R.id.chat_voice_from_length);
			viewHolder.progressBar = (ProgressBar) view
					.findViewById(R.id.chat_voice_from_sending);
			break;
		case ViewType.VIEW_VOICE_TO:
			viewHolder.timeText = (TextView) view.findViewById(R.id.voice_to_time);
			viewHolder.avatarImage = (ImageView) view
					.findViewById(R.id.voice_image_to);
			viewHolder.contentImage = (ImageView) view
					.findViewById(R.id.chat_to_voice_content);
			viewHolder.lengthText = (TextView) view
					.findViewById(R.id.chat_voice_to_length);
			viewHolder.flagFrame = (FrameLayout) view
					.findViewById(R.id.voice_flag_to_fram);
			viewHolder.progressBar = (ProgressBar) view
					.findViewById(R.id.chat_voice_to_sending);
			viewHolder.failIcon = (ImageView) view
					.findViewById(R.id.chat_voice_to_send_failed);
			break;

		case ViewType.VIEW_UNKNOWN:
			viewHolder.contentText = (TextView) view
					.findViewById(R.id.chat_from_unknow_content);
			viewHolder.timeText = (TextView) view
					.findViewById(R.id.unknow_from_time);
			viewHolder.avatarImage = (ImageView) view
					.findViewById(R.id.unknow_image_from);
			break;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EMMessage emMessage = conversation.getMessage(position);
		int viewType = getItemViewType(position);
		ViewHolder viewHolder;
		// A null convertView means a new row, so its layout and holder are made once and stored as
		// the tag. A recycled row reuses both, since the ListView only passes back a view of the
		// same type.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = createItemView(viewType);
			bindViewHolder(viewHolder, convertView, viewType);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Binding runs for new and recycled rows alike, so every field a previous message set must
		// be reset here or in the bind methods.
		bindMessage(emMessage, viewHolder, position, convertView);

		return convertView;
	}

	private void bindMessage(EMMessage message, ViewHolder viewHolder,
			int position, View convertView) {
		// avatarImage is bound in every layout, so either branch can load into it.
		switch (message.direct) {
		// Received messages show the avatar from the conversation user's getAvatarUrl, and sent
		// messages load from the same user's getSignature value.
		case RECEIVE:
			ImageLoader.getInstance().displayImage(user.getAvatarUrl(),
					viewHolder.avatarImage);
			break;
		case SEND:
			ImageLoader.getInstance().displayImage(user.getSignature(),
					viewHolder.avatarImage);
			break;
		}

		// The first row always shows its time. Later rows show it only when
		// DateUtils.isCloseEnough reports that the message is not close to the previous one;
		// otherwise the time is hidden with GONE, so it takes no space.
		if (position == 0) {
			viewHolder.timeText.setText(DateUtils.getTimestampString(new Date(
					message.getMsgTime())));
			viewHolder.timeText.setVisibility(View.VISIBLE);
		} else {
			EMMessage previousMessage = conversation.getMessage(position - 1);
			boolean closeToPrevious = DateUtils.isCloseEnough(
					message.getMsgTime(), previousMessage.getMsgTime());
			if (closeToPrevious) {
				viewHolder.timeText.setVisibility(View.GONE);
			} else {
				viewHolder.timeText.setText(DateUtils
						.getTimestampString(new Date(message.getMsgTime())));
				viewHolder.timeText.setVisibility(View.VISIBLE);
			}
		}

		// TXT, IMAGE and VOICE each go to their own binder and every other type goes to
		// bindUnknownMessage, in line with getItemViewType, so each binder finds the holder fields
		// its layout set.
		switch (message.getType()) {
		case TXT:
			bindTextMessage(message, viewHolder, position, convertView);
			break;
		case IMAGE:
			bindImageMessage(message, viewHolder, position, convertView);
			break;
		case VOICE:
			bindVoiceMessage(message, viewHolder, position, convertView);
			break;
		default:
			bindUnknownMessage(message, viewHolder, position, convertView);
			break;
		}
	}

	private void bindTextMessage(EMMessage message, ViewHolder viewHolder,
			int position, View convertView) {
		// The cast holds because bindMessage calls this only for TXT messages.
		TextMessageBody msgBody = (TextMessageBody) message.getBody();
		viewHolder.contentText.setText(msgBody.getMessage());
		if (message.direct == Direct.SEND) {
			updateSendStatus(message, viewHolder, position);
		}
	}

	private void bindVoiceMessage(EMMessage message, ViewHolder viewHolder,
			int position, View convertView) {
		VoiceMessageBody voiceMessage = (VoiceMessageBody) message.getBody();
		// The length is shown with a trailing double quote; for example, a length of 5 shows as
		// 5".
		viewHolder.lengthText.setText(voiceMessage.getLength() + "\"");
		// A new VoicePlayer is set on every bind, so a recycled row plays the message it now
		// shows.
		viewHolder.contentImage.setOnClickListener(new VoicePlayer(message,
				viewHolder.contentImage, viewHolder.playIcon, this, activity,
				user));
		// Sent voice messages go through updateSendStatus, which may start the send. Received ones
		// still downloading get a DownloadCallback, so progress reaches this row's holder and
		// completion refreshes the list.
		if (message.direct == Direct.SEND) {
			updateSendStatus(message, viewHolder, position);
		} else {
			updateDownloadStatus(message, viewHolder);
			if (message.status == Status.INPROGRESS) {
				FileMessageBody fileBody = (FileMessageBody) message.getBody();
				fileBody.setDownloadCallback(new DownloadCallback(position,
						viewHolder, message));
			}
		}
	}

	private void bindImageMessage(EMMessage message, ViewHolder viewHolder,
			int position, View convertView) {
		final ImageMessageBody photoMessage = (ImageMessageBody) message
				.getBody();
		// A recycled row shows the default picture, with no click, until this message's loads.
		viewHolder.contentImage.setImageResource(R.drawable.default_image);
		viewHolder.contentImage.setOnClickListener(null);
		if (message.direct == Direct.SEND) {
			// A sent image is shown only if its local file still exists, with the thumbnail path
			// derived from it by ImageUtil; a missing file leaves the default picture with no
			// click.
			String filePath = photoMessage.getLocalUrl();
			if (filePath != null && new File(filePath).exists()) {
				String thumbPath = ImageUtil.getThumbLocalPath(filePath);
				loadImage(viewHolder.contentImage, thumbPath, filePath, null,
						message);
			}
			updateSendStatus(message, viewHolder, position);
		} else {
			// While a received image downloads, only the callback is set, and the row keeps the
			// default picture until completion calls refresh and the row is bound again.
			if (message.status == Status.INPROGRESS) {
				FileMessageBody fileBody = (FileMessageBody) message.getBody();
				fileBody.setDownloadCallback(new DownloadCallback(position,
						viewHolder, message));
			} else {
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.countText.setVisibility(View.GONE);
				// Once the download is no longer in progress, the full-size and thumbnail local
				// paths are both derived from the remote URLs. Loading is skipped when the message
				// has no local URL.
				if (photoMessage.getLocalUrl() != null) {
					String fileUrl = photoMessage.getRemoteUrl();
					String filePath = ImageUtil.getLocalImagePath(fileUrl);
					String thumbUrl = photoMessage.getThumbnailUrl();
					String thumbPath = ImageUtil.getThumbLocalPath(thumbUrl);
					loadImage(viewHolder.contentImage, thumbPath, filePath,
							fileUrl, message);
				}
			}
		}
	}

	private void loadImage(ImageView view, String thumbPath, String filePath,
			String fileUrl, EMMessage message) {
		BitmapCache cache = BitmapCache.getInstance();
		// The thumbnail path is the cache key. A hit shows the bitmap and sets a click that opens
		// the full image; a miss hands the same paths and URL to an ImageLoadTask started with
		// execute.
		Bitmap bitmap = cache.get(thumbPath);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			view.setClickable(true);
			view.setOnClickListener(new ImageClickListener(this, filePath,
					message, fileUrl));
		} else {
			ImageLoadTask imageLoadTask = new ImageLoadTask(activity, message,
					view, filePath, fileUrl, thumbPath);
			imageLoadTask.execute();
		}
	}

	private void bindUnknownMessage(EMMessage message, ViewHolder viewHolder,
			int position, View convertView) {
		// The text always comes from the chatUnknowMsg string resource, whatever the message
		// holds.
		viewHolder.contentText.setText(context.getResources().getString(
				R.string.chatUnknowMsg));
	}

	public void refresh() {
		// Fetching the conversation again and notifying makes the ListView ask afresh for the
		// count and rows, so new messages and status changes appear. Callbacks reach this only on
		// the UI thread, through the completion tasks.
		conversation = EMChatManager.getInstance().getConversation(
				user.getQualifiedId());
		notifyDataSetChanged();
	}

	final void updateSendStatus(EMMessage message, ViewHolder holder,
			int position) {
		// Called only for sent messages, whose layouts set flagFrame, failIcon and progressBar;
		// only image rows have countText. SUCCESS hides the flag frame but keeps its space
		// (INVISIBLE), FAIL shows the fail icon, and INPROGRESS shows a percentage, for example
		// progress 40 as "40%".
		switch (message.status) {
		case SUCCESS: // 发送成功
			holder.flagFrame.setVisibility(View.INVISIBLE);
			holder.failIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			if (holder.countText != null)
				holder.countText.setVisibility(View.GONE);
			break;
		case FAIL: // 发送失败
			holder.flagFrame.setVisibility(View.VISIBLE);
			holder.failIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			if (holder.countText != null)
				holder.countText.setVisibility(View.GONE);
			break;
		case INPROGRESS: // 发送中
			holder.flagFrame.setVisibility(View.VISIBLE);
			holder.failIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			if (holder.countText != null) {
				holder.countText.setVisibility(View.VISIBLE);
				AppManager.log('i', TAG, "send progress-->" + message.progress);
				holder.countText.setText(message.progress + "%");
			}
			break;
		// Any other status, such as CREATE, makes this bind start the send. The participant is
		// then recorded by message id. If sendMessage throws, the participant update is skipped
		// and the message is marked failed, as the row then shows.
		default: // 准备发送
			try {
				EMChatManager.getInstance().sendMessage(message,
						new SendCallback(position, holder, message));
				ChatMessageUpdater.updateParticipant(message.getMsgId(),
						user.getQualifiedId());
			} catch (Exception e) {
				e.printStackTrace();
				message.status = Status.FAIL;
				updateSendStatus(message, holder, position);
			}
			break;
		}
	}

	final void updateDownloadStatus(EMMessage message, ViewHolder holder) {
		// Used for received messages. SUCCESS and FAIL both just hide the progress views,
		// INPROGRESS shows them with the percentage, and any other status leaves the row
		// unchanged.
		switch (message.status) {
		case SUCCESS: // 下载成功
			holder.progressBar.setVisibility(View.GONE);
			if (holder.countText != null)
				holder.countText.setVisibility(View.GONE);
			break;
		case FAIL: // 下载失败
			holder.progressBar.setVisibility(View.GONE);
			if (holder.countText != null)
				holder.countText.setVisibility(View.GONE);
			break;
		case INPROGRESS: // 下载中
			holder.progressBar.setVisibility(View.VISIBLE);
			if (holder.countText != null) {
				holder.countText.setVisibility(View.VISIBLE);
				AppManager.log('i', TAG, "download progress-->"
						+ message.progress);
				holder.countText.setText(message.progress + "%");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives send events for one message, together with the holder and position it was bound
	 * with. Each event is posted through the activity as a task, because views may only be changed
	 * on the UI thread.
	 */
	class SendCallback implements EMCallBack {
		// outer adapter, reached by the UI-thread tasks
		final ChatMessageAdapter adapter = ChatMessageAdapter.this;
		int position;
		ViewHolder holder;
		private EMMessage message;

		public SendCallback(int position, ViewHolder holder, EMMessage message) {
			super();
			this.position = position;
			this.holder = holder;
			this.message = message;
		}

		@Override
		public void onSuccess() {
			AppManager.log('d', TAG, "send success");
			// Success and error both post a full refresh, so the row's final look comes from the
			// message's status rather than from the holder captured here.
			postCompletion();
		}

		@Override
		public void onError(int code, String message) {
			AppManager.log('d', TAG, "send error");
			postCompletion();
		}

		@Override
		public void onProgress(int progress, String status) {
			AppManager.log('d', TAG, "send progress");
			// Progress is dropped while the status is still CREATE, because updateSendStatus would
			// treat CREATE as not yet sent and call sendMessage again.
			if (message.status == Status.CREATE) {
				AppManager.log('e', TAG, "message status have not refresh!");
			} else {
				postProgress(message);
			}
		}

		private void postProgress(EMMessage message) {
			activity.runOnUiThread(new SendProgressTask(this, message));
		}

		private void postCompletion() {
			activity.runOnUiThread(new SendCompleteTask(this));
		}

	}

	/**
	 * Works like SendCallback but for incoming downloads: progress redraws the captured holder
	 * through updateDownloadStatus, and completion refreshes the list.
	 */
	class DownloadCallback implements EMCallBack {
		// outer adapter, reached by the UI-thread tasks
		final ChatMessageAdapter adapter = ChatMessageAdapter.this;
		private int position;
		ViewHolder holder;
		private EMMessage message;

		public DownloadCallback(int position, ViewHolder holder,
				EMMessage message) {
			super();
			this.position = position;
			this.holder = holder;
			this.message = message;
		}

		/**
		 * Replaces the holder that later progress updates draw into.
		 */
		public void setHolder(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onSuccess() {
			AppManager.log('i', TAG, "msg download success");

			postCompletion();
		}

		@Override
		public void onError(int code, String message) {
			AppManager.log('i', TAG, "msg download error");
			postCompletion();
		}

		@Override
		public void onProgress(int progress, String status) {
			AppManager.log('i', TAG, "msg download progress");
			postProgress(message);
		}

		private void postProgress(EMMessage message) {
			activity.runOnUiThread(new DownloadProgressTask(this, message));
		}

		private void postCompletion() {
			activity.runOnUiThread(new DownloadCompleteTask(this));
		}
	};

	/**
	 * Row type ids handed to the ListView; they must stay contiguous from 0 and match
	 * getViewTypeCount.
	 */
	private interface ViewType {
		public static final int VIEW_UNKNOWN = 0;
		public static final int VIEW_TEXT_TO = 1;
		public static final int VIEW_TEXT_FROM = 2;
		public static final int VIEW_VOICE_TO = 3;
		public static final int VIEW_VOICE_FROM = 4;
		public static final int VIEW_IMAGE_TO = 5;
		public static final int VIEW_IMAGE_FROM = 6;
	}

	/**
	 * Subviews of one inflated row, found once in bindViewHolder and kept as the row's tag; which
	 * fields are set depends on the row's type.
	 */
	static class ViewHolder {
		Direct direction;
		ImageView playIcon;
		ImageView failIcon;
		TextView countText;
		FrameLayout flagFrame;
		ProgressBar progressBar;
		ImageView avatarImage;
		TextView contentText;
		TextView timeText;
		TextView lengthText;
		ImageView contentImage;
	}

}
