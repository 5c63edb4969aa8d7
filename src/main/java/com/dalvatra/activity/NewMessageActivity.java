/*
 * Compose screen for a message or a vote posted into a category. The launching intent sets the
 * category and the mode, and initViews switches between the plain layout and the one with four
 * vote fields. The user can attach an area, a topic and an image from the gallery or the camera.
 * sendMessage checks the input, builds a Message2 and hands it to MessageSendTask, whose two
 * listeners close the loading dialog and then either finish the screen or keep it open for a
 * retry.
 */
package com.dalvatra.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvatra.AppManager;
import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.base.contract.JsonResultListener;
import com.dalvatra.model.Area;
import com.dalvatra.model.Banner;
import com.dalvatra.model.Message2;
import com.dalvatra.model.VoteOption;
import com.dalvatra.send.MessageSendTask;
import com.dalvatra.ui.widget.AddTopicDialog;
import com.dalvatra.ui.widget.LinearLayoutSizeMonitor;
import com.dalvatra.ui.widget.listener.AreaNameListener;
import com.dalvatra.util.AppConstants;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.StorageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 发布消息或投票
 */
public class NewMessageActivity extends BaseActivity implements AreaNameListener {

	static final int SEND_TYPE_MESSAGE = 1;
	static final int SEND_TYPE_VOTE = 3;
	/**
	 * Request codes that onActivityResult uses to tell the gallery and camera results apart.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	private static final int REQUEST_CAPTURE_PHOTO = 2;

	/**
	 * 发布类型 [1消息,3投票]
	 */
	int sendType;
	View innerView;
	ScrollView contentScroll;
	EditText inputText;

	private int enterType;
	private int categoryId;
	private Banner.BannerType categoryType;

	private LinearLayoutSizeMonitor rootView;
	private ImageView navLeft, backgroundImage;
	private TextView navTitle, sendText, hintText, areaText, topicText,
	pickImageText, captureText;
	private FrameLayout inputFrame;
	private LinearLayout voteArea;
	private EditText[] voteInputs;

