/*
 * Keeps the vote options visible on NewMessageActivity: a size change of the watched view posts
 * this runnable, which scrolls contentScroll to the bottom of innerView.
 */
package com.dalvatra.activity;

import com.dalvatra.AppManager;
import com.dalvatra.ui.widget.base.SizeChangedListener;

class NewMessageScrollRunnable implements Runnable, SizeChangedListener {

    final NewMessageActivity newMessageActivity;

    NewMessageScrollRunnable(NewMessageActivity newMessageActivity) {
        this.newMessageActivity = newMessageActivity;
    }

    @Override
    public void run() {
        // Only the vote page scrolls.
        if (newMessageActivity.sendType == NewMessageActivity.SEND_TYPE_VOTE) {
            // The bottom offset is the inner height minus the viewport height, e.g. 1200 - 800 =
            // 400; a shorter inner view gives a negative value, which is clamped to 0 below.
            int scrollY = newMessageActivity.innerView.getMeasuredHeight() - newMessageActivity.contentScroll.getHeight();
            AppManager.log('d', newMessageActivity.tag, "inner height-->" + newMessageActivity.innerView.getMeasuredHeight());
            AppManager.log('d', newMessageActivity.tag, "contentScroll height-->" + newMessageActivity.contentScroll.getHeight());
            scrollY = scrollY < 0 ? 0 : scrollY;
            newMessageActivity.contentScroll.scrollTo(0, scrollY);
        }
    }

    /**
     * 键盘弹出时，投票页滚到底部显示选项
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Posting instead of calling run directly lets the current layout pass finish before the
        // heights are read.
        newMessageActivity.scrollHandler.post(this);
    }

}
