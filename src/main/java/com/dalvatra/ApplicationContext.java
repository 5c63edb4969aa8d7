/*
 * Sets up the whole process at start: the chat SDK, image loading, HTTP, push, crash reporting,
 * notifications and a push broadcast receiver. It then compares the stored version name with the
 * installed one and wipes cached data when they differ. Static state lets any class reach the
 * application context and a lazily loaded current user, which notifyUserInfoChanged invalidates.
 * MessageReceiver turns push broadcasts carrying a "message" JSON into notifications. Its target
 * intent depends on whether the main page has been visited.
 */
package com.dalvatra;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.activity.LoginActivity;
import com.dalvatra.activity.NewDetailActivity;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.model.FeedItem;
import com.dalvatra.model.Message2;
import com.dalvatra.model.User;
import com.dalvatra.callback.JsonCallback;
import com.dalvatra.util.NotificationHelper;
import com.dalvatra.util.SharedPrefHelper;
import com.dalvatra.util.StorageHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ACRA shows a toast on a crash and collects only the stack trace. The logcat arguments ask for
 * the last 100 lines in time format, filtered by the tag:E spec.
 */
@ReportsCrashes(formKey = "", resToastText = R.string.app_crash, customReportContent = { ReportField.STACK_TRACE }, mode = ReportingInteractionMode.TOAST, logcatArguments = {
        "-t", "100", "-v", "time", "tag:E" }, forceCloseDialogAfterToast = false)
public class ApplicationContext<T extends FeedItem> extends Application {

	// Set in onCreate and null before it. Static helpers such as getCurrentUser depend on it.
	static Context context;

	private static final String TAG_JPUSH = "JPush";
	private static final String TAG = "ApplicationContext";
	public static String userName;
	public static String password;
	public static int userType;
	// Created empty in init and null until then; the setter can replace the list.
	public List<JsonCallback<T>> failedTaskQueue;

	public static Oauth2AccessToken sina;
	public static Tencent tencent;

	public static boolean UMENG_AUTO_UPDATE = true;

	public static boolean ENABLE_JPSU = true;

	private static User currentUser;
	// Guards the first load of currentUser so concurrent callers parse the stored JSON once.
	private static Object lockObject = new Object();

	// These reuse the push library's extra names, so MessageReceiver reads the same keys the push
	// service writes.
	public static final String KEY_TITLE = JPushInterface.EXTRA_TITLE;
	public static final String KEY_MESSAGE = JPushInterface.EXTRA_MESSAGE;
	public static final String KEY_EXTRAS = JPushInterface.EXTRA_EXTRA;

	public static final String MESSAGE_RECEIVED_ACTION = "com.dalvatra.MESSAGE_RECEIVED_ACTION";

	@Override
	public void onCreate() {
		super.onCreate();
		AppManager.log('i', TAG, "application created");

		// Must be set first, because initEmChat, init and getCurrentUser all read the static
		// context.
		context = getApplicationContext();

		// Ties the social library's log switch to the app-wide log flag.
		Log.LOG = AppManager.logEnabled;

		initEmChat();
		// init must run before JudgeVersion, because the version check clears the ImageLoader disc
		// cache that init configures.
		init();

		// 检测版本号，清除缓存
		JudgeVersion();

	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 检测版本号，清除缓存
	 */
	private void JudgeVersion() {
		String currentVersion = SharedPrefHelper.getValue(this,
				"currentVersion", null);

		String appVersion = null;

		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);

			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A first run (nothing stored) or a change such as stored "1.2" against installed "1.3"
		// clears the caches and stores "1.3". Equal names skip the block.
		if (currentVersion == null || !currentVersion.equals(appVersion)) {
			// 版本不一致，清除缓存
			AppManager.log('d', TAG, "new version,clear cache");
			AppManager.log('i', TAG,
					String.format("old version-->%s\nnew version-->%s",
							currentVersion, appVersion));
			ImageLoader.getInstance().clearDiscCache();

			// Removes every preference whose key contains one of these substrings, so related
			// entries under longer names go too.
			SharedPrefHelper.removeKeysContaining(context,
					new String[] { "cachedCategory",
							"cacheMsgReply",
							"homepageBanner",
							"homepageCotegory" });
			SharedPrefHelper.putValue(this, "currentVersion", appVersion);
		}

	}

