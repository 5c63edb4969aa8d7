package com.dalvatra.ui.widget.listener;

import com.dalvatra.model.Message2;

/**
 * 消息的“更多”操作
 */
public interface MoreActionListener {

	/**
	 * 分享
	 */
	void onShare(Message2 msg);

	/**
	 * 与发布者私信
	 */
	void onPrivateChat(Message2 msg);

	/**
	 * 举报
	 */
	void onReport(Message2 msg);

	/**
	 * 提醒/屏蔽
	 */
	void onBlock(Message2 msg);

	/**
	 * 删除
	 */
	void onDelete(Message2 msg);
}
