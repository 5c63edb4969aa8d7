/*
 * Logs the user out from HomePageActivity once the dialog is confirmed. It resets the global user
 * state in ApplicationContext, ends the third-party and chat sessions, and then closes every
 * activity.
 */
package com.dalvatra.activity;

import android.content.DialogInterface;

import com.easemob.chat.EMChatManager;
import com.dalvatra.AppManager;
import com.dalvatra.ApplicationContext;

/**
 * dialog点击事件
 * 
 */
class HomeLogoutClickListener implements DialogInterface.OnClickListener {

    final HomePageActivity homePageActivity;

    HomeLogoutClickListener(HomePageActivity homePageActivity) {
        this.homePageActivity = homePageActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // User state is reset and notifyUserInfoChanged is called before the sessions are dropped;
        // tencent is logged out before it is set to null, while sina is only cleared.
        ApplicationContext.UMENG_AUTO_UPDATE = true;
        ApplicationContext.userType = 0;
        ApplicationContext.notifyUserInfoChanged();

        if (ApplicationContext.tencent != null) {
            ApplicationContext.tencent.logout(homePageActivity);
            ApplicationContext.tencent = null;
        }

        if (ApplicationContext.sina != null) {
            ApplicationContext.sina = null;
        }

        // 解除 环信 会话
        EMChatManager.getInstance().logout();
        // 关闭所有activity
        AppManager.getInstance().finishAllActivities();
    }
}
