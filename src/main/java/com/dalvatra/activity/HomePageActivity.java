/*
 * Home screen that shows banners and a category grid. Both lists are first filled from shared
 * preferences and then replaced, and re-cached, by two server requests. While the screen is
 * resumed a Handler pages the banners automatically, and a registered broadcast receiver listens
 * for new chat messages for as long as the screen lives. Banner, category and button taps become
 * intents for the detail, category, pairing and settings screens.
 */
package com.dalvatra.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.dalvatra.AppManager;
import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.adapter.CategoryGridAdapter;
import com.dalvatra.adapter.CategoryPagerAdapter;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.message.MessageReceiver;
import com.dalvatra.model.Banner;
import com.dalvatra.model.Category;
import com.dalvatra.model.Message2;
import com.dalvatra.model.Topic;
import com.dalvatra.model.json.JsonLists;
import com.dalvatra.storage.PrefsObjectStore;
import com.dalvatra.ui.widget.ExpandedGridView;
import com.dalvatra.util.AppConstants;
import com.easemob.chat.EMChatManager;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：海报、分类，以及消息、配对、设置的入口
 */
public class HomePageActivity extends BaseActivity {

	/**
	 * 海报自动翻页的间隔
	 */
	static long bannerIntervalMs = 5000;

	/**
	 * 首页存在时的实例，收到私信时用来刷新未读状态
	 */
	public static HomePageActivity instance;

	ViewPager bannerPager;
	CategoryPagerAdapter bannerAdapter;
	CategoryGridAdapter categoryAdapter;
	/**
	 * One main-thread Handler carries both the banner auto-scroll and the delayed tab switch, so
	 * onDestroy can clear both at once.
	 */
	Handler handler;

