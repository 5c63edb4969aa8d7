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
			// 10000 equals NOTIFICATION_ID (0x2710); custom notifications with other ids stay.
			NotificationHelper.notificationManager.cancel(10000);
		}
	}
