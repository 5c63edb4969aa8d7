/*
 * Runnable posted by MessageReplyFragment.scheduleUnreadCheck. When run, it asks the fragment to
 * fetch the unread reply count.
 */
package com.dalvatra.fragment;

class UnreadCheckTask implements Runnable {
    final MessageReplyFragment fragment;

    UnreadCheckTask(MessageReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.fetchUnreadCount();
    }
}
