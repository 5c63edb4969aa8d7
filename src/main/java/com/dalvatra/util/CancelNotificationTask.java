/*
 * A one-shot timer task that cancels the notification posted under
 * NotificationHelper.NOTIFICATION_ID, through the static manager set by init.
 */
package com.dalvatra.util;

import java.util.TimerTask;

//通知取消异步任务
class CancelNotificationTask extends TimerTask {

		final NotificationHelper helper;

		CancelNotificationTask(NotificationHelper helper) {
			this.helper = helper;
		}
		
		@Override
		public void run() {
			// Custom notifications with other ids stay.
			NotificationHelper.notificationManager.cancel(NotificationHelper.NOTIFICATION_ID);
		}
	}
