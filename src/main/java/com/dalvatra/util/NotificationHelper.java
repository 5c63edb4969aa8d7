/*
 * Posts status-bar notifications through one lazily created shared instance. init must run first,
 * since it sets the context and the static NotificationManager that the show methods and the
 * cancel task read. The two simple show methods post under the fixed NOTIFICATION_ID, so each
 * replaces the last, and scheduleCancel removes that id two seconds later through a
 * CancelNotificationTask. Custom notifications take the caller's id and read vibration and sound
 * choices from the "Preference" file.
 */
package com.dalvatra.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.dalvatra.AppManager;

/**
 * NotificationHelper
 *状态栏消息显示帮助类
 */
public class NotificationHelper {

	//通知id
	static final int NOTIFICATION_ID = 0x2710;
	private Context context;
	private static NotificationHelper instance;
	/**
	 * Static so that CancelNotificationTask can reach it without an instance; it stays null until
	 * init runs.
	 */
	static NotificationManager notificationManager;

	private NotificationHelper() {
	}

	public void init(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Creates the instance on the first call only; the instance still needs init before use.
	 */
	public static NotificationHelper getInstance() {
		if (instance == null){
			instance = new NotificationHelper();
		}
		return instance;
	}

	/**
	 * 状态栏显示通知
	 * 
	 * @param iconId
	 *            图标ID
	 * @param message
	 *            显示文字
	 */
	@SuppressWarnings("deprecation")
	public void showNotification(int iconId, String message) {
		Notification notification = new Notification(iconId, message,
				System.currentTimeMillis());
		// 指定档单击时，当显示详情按钮时，弹出的View，当没有设回调时，点击没反应
		PendingIntent pendingIntent = PendingIntent
				.getActivity(context, 0, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
		notification.setLatestEventInfo(context, "示例应用", message, pendingIntent);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	/**
	 * 状态栏显示通知
	 * 
	 * @param iconId 图标ID
	 * @param message 显示文字
	 * @param intent 具体的Intent实现
	 */
	@SuppressWarnings("deprecation")
	public void showNotificationWithIntent(int iconId, String message,Intent intent) {
		Notification notification = new Notification(iconId, message,
				System.currentTimeMillis());
		// 指定档单击时，当显示详情按钮时，弹出的View
		if(intent == null){
			intent = new Intent();
		}
		PendingIntent pendingIntent = PendingIntent
				.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "示例应用", message, pendingIntent);
		// Assignment, not OR, leaves auto-cancel as the only flag, so a tap removes the
		// notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * 状态栏显示通知后自动取消
	 */
	public void scheduleCancel() {
		// Fires once after 2000 ms, on the one timer thread that serves every call.
		if (cancelTimer == null) {
			// A plain Timer runs a non-daemon thread that stays alive between tasks.
			cancelTimer = new java.util.Timer();
		}
		cancelTimer.schedule(new CancelNotificationTask(this), 2000);
	}

	private java.util.Timer cancelTimer;
	
	/**
	 * 定制状态栏消息样式
	 * @param notificationId
	 * @param iconId
	 * @param tips
	 * @param presentTitle
	 * @param presentText
	 * @param dest_activity
	 * @param intent
	 */
	public void showCustomNotification(int notificationId, int iconId,
			String tips, String presentTitle, String presentText,
			Class<?> dest_activity, Intent intent) {

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		SharedPreferences sp = context.getSharedPreferences("Preference",
				Context.MODE_PRIVATE);
		// With no saved choice, vibration is on and sound is off, so the first branch below is
		// taken.
		boolean isShake = sp.getBoolean("isShake", true);
		boolean isSound = sp.getBoolean("isSound", false);

		mBuilder.setContentTitle(presentTitle)
				.setTicker(tips)
				.setContentText(presentText)
				.setSmallIcon(iconId).setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);

		// setDefaults() is not called when both are off.
		if (isShake && (!isSound)) {
			AppManager.log('d', "notification builder", "设置震动");
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		} else if ((!isShake) && isSound) {
			AppManager.log('d', "notification builder", "设置铃声");
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		} else if (isShake && isSound) {
			AppManager.log('d', "notification builder", "设置铃声和震动");
			mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		}

		Notification notification = mBuilder.build();
		// Posting again with the same notificationId replaces that entry instead of adding one.
		notificationManager.notify(notificationId, notification);
	}
}
