/*
 * Main-thread handler created by CategoryContentFragment.onAttach and stored in its static
 * uiHandler. On MSG_REFRESH it starts a pull refresh of the fragment's list and asks
 * ApplicationContext to update the remaining count for the host. It then registers push for the
 * user's areas when push is enabled and the user id is positive. Other message codes are ignored.
 */
package com.dalvatra.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvatra.ApplicationContext;
import com.dalvatra.AppManager;
import com.dalvatra.model.Area;
import com.dalvatra.model.User;
import com.dalvatra.util.PushManager;

import java.util.List;

class CategoryHandler extends Handler {
    /**
     * The fragment this handler was made for. onDetach compares it to decide whether to clear
     * uiHandler.
     */
    final CategoryContentFragment fragment;

    CategoryHandler(CategoryContentFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        AppManager.log('d', CategoryContentFragment.TAG, "接受handler消息");
        switch (msg.what) {
            case CategoryContentFragment.MSG_REFRESH:
                fragment.messageListView.doPullRefreshing(true, 500);
                ApplicationContext.getRemainCount(fragment.activity);
                User user = ApplicationContext
                        .getCurrentUser();
                long userId = user.getUserId();
                List<Area> areas = user.getAreas();
                // Push registration is skipped when the flag is off or the current user has no
                // positive id.
                if (ApplicationContext.ENABLE_JPSU && userId > 0) {
                    PushManager pushManager = new PushManager();
                    pushManager.register(fragment.activity, true, areas, userId);
                }

                break;
        }
    }
}