	/**
	 * 初始化emchat的监听器
	 */
	private void initEmChat() {
		int pid = android.os.Process.myPid();
		// getAppName returns null when no running process has this pid, which takes the early
		// return below.
		String processAppName = getAppName(pid);

		// 如果service已启动进程中创建多个Service实例，不进行Emcat SDK初始化，直接返回
		if (processAppName == null || processAppName.equals("")) {
			AppManager.log('e', TAG, "called by service,application returned");
			return;
		}
		AppManager.log('i', TAG, "processAppName-->" + processAppName);

		// The chat SDK is initialised only in a process whose name was found.
		EMChat.getInstance().init(context);

		EMChat.getInstance().setDebugMode(AppManager.logEnabled);

		// Notifications show while in the background. Clicks go to NotificationClickHandler, and
		// notification text comes from MessageNotificationHandler.
		EMChatOptions option = EMChatManager.getInstance().getChatOptions();
		option.setShowNotificationInBackgroud(true);

		option.setOnNotificationClickListener(new NotificationClickHandler(this));
		option.setNotifyText(new MessageNotificationHandler(this));
		// init shake and sound
		resetEmChat(context.getSharedPreferences("Preference", Context.MODE_PRIVATE));
	}

	/**
	 * 根据Pid获取App名称
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Walks the running processes and returns the name of the first whose pid matches; null if
		// none match.
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return processName;
	}

	// Writes both flags straight into the chat SDK's shared options, so the change applies to
	// later notifications.
	private static void setShakeOrSound(boolean shake, boolean sound) {
		EMChatOptions option = EMChatManager.getInstance().getChatOptions();
		option.setNoticeBySound(sound);
		option.setNoticedByVibrate(shake);
	}

	public static void resetEmChat(SharedPreferences preferences) {
		// Without saved choices, vibration is on and sound is off.
		boolean shake = preferences.getBoolean("isShake", true);
		boolean sound = preferences.getBoolean("isSound", false);

		AppManager.log('d', "application emchat option", "设置铃声和震动");

		setShakeOrSound(shake, sound);
	}

	private void init() {
		// 获取cache目录和upload目录
		File cache = StorageHelper.getInstance(this).getDirectory("images//cache");
		StorageHelper.getInstance(this).getDirectory("images//upload");

		// RGB_565 stores two bytes per pixel, half of ARGB_8888, in exchange for dropping alpha.
		// EXACTLY_STRETCHED scales images to the target view size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The disc cache lives in the cache directory created above. 50*1024*1024 gives a
		// 52,428,800-byte limit, and two threads load images at once.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.defaultDisplayImageOptions(options)
				.discCache(new UnlimitedDiscCache(cache))
				.memoryCache(new WeakMemoryCache()).threadPoolSize(2)
				.discCacheSize(50 * 1024 * 1024).build();

		ImageLoader.getInstance().init(config);

		// Typed callbacks are kept here for the rest of the app; nothing in this class adds to the
		// list.
		failedTaskQueue = new ArrayList<JsonCallback<T>>();

		MobclickAgent.setDebugMode(false);
		UMENG_AUTO_UPDATE = true;

		HttpClientHolder.init(this.getApplicationContext());

		// Push setup runs only while ENABLE_JPSU is true; the receiver below is registered either
		// way.
		if (ENABLE_JPSU) {
			android.util.Log.d(TAG_JPUSH, "[ApplicationContext] onCreate");
			// 激光推送暂不需要输出log
			JPushInterface.setDebugMode(false);
			JPushInterface.init(this);
		}

		ACRA.init(this);
		// Replaces ACRA's default sender, so crashes go to the local file writer after the toast.
		CrashReportSender sender = new CrashReportSender(this.context);
		ACRA.getErrorReporter().setReportSender(sender);

		NotificationHelper.getInstance().init(this.getApplicationContext());

		// Registered last, after notifications are initialised, since received messages post
		// through NotificationHelper.
		registerMessageReceiver();

	}

	public List<JsonCallback<T>> getFailedTaskQueue() {
		return failedTaskQueue;
	}

	public void setFailedTaskQueue(List<JsonCallback<T>> failedTaskQueue) {
		this.failedTaskQueue = failedTaskQueue;
	}

	public static User getCurrentUser() {
		// Double-checked loading: the first check avoids the lock once a user is cached, and the
		// second stops a waiting thread from parsing again.
		if (currentUser == null) {
			synchronized (lockObject) {
				if (currentUser == null) {
					String userJson = SharedPrefHelper.getValue(context,
							"userInfo", null);
					// A missing, empty or malformed "userInfo" returns null without caching
					// anything, so the next call tries again.
					if (userJson == null || "".equals(userJson)) {
						return null;
					}
					try {
						currentUser = User.fromJson(new JSONObject(userJson));
					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					}
				}
			}
		}
		return currentUser;
	}

	/**
	 * 刷新user信息
	 */
	public static void notifyUserInfoChanged() {
		// Clearing the cache makes the next getCurrentUser re-read "userInfo" from preferences.
		currentUser = null;
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY orders this receiver ahead of lower-priority ones for ordered
		// broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Only senders that hold the app's signature permission reach it.
		registerReceiver(mMessageReceiver, filter, AppPermissions.PushPermission.PUSH_MESSAGE, null);
	}

