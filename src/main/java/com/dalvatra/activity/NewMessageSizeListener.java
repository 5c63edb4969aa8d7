package com.dalvatra.activity;

import com.dalvatra.ui.widget.base.SizeChangedListener;

/**
 * 键盘弹出时，投票页滚到底部显示选项
 */
class NewMessageSizeListener implements SizeChangedListener {

    final NewMessageActivity owner;

    NewMessageSizeListener(NewMessageActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        owner.scrollHandler.post(owner.scrollRunnable);
    }
}