	private ExpandedGridView categoryGrid;
	private Button messagesButton, pairingButton, settingsButton;
	private View privateUnreadBadge;
	private BannerAutoScroller bannerScroller;
	private List<Banner> banners;
	private List<Category> categories;
	private SharedPreferences prefs;
	private MessageReceiver newMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		// Assigned before the receiver is registered and cleared in onDestroy.
		instance = this;
		// 首页存在时收新私信：保存聊天对象，刷新私信列表和未读标记
		newMessageReceiver = new MessageReceiver();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(newMessageReceiver, new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction()));
		// 记录已经进入过主页
		AppManager.mainPageVisited = true;
		// Must run before the loads, because their callbacks write into the lists and adapters
		// that initViews creates.
		initialize();
		checkUpdate();
		loadBanners();
		loadCategories();
		// Runs last, so the home screen is fully set up underneath the screen it opens.
		openTargetIntent();
	}

	@Override
	public void initViews() {
		bannerPager = (ViewPager) findViewById(R.id.home_banner_pager);
		categoryGrid = (ExpandedGridView) findViewById(R.id.home_category_grid);
		messagesButton = (Button) findViewById(R.id.home_messages);
		pairingButton = (Button) findViewById(R.id.home_pairing);
		settingsButton = (Button) findViewById(R.id.home_settings);
		privateUnreadBadge = findViewById(R.id.home_private_unread);

		handler = new Handler();
		bannerScroller = new BannerAutoScroller(this);

		// 先显示缓存的海报和分类
		prefs = getSharedPreferences("Preference", Context.MODE_PRIVATE);
		banners = new ArrayList<Banner>();
		categories = new ArrayList<Category>();
		// Uses the same prefs file and keys that replaceList writes, so each launch shows the
		// previous session's lists until the network answers.
		loadCachedList(banners, AppConstants.PreferenceKeys.homepageBanner);
		loadCachedList(categories, AppConstants.PreferenceKeys.homepageCategory);

		// The adapters hold the very list objects that replaceList clears and refills, which is
		// why the callbacks only need notifyDataSetChanged.
		bannerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), banners);
		bannerPager.setAdapter(bannerAdapter);
		categoryAdapter = new CategoryGridAdapter(categories, categoryGrid);
		categoryGrid.setAdapter(categoryAdapter);
	}

	@Override
	public void bindViews() {
		categoryGrid.setOnItemClickListener(new HomeItemClickListener(this));
		messagesButton.setOnClickListener(this);
		pairingButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_messages:
			openMessages();
			break;
		case R.id.home_pairing:
			startActivity(new Intent(HomePageActivity.this, PairingActivity.class));
			break;
		case R.id.home_settings:
			startActivity(new Intent(HomePageActivity.this, MoreSettingsNew.class));
			break;
		}
	}

	/**
	 * 登录前收到推送时，登录页转来的详情intent
	 */
	private void openTargetIntent() {
		Intent targetIntent = getIntent().getParcelableExtra("targetIntent");
		if (targetIntent != null) {
			startActivity(targetIntent);
		}
	}

	/**
	 * 每次登录只自动检查一次更新
	 */
	private void checkUpdate() {
		// Clearing the static flag before forceUpdate is what limits the check; a later home
		// screen in the same process sees false and skips it.
		if (ApplicationContext.UMENG_AUTO_UPDATE) {
			ApplicationContext.UMENG_AUTO_UPDATE = false;
			UmengUpdateAgent.setUpdateListener(new HomeUpdateListener(this));
			UmengUpdateAgent.setDownloadListener(new HomeDownloadListener(this));
			UmengUpdateAgent.forceUpdate(this);
		}
	}

	/**
	 * The cast checks only that the stored object is a List; a non-list value throws and is
	 * caught, leaving the list empty, as does a missing key.
	 */
	@SuppressWarnings("unchecked")
	private <T> void loadCachedList(List<T> list, String key) {
		Object cached = PrefsObjectStore.loadObject(prefs, key);
		if (cached != null) {
			try {
				list.addAll((List<T>) cached);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mutates the list in place rather than reassigning the field, since the adapter holds this
	 * same list; the new items are then stored under key for the next launch.
	 */
	private <T> void replaceList(List<T> list, ArrayList<T> items, String key) {
		list.clear();
		list.addAll(items);
		PrefsObjectStore.saveObject(items, prefs, key);
	}

	private void loadBanners() {
		// The second argument names the JSON array to read, and it also selects which list the
		// callback updates.
		HttpClientHolder.getJson("navigation/banners", null, new HomeListCallback(this, "banners"));
	}

	private void loadCategories() {
		HttpClientHolder.getJson("navigation/categories", null, new HomeListCallback(this, "categories"));
	}

	/**
	 * 打开分类：地区分类只有最新一个列表，其余分类分热门和最新
	 */
	void openCategory(Category category) {
		Intent intent = new Intent(HomePageActivity.this, CategoryTabHomeNew.class);
		Bundle bundle = new Bundle();
		// A null type fails this comparison and opens the two-list category view.
		if (category.getCategoryType() == Banner.BannerType.AREA) {
			bundle.putInt(CategoryTabHomeNew.EXTRA_ENTER_TYPE, CategoryTabHomeNew.ENTER_MSG_LIST_ONLY);
		} else {
			bundle.putInt(CategoryTabHomeNew.EXTRA_ENTER_TYPE, CategoryTabHomeNew.ENTER_CATEGORY);
		}
		bundle.putSerializable(CategoryTabHomeNew.EXTRA_MODEL_DATA, category);
		intent.putExtra(CategoryTabHomeNew.EXTRA_DATA, bundle);
		startActivity(intent);
	}

	/**
	 * 海报点击：key是消息、分类或话题的id
	 */
	public void onBannerClicked(Banner banner) {
		// The key is parsed as a Long for messages, votes and topics and as an Integer for
		// categories; a key that is not a number makes the parse throw.
		Intent intent;
		Bundle bundle = new Bundle();
		switch (banner.getBannerType()) {
		case MESSAGE:
		case VOTE:
			// 详情页会再从服务器取完整的消息
			Message2 msg = new Message2();
			msg.setMessageId(Long.parseLong(banner.getKey()));
			intent = new Intent(HomePageActivity.this, NewDetailActivity.class);
			bundle.putSerializable("msg", msg);
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;
		case CATEGORY:
			// Rebuilt from the banner's fields and passed to openCategory, so the area check there
			// applies to banner taps too.
			Category category = new Category();
			category.setCategoryId(Integer.parseInt(banner.getKey()));
			category.setTitle(banner.getTitle());
			category.setDescription(banner.getDescription());
			category.setCategoryType(banner.getCategoryType());
			openCategory(category);
			break;
		case TOPIC:
			Topic topic = new Topic();
			topic.setTopicId(Long.parseLong(banner.getKey()));
			topic.setTitle(banner.getTitle());
			intent = new Intent(HomePageActivity.this, CategoryTabHomeNew.class);
			bundle.putInt(CategoryTabHomeNew.EXTRA_ENTER_TYPE, CategoryTabHomeNew.ENTER_TOPIC);
			bundle.putSerializable(CategoryTabHomeNew.EXTRA_MODEL_DATA, topic);
			intent.putExtra(CategoryTabHomeNew.EXTRA_DATA, bundle);
			startActivity(intent);
			break;
		// Any other banner type does nothing on tap.
		default:
			break;
		}
	}

	/**
	 * 回复提醒和私信
	 */
	private void openMessages() {
		Intent intent = new Intent(HomePageActivity.this, CategoryTabHomeNew.class);
		Bundle bundle = new Bundle();
		bundle.putInt(CategoryTabHomeNew.EXTRA_ENTER_TYPE, CategoryTabHomeNew.ENTER_NONE);
		intent.putExtra(CategoryTabHomeNew.EXTRA_DATA, bundle);
		startActivity(intent);
		// 有新私信时切换到私信页
		if (privateUnreadBadge.getVisibility() == View.VISIBLE) {
			// Hidden at once, so a second tap does not schedule another switch.
			privateUnreadBadge.setVisibility(View.GONE);
			// Posted with CategoryTabHomeNew.TAB_SWITCH_DELAY_MS instead of being sent now,
			// because the screen started above is not yet running; SwitchToPrivateRunnable drops
			// the switch if the static handler is still null.
			handler.postDelayed(new SwitchToPrivateRunnable(),
					CategoryTabHomeNew.TAB_SWITCH_DELAY_MS);
		}
	}

	/**
	 * 收到私信，显示私信未读标记
	 */
	public void refreshUnreadState(boolean newContact) {
		// Only shows the badge; newContact is logged but does not change the result.
		AppManager.log('d', tag, "new contact-->" + newContact);
		privateUnreadBadge.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; only the dialog's exit button acts.
		showExitDialog();
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The exit button goes to HomeLogoutClickListener; cancel has a null listener, so it just
		// closes the dialog.
		builder.setTitle("提示").setMessage("您确定要退出吗?")
				.setPositiveButton("退出", new HomeLogoutClickListener(this))
				.setNegativeButton("取消", null)
				.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 海报自动翻页
		handler.removeCallbacks(bannerScroller);
		// Any earlier post was removed on the line before, so repeated resumes never queue two
		// scroll cycles.
		handler.postDelayed(bannerScroller, bannerIntervalMs);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops paging while the screen is hidden; onResume starts the delay again from zero.
		handler.removeCallbacks(bannerScroller);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message, including a tab switch that has
		// not run yet.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(newMessageReceiver);
		// The check keeps a newer home screen's reference from being cleared by an older one's
		// destruction.
		if (instance == this) {
			instance = null;
		}
	}

	class SwitchToPrivateRunnable implements Runnable {

		@Override
		public void run() {
			// The category screen's static handler may be unset, in which case the switch is
			// dropped.
			if (CategoryTabHomeNew.sHandler != null) {
				CategoryTabHomeNew.sHandler
						.sendEmptyMessage(CategoryTabHomeNew.MSG_SWITCH_TO_PRIVATE);
			}
		}
	}

	/**
	 * 海报（banners）或分类（categories）的列表：替换显示的列表并缓存；失败时保留缓存的列表
	 */
	class HomeListCallback extends BaseResponseHandler {

		/**
		 * Serves both as the JSON array name and as the list selector: "banners" updates the
		 * pager, and any other value updates the category grid.
		 */
		private final String key;

		HomeListCallback(BaseActivity activity, String key) {
			super(activity);
			this.key = key;
		}

		@Override
		public void onSuccessJson(JSONObject response) {
			try {
				JSONArray array = response.getJSONArray(key);
				// Any key other than "banners" is treated as categories.
				if ("banners".equals(key)) {
					ArrayList<Banner> items = new ArrayList<Banner>();
					JsonLists.fillItems(items, array, false);
					// Nothing is replaced or cached until the whole array has been parsed into a
					// fresh list, so a parse failure keeps both the old list and its cache.
					replaceList(banners, items, AppConstants.PreferenceKeys.homepageBanner);
					bannerAdapter.notifyDataSetChanged();
				} else {
					ArrayList<Category> items = new ArrayList<Category>();
					JsonLists.fillRecords(items, array, false);
					replaceList(categories, items, AppConstants.PreferenceKeys.homepageCategory);
					categoryAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailureJson(JSONObject response) {
		}
	}
}