	public void unRegisterMessageReceiver() {
		unregisterReceiver(mMessageReceiver);
	}

	private MessageReceiver mMessageReceiver;

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored, even though the filter admits only this one.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {

				// With no logged-in user, no notification is shown.
				if (getCurrentUser() == null) {
					return;
				}

				String title = intent.getStringExtra(KEY_TITLE);
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extra = intent.getStringExtra(KEY_EXTRAS);
				try {
					// The extras must be JSON whose "message" field holds another JSON string for
					// Message2. Null or malformed extras end in the catch and show nothing.
					JSONObject jo = new JSONObject(extra);
					if (jo.has("message")) {
						String strMsg = jo.getString("message");
						android.util.Log.v(TAG_JPUSH, strMsg);
						Message2 msg = Message2.fromJson(new JSONObject(strMsg));

						// The fixed id 1999 is passed to the notification helper on every message.
						Intent i = buildIntent(context, msg);
						// 进行密推
						NotificationHelper.getInstance()
								.showCustomNotification(1999,
										R.drawable.appicon, "您收到了新的假面通知", title,
										message, NewDetailActivity.class, i);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}

		/**
		 * 根据Message对象构建跳转到Message详情页面的Intent.应注意，如果进入过主页则直接进入假面详情
		 * 。未进入过主页，则构建打开LoginActivity的intent，并以targetIntent附带NewDetailActivity的Intent
		 */
		private Intent buildIntent(Context context, Message2 msg) {
			// Both branches store msg in a Bundle under "msg" and put it in the extra "data",
			// which is the shape NewDetailActivity is launched with.
			Intent i = null;
			if (AppManager.mainPageVisited) {
				// 可以直接进入
				AppManager.log('i', "receive jpush", "已进入过主页");
				i = new Intent();
				i.setClass(context, NewDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("msg", msg);
				i.putExtra("data", bundle);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
				// notification, outside any existing activity context.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				AppManager.log('i', "receive jpush", "未进入过主页");
				i = new Intent();
				i.setComponent(new ComponentName(context, LoginActivity.class));
				i.setAction("android.intent.action.MAIN");
				i.addCategory("android.intent.category.LAUNCHER");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// 详情intent
				Intent detailIntent = new Intent();
				detailIntent.setClass(context, NewDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("msg", msg);
				detailIntent.putExtra("data", bundle);
				// LoginActivity is launched like a normal app start and receives the detail intent
				// as "targetIntent" to open later.
				i.putExtra("targetIntent", detailIntent);
			}
			return i;
		}
	}

	/**
	 * 获取限制的Message条数
	 */
	public static void getRemainCount(final BaseActivity activity) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one. MessageLimitTask runs there after 500 ms.
		new Handler().postDelayed(new MessageLimitTask(activity), 500);
	}
}
