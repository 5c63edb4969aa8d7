package com.dalvatra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.app.ActionBar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatra.ApplicationContext;
import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.base.TabPagerAdapter;
import com.dalvatra.fragment.BaseFragment;
import com.dalvatra.fragment.CategoryContentFragment;
import com.dalvatra.fragment.MessageReplyFragment;
import com.dalvatra.fragment.PrivateChatFragment;
import com.dalvatra.fragment.TopicMessageFragment;
import com.dalvatra.callback.ToggleCallback;
import com.dalvatra.model.Category;
import com.dalvatra.model.Message2;
import com.dalvatra.model.Topic;

import java.lang.ref.WeakReference;

public class CategoryTabHomeNew extends BaseActivity {

	public static final int ENTER_NONE = -1;
	public static final int ENTER_CATEGORY = 1;
	public static final int ENTER_SECOND = 2;
	public static final int ENTER_REPLY = 0;
	public static final int ENTER_TOPIC = -2;

	public static final int ENTER_MSG_LIST_ONLY=101;
	
	/**
	 * 共用详情页的消息回调
	 */
	public static final int MSG_UPDATE_ITEM = 1000;
	public static final int MSG_REFRESH_UNREAD = 1001;
	public static final int MSG_SWITCH_TO_PRIVATE = 1002;
	public static final int TAB_SWITCH_DELAY_MS = 350;
	public static final int HIDE_DELAY_MS = 500;
	public static CategoryTabHomeNew sCurrent;
	public static CategoryTabHandler sHandler;
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_ENTER_TYPE = "enterType";
	public static final String EXTRA_MODEL_DATA = "modelData";

	private Topic topic;
	private Category category;
	private ViewPager viewPager;
	private TabPagerAdapter tabManager;
	private int enterType;
	public ActionBar actionBar;
	private RelativeLayout addMsgVoteParent;
	private LinearLayout addMsgVoteArea, addMsgVoteImageLayout,
	addMsgVoteLayout;
	private ImageView addMsgVoteImage;
	private TextView addMsgText, addVoteText, titleText;

	/**
	 * 收起动画结束后隐藏添加菜单
	 */
	private AddMenuAnimationListener addMenuHideListener;

	private boolean addMenuOpen;
	private RelativeLayout firstTab, secondTab;
	private TextView firstTabText, secondTabText;
	private ImageView actionBarLeft, replyUnreadBadge, privateUnreadBadge,
	navLeft;
	private View normalTitleBar,tabTitleBar;