	private Area area;
	private String topic;
	/**
	 * 选中图片的本地路径
	 */
	private String imagePath;
	/**
	 * The file the camera is told to write to; kept from takePhoto until onActivityResult shows
	 * it, then cleared.
	 */
	private File pendingPhotoFile;
	private AddTopicDialog topicDialog;
	Handler scrollHandler;
	private NewMessageScrollRunnable scrollRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message);
		initialize();
	}

	/**
	 * 由分类页的"+"菜单进入
	 */
	private void parseArguments() {
		// initViews continues after this returns, but once finish has been called initialize skips
		// bindViews.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			showToast("参数错误");
			finish();
			return;
		}
		enterType = bundle.getInt("enterType");
		// Defaults to a plain message when the key is absent; enterType and categoryId default to
		// 0.
		sendType = bundle.getInt("sendType", SEND_TYPE_MESSAGE);
		categoryId = bundle.getInt("categoryId");
		// Null when absent; in this screen it is only logged.
		categoryType = (Banner.BannerType) bundle.getSerializable("categoryType");
		AppManager.log('d', tag, "enterType-->" + enterType + " categoryId-->"
				+ categoryId + " categoryType-->" + categoryType);
	}

	@Override
	public void initViews() {
		rootView = (LinearLayoutSizeMonitor) findViewById(R.id.new_msg_root);
		navLeft = (ImageView) findViewById(R.id.nav_left);
		navTitle = (TextView) findViewById(R.id.nav_title);
		sendText = (TextView) findViewById(R.id.new_msg_send);
		contentScroll = (ScrollView) findViewById(R.id.new_msg_scroll);
		innerView = findViewById(R.id.new_msg_inner);
		inputFrame = (FrameLayout) findViewById(R.id.new_msg_frame);
		backgroundImage = (ImageView) findViewById(R.id.new_msg_background);
		hintText = (TextView) findViewById(R.id.new_msg_hint);
		inputText = (EditText) findViewById(R.id.new_msg_input);
		areaText = (TextView) findViewById(R.id.new_msg_area);
		topicText = (TextView) findViewById(R.id.new_msg_topic);
		pickImageText = (TextView) findViewById(R.id.new_msg_pick_image);
		captureText = (TextView) findViewById(R.id.new_msg_capture);
		voteArea = (LinearLayout) findViewById(R.id.new_msg_vote_area);
		voteInputs = new EditText[] {
				(EditText) findViewById(R.id.new_msg_vote_a),
				(EditText) findViewById(R.id.new_msg_vote_b),
				(EditText) findViewById(R.id.new_msg_vote_c),
				(EditText) findViewById(R.id.new_msg_vote_d) };

		// Must run after the views are found and before the title is set, since sendType decides
		// the layout below.
		parseArguments();

		if (sendType == SEND_TYPE_VOTE) {
			navTitle.setText("发投票");
			voteArea.setVisibility(View.VISIBLE);
		} else {
			navTitle.setText("发消息");
			voteArea.setVisibility(View.GONE);
		}
		// 正方形的编辑区
		inputFrame.setLayoutParams(new LinearLayout.LayoutParams(-1,
				CommonUtils.getScreenWidth(this)));

		// Kept in fields so onDestroy can remove a pending scroll; the same runnable becomes the
		// root layout's size listener in bindViews.
		scrollHandler = new Handler();
		scrollRunnable = new NewMessageScrollRunnable(this);
	}

	@Override
	public void bindViews() {
		navLeft.setOnClickListener(this);
		sendText.setOnClickListener(this);
		areaText.setOnClickListener(this);
		topicText.setOnClickListener(this);
		pickImageText.setOnClickListener(this);
		captureText.setOnClickListener(this);
		inputText.addTextChangedListener(new NewMessageTextWatcher(this));
		// Size changes of the root layout go to the same runnable whose posts onDestroy removes.
		rootView.setSizeChangedListener(scrollRunnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.new_msg_send:
			sendMessage();
			break;
		case R.id.new_msg_area:
			showAreaDialog();
			break;
		case R.id.new_msg_topic:
			showTopicDialog();
			break;
		case R.id.new_msg_pick_image:
			pickImage();
			break;
		case R.id.new_msg_capture:
			takePhoto();
			break;
		}
	}

	void setHintVisible(boolean visible) {
		hintText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * sendMessage attaches this area as it is, so it is null when none was chosen.
	 */
	void selectArea(Area area) {
		this.area = area;
		areaText.setText(area.getAreaName());
	}

	/**
	 * 选择圈子
	 */
	private void showAreaDialog() {
		// The areas come from the current user's stored profile, not from a request; a null or
		// empty list stops here with a toast.
		List<Area> areas = ApplicationContext.getCurrentUser().getAreas();
		if (areas == null || areas.size() <= 0) {
			showToast("您还没有加入圈子");
			return;
		}
		// Names are built in the same order as areas, so the clicked index maps back to the
		// matching Area in the listener.
		String[] names = new String[areas.size()];
		for (int i = 0; i < areas.size(); i++) {
			names[i] = areas.get(i).getAreaName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择圈子")
				.setItems(names, new NewMessageChoiceClickListener(this, areas))
				.setNegativeButton("取消", new NewMessageDismissClickListener(this))
				.show();
	}

	/**
	 * 添加话题
	 */
	private void showTopicDialog() {
		// Built and inflated only on first use; later taps reuse the same dialog.
		if (topicDialog == null) {
			topicDialog = new AddTopicDialog(this, this, this, R.style.CustomDialog);
			topicDialog.setDialogView(getLayoutInflater().inflate(
					R.layout.activity_new_message_topic, null));
		}
		if (!topicDialog.isShowing()) {
			topicDialog.show();
		}
	}

	/**
	 * 话题对话框的回调，没有输入时为null
	 */
	@Override
	public void onAreaNameConfirmed(String name) {
		topic = name;
		if (name == null) {
			topicText.setText(R.string.newMessageTopic);
		} else {
			// Shown wrapped in # marks, so "travel" is shown as "#travel#", while topic keeps the
			// bare name that sendMessage sends.
			topicText.setText("#" + name + "#");
		}
	}

	/**
	 * A null path comes from getPathFromUri when the provider gives no file path; any image picked
	 * earlier stays selected.
	 */
	private void showImage(String path) {
		if (path == null) {
			showToast("图片不存在");
			return;
		}
		// This path is what gets sent; the preview is loaded separately by ImageLoader from a file
		// URI.
		imagePath = path;
		ImageLoader.getInstance().displayImage(
				ImageDownloader.Scheme.FILE.wrap(path), backgroundImage);
	}

	private void pickImage() {
		Intent intent;
		// From KitKat on, the media store pick intent is used; older versions use a generic
		// content chooser limited to images.
		if (CommonUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	private void takePhoto() {
		// Without a StorageHelper nothing happens and no camera is opened.
		if (StorageHelper.getInstance(appContext) != null) {
			pendingPhotoFile = StorageHelper.getInstance(appContext).getFile(
					AppConstants.PreferenceKeys.captureImageDir, createImageFileName());
			// The camera writes to the file given in EXTRA_OUTPUT, so onActivityResult looks for
			// that file instead of reading the returned intent.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
					MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingPhotoFile)), REQUEST_CAPTURE_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results are ignored, and a pending photo file stays set until the next capture
		// replaces it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAPTURE_PHOTO:
				// The exists check covers a camera that returned OK without writing the file.
				if (pendingPhotoFile != null && pendingPhotoFile.exists()) {
					showImage(pendingPhotoFile.getAbsolutePath());
					pendingPhotoFile = null;
				}
				break;
			case REQUEST_PICK_IMAGE:
				if (data != null && data.getData() != null) {
					showImage(getPathFromUri(data.getData()));
				}
				break;
			}
		}
	}

	/**
	 * Reads the DATA column of the first row; returns null when the query yields no cursor or no
	 * rows.
	 */
	private String getPathFromUri(Uri uri) {
		String result = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex(projection[0]));
			}
			cursor.close();
		}
		return result;
	}

	private void sendMessage() {
		// Trimmed first, so text made only of whitespace counts as empty.
		String text = inputText.getText().toString().trim();
		if (text.length() == 0) {
			showToast("请输入内容");
			return;
		}
		Message2 message = new Message2();
		message.setText(text);
		message.setMessageType(sendType);
		// MessageSendTask 把id作为category_id发送
		message.setId(categoryId);
		message.setArea(area);
		if (topic != null) {
			message.setTopics(new String[] { topic });
		}
		if (sendType == SEND_TYPE_VOTE) {
			List<VoteOption> votes = new ArrayList<VoteOption>();
			// Blank options are skipped, so filling A and C gives a two-option vote with no gap.
			for (EditText voteInput : voteInputs) {
				String option = voteInput.getText().toString().trim();
				if (option.length() > 0) {
					VoteOption vote = new VoteOption();
					vote.setContent(option);
					votes.add(vote);
				}
			}
			if (votes.size() < 2) {
				showToast("请至少填写两个选项");
				return;
			}
			message.setVotes(votes);
		}
		// 选了图片先上传图片，否则由服务器选纹理
		if (imagePath != null) {
			message.setBackgroundType(2);
			message.setBackgroundUrl(imagePath);
		}
		// Stays up until one of the two listeners hides it.
		showLoadingDialog();
		new MessageSendTask(this, new SendSuccessListener(),
				new SendFailListener()).send(message);
	}

	/**
	 * 相机拍照保存的文件名
	 */
	public static String createImageFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
				.format(new Date()) + ".jpg";
	}

	/**
	 * 上传图片的key
	 */
	public static String createImageKey() {
		// A random UUID with its four dashes removed gives 32 hex characters, followed by ".jpg".
		return UUID.randomUUID().toString().replace("-", "") + ".jpg";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any scroll still queued, so it does not run against a destroyed screen.
		if (scrollHandler != null) {
			scrollHandler.removeCallbacks(scrollRunnable);
		}
	}

	class SendSuccessListener implements JsonResultListener<Message2> {

		@Override
		public void onSuccess(JSONObject jsonObject) {
			hideLoadingDialog();
			showToast("发布成功");
			// 刷新剩余发布次数和分类页的列表
			ApplicationContext.getRemainCount(NewMessageActivity.this);
			// The category screen may not exist, in which case its static handler is null and no
			// refresh is sent.
			if (CategoryTabHomeNew.sHandler != null) {
				CategoryTabHomeNew.sHandler
						.sendEmptyMessage(CategoryTabHomeNew.MSG_REFRESH_UNREAD);
			}
			// The screen closes only on success; after a failure the input stays in place for
			// another try.
			finish();
		}
	}

	/**
	 * 发送失败时BaseSendTask以null调用
	 */
	class SendFailListener implements JsonResultListener<Message2> {

		@Override
		public void onSuccess(JSONObject jsonObject) {
			// The argument is never read, so a null one works.
			hideLoadingDialog();
			showToast("发布失败,请稍候重试");
		}
	}
}
