/*
 * Answers the update check started from HomePageActivity: status 0 shows the update dialog with
 * the returned info, status 1 shows a toast that no update is available, and every other status is
 * ignored.
 */
package com.dalvatra.activity;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class HomeUpdateListener implements UmengUpdateListener {

    final HomePageActivity homePageActivity;

    HomeUpdateListener(HomePageActivity homePageActivity) {
        this.homePageActivity = homePageActivity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
        case 0: // has update
            UmengUpdateAgent.showUpdateDialog(homePageActivity, updateInfo);
            break;
        case 1:// 没有更新
            homePageActivity.showToast("暂无可用更新");
            break;
        default:
            break;
        }
    }
}