	private CategoryContentFragment firstFragment;
	private BaseFragment secondFragment;
	private ToggleCallback firstController;
	private ToggleCallback secondController;
	private static final int TAB_FIRST_INDEX = 0;
	private static final int TAB_SECOND_INDEX = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_category_tab_home);
		initViews();
		bindViews();
	}

	/**
	 * 分类 指定的用户|回复提醒|私信
	 */
	private void parseArguments() {
		Bundle bundle = getIntent().getBundleExtra(EXTRA_DATA);

		if (bundle == null) {
			showToast("参数错误");
			finish();
			return;
		}

		enterType = bundle.getInt(EXTRA_ENTER_TYPE);
		switch (enterType) {
		case ENTER_TOPIC:
			topic = (Topic) bundle.getSerializable(EXTRA_MODEL_DATA);// 话题数据用于话题消息页
			break;

		case ENTER_NONE: {
			titleText.setText(R.string.replyReminder);
		}
		break;

		default:
			category = (Category) bundle.getSerializable(EXTRA_MODEL_DATA);
			titleText.setText(category.getTitle() + "");
			break;
		}
		addMenuOpen = false;
		sHandler = new CategoryTabHandler(this);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.category_tab_home_viewpage);
		addMsgVoteArea = (LinearLayout) findViewById(R.id.add_msg_vote_area);
		addMsgVoteParent = 
				(RelativeLayout) findViewById(R.id.add_msg_vote_parent_area);
		addMsgVoteImage = (ImageView) findViewById(R.id.add_msg_vote_image);
		addMsgVoteImageLayout = (LinearLayout) findViewById(R.id.add_msg_vote_image_layout);
		addMsgVoteLayout = (LinearLayout) findViewById(R.id.add_msg_vote_layout);
		addMsgText = (TextView) findViewById(R.id.add_msg);
		addVoteText = (TextView) findViewById(R.id.add_vote);
		
		normalTitleBar=findViewById(R.id.category_titlebar_normal);
		tabTitleBar=findViewById(R.id.category_titlebar_tab);
		actionBarLeft = (ImageView) tabTitleBar.findViewById(R.id.action_bar_left);
		firstTabText = (TextView) tabTitleBar.findViewById(R.id.actionbar_tab_text1);
		secondTabText = (TextView) tabTitleBar.findViewById(R.id.actionbar_tab_text2);
		replyUnreadBadge = (ImageView) tabTitleBar.findViewById(R.id.actionbar_tab_unread1);
		privateUnreadBadge = (ImageView) tabTitleBar.findViewById(R.id.actionbar_tab_unread2);
		firstTab = (RelativeLayout) tabTitleBar.findViewById(R.id.action_bar_tab1);
		secondTab = (RelativeLayout) tabTitleBar.findViewById(R.id.action_bar_tab2);
		
		addMsgVoteArea.setOnClickListener(this);
		addMsgVoteImageLayout.setOnClickListener(this);
		addMsgText.setOnClickListener(this);
		addVoteText.setOnClickListener(this);
		
		titleText=(TextView) normalTitleBar.findViewById(R.id.nav_title);
		navLeft=(ImageView) normalTitleBar.findViewById(R.id.nav_left);
		
		parseArguments();
		ApplicationContext.getRemainCount(this);
	}
	public void refreshTab(int tabIndex){
		switch (tabIndex) {
		case TAB_FIRST_INDEX:
			refreshFirstFragment(false);
			break;

		case TAB_SECOND_INDEX:
			refreshSecondFragment(false);
			break;

		default:
			break;
		}
	}
	public void setTitle(String title) {
		this.titleText.setText(title+"");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bindViews() {
		navLeft.setOnClickListener(this);
		actionBarLeft.setOnClickListener(this);
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		firstTab.setSelected(true);
		tabManager =new TabPagerAdapter(this, viewPager, firstTab, secondTab);
		Bundle arg;
		switch (enterType) {
		case ENTER_TOPIC:// 话题进来的直接展示消息列表
			showSingleFragmentTitle();
			arg = new Bundle();
			arg.putSerializable("modelData", topic);
			secondFragment=new TopicMessageFragment();
			secondFragment.setArguments(arg);
			secondController=secondFragment.getDelegate();
			FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.single_fragment_content,secondFragment);
			transaction.commit();
			break;
		case ENTER_NONE:// 回复提醒，私信列表
			showTabTitleBar();
			firstTabText.setText("回复");
			secondTabText.setText("私信");
			addMsgVoteArea.setVisibility(View.GONE);
			tabManager.addTab(MessageReplyFragment.class,
					new MessageReplyFragment(), null);
			tabManager.addTab(PrivateChatFragment.class,
					new PrivateChatFragment(), null);

			break;
		case ENTER_CATEGORY:// 分类进来,有两个子fragment
			showTabTitleBar();
			arg = new Bundle();
			arg.putSerializable("modelData", category);
			arg.putInt("msgType", CategoryContentFragment.TYPE_HOT);
			firstTabText.setText("热门");
			firstFragment=new CategoryContentFragment();
			firstController=firstFragment.getDelegate();
			secondTabText.setText("最新");
			secondFragment=new CategoryContentFragment();
			secondController=secondFragment.getDelegate();
			tabManager.addTab(CategoryContentFragment.class, 
					firstFragment, arg);

			Bundle args = new Bundle();
			args.putSerializable("modelData", category);
			args.putInt("msgType", CategoryContentFragment.TYPE_NEWEST);
			tabManager.addTab(CategoryContentFragment.class,
					secondFragment, args);
			break;
		case ENTER_MSG_LIST_ONLY:
			showNavRightMore();
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("modelData", category);
			bundle.putInt("msgType", CategoryContentFragment.TYPE_NEWEST);
			secondFragment=new CategoryContentFragment();
			secondFragment.setArguments(bundle);
			secondController=secondFragment.getDelegate();
			FragmentTransaction transaction1=getSupportFragmentManager().beginTransaction();
			transaction1.replace(R.id.single_fragment_content,secondFragment);
			transaction1.commit();
			if (ApplicationContext.getCurrentUser().getAreas() == null
					|| ApplicationContext.getCurrentUser().getAreas().size() <= 0) {
				Intent intent = new Intent(CategoryTabHomeNew.this,
						AreaCategoryActivity.class);
				intent.putExtra("newUser", true);
				startActivity(intent);
			}
			break;
		}
		addMsgVoteParent.setOnTouchListener(new CategoryTouchListener(CategoryTabHomeNew.this));
	}
	public void onFragmentResumed() {
		AppManager.log('i', "category tab home-->", "fragment resumed");
		if(firstFragment!=null){
			refreshTab(TAB_FIRST_INDEX);
		}else{
			refreshTab(TAB_SECOND_INDEX);
		}
	}
	
	private void showNavRightMore(){
		normalTitleBar.setVisibility(View.VISIBLE);
		tabTitleBar.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		ImageView nav_right=(ImageView) normalTitleBar.findViewById(R.id.nav_right);
		nav_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_title_more));
		nav_right.setVisibility(View.VISIBLE);
		nav_right.setOnClickListener(this);
	}
	
	private void showSingleFragmentTitle(){
		normalTitleBar.setVisibility(View.VISIBLE);
		tabTitleBar.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		addMsgVoteParent.setVisibility(View.GONE);
		ImageView nav_right=(ImageView) normalTitleBar.findViewById(R.id.nav_right);
		nav_right.setVisibility(View.GONE);
	}
	
	private void showTabTitleBar(){
		normalTitleBar.setVisibility(View.GONE);
		tabTitleBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_left:
		case R.id.nav_left:
			onBackPressed();
			break;
		case R.id.action_bar_tab1:
			if (viewPager.getCurrentItem() == 0 && sHandler != null) {
				refreshFirstFragment(true);
			}
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.action_bar_tab2:
			if (viewPager.getCurrentItem() == 1 && sHandler != null) {
				refreshSecondFragment(true);
			}
			viewPager.setCurrentItem(1, true);
			break;

		case R.id.add_msg_vote_image_layout:
			if (addMenuOpen) {
				addMenuOpen = false;
				animateAddMenu(true);
			} else {
				addMsgVoteLayout.setVisibility(View.VISIBLE);
				addMenuOpen = true;
				animateAddMenu(false);
			}
			break;

		case R.id.add_msg: {
			closeAddMenuIfOpen();
			if (ApplicationContext.getCurrentUser().getRemainCount() <= 0) {
				showToast("为保证社区纯净，您每天发布次数有限，今天已达上限");
			} else {
				Intent intent = new Intent(CategoryTabHomeNew.this,
						NewMessageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("enterType", 1);
				bundle.putInt("sendType", NewMessageActivity.SEND_TYPE_MESSAGE);
				bundle.putInt("categoryId",
						category.getCategoryId());
				bundle.putSerializable("categoryType",
						category.getCategoryType());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
		break;
		case R.id.add_vote: {
			closeAddMenuIfOpen();
			if (ApplicationContext.getCurrentUser().getRemainCount() <= 0) {
				showToast("为保证社区纯净，您每天发布次数有限，今天已达上限");
			} else {
				Intent intent = new Intent(CategoryTabHomeNew.this,
						NewMessageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("enterType", 1);
				bundle.putInt("sendType", NewMessageActivity.SEND_TYPE_VOTE);
				bundle.putInt("categoryId",
						category.getCategoryId());
				bundle.putSerializable("categoryType",
						category.getCategoryType());
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
		break;
		case R.id.nav_right:
			Intent intent=new Intent(CategoryTabHomeNew.this, AreaCategoryActivity.class);
			intent.putExtra("newUser", false);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 转动动画
	 * 
	 * @param reverse
	 */
	private void animateAddMenu(boolean reverse) {
		Animation imageAnim, layoutAnim;
		if (reverse) {
			imageAnim = AnimationUtils.loadAnimation(CategoryTabHomeNew.this,
					R.anim.anim_add_msg_vote_image_reverse);
			layoutAnim = AnimationUtils.loadAnimation(CategoryTabHomeNew.this,
					R.anim.anim_add_msg_vote_layout_reverse);
			if (addMenuHideListener == null) {
				addMenuHideListener = new AddMenuAnimationListener();
			}
			layoutAnim.setAnimationListener(addMenuHideListener);
		} else {
			imageAnim = AnimationUtils.loadAnimation(CategoryTabHomeNew.this,
					R.anim.anim_add_msg_vote_image);
			layoutAnim = AnimationUtils.loadAnimation(CategoryTabHomeNew.this,
					R.anim.anim_add_msg_vote_layout);
		}
		addMsgVoteImage.startAnimation(imageAnim);
		addMsgVoteLayout.startAnimation(layoutAnim);
	}

	class AddMenuAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			addMsgVoteLayout.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * 共用详情页的回调方法
	 * 
	 * @param msg
	 */
	public void openMessageDetail(Message2 msg) {
		Intent intent = new Intent(CategoryTabHomeNew.this,
				NewDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("msg", msg);
		intent.putExtra("data", bundle);
		startActivity(intent);
	}

	public static class CategoryTabHandler extends Handler {

		WeakReference<CategoryTabHomeNew> activityRef;

		public CategoryTabHandler(CategoryTabHomeNew activity) {
			activityRef = new WeakReference<CategoryTabHomeNew>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CategoryTabHomeNew activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {

					case MSG_UPDATE_ITEM:
						Message2 model = (Message2) msg.getData().get("msg");
						if (activity.firstFragment != null&& activity.firstController!= null) {
							activity.firstController.onItemChanged(model);
							}
						if (activity.secondFragment != null&& activity.secondController != null) {
								activity.secondController.onItemChanged(model);
								}
						break;
					case MSG_REFRESH_UNREAD:
						activity.refreshFirstFragment(true);
						activity.refreshSecondFragment(true);
						break;
					case MSG_SWITCH_TO_PRIVATE:
						activity.viewPager.setCurrentItem(1);
						activity.refreshSecondFragment(true);
						ApplicationContext.getRemainCount(activity);
						break;
				}
			}
		}
	}

	public void setPrivateUnreadCount(int count) {
		AppManager.log('d', tag, "私信未读数-->" + count);
		if (count > 0) {
			privateUnreadBadge.setVisibility(View.VISIBLE);
		} else {
			privateUnreadBadge.setVisibility(View.GONE);
		}
	}

	public void setReplyUnreadCount(int count) {
		AppManager.log('d', tag, "回复未读数-->" + count);
		if (count > 0) {
			replyUnreadBadge.setVisibility(View.VISIBLE);
		} else {
			replyUnreadBadge.setVisibility(View.GONE);
		}
	}

	final boolean closeAddMenuIfOpen() {
		if (addMenuOpen) {
			addMenuOpen = false;
			animateAddMenu(true);
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		sCurrent = this;
		// A screen opened over this one took the shared handler; this one takes it back.
		if (sHandler == null || sHandler.activityRef.get() != this) {
			sHandler = new CategoryTabHandler(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A screen closed over another clears only what is still its own.
		if (sCurrent == this) {
			sCurrent = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sCurrent == this) {
			sCurrent = null;
		}
		if (sHandler != null && sHandler.activityRef.get() == this) {
			sHandler = null;
		}
	}
	private void refreshFirstFragment(boolean force) {
		if (firstFragment != null && firstController!= null) {
			firstController.onToggled(force);
		}
	}
	private void refreshSecondFragment(boolean force) {
		if (secondFragment != null && secondController != null) {
			secondController.onToggled(force);
		}
	}
}
