/*
 * Wraps NewDetailActivity.loadMessageDetail in a Runnable so the message detail can be reloaded
 * through a handler post.
 */
package com.dalvatra.activity;

class NewDetailRefreshRunnable implements Runnable {

    final NewDetailActivity newDetailActivity;

    NewDetailRefreshRunnable(NewDetailActivity newDetailActivity) {
        this.newDetailActivity = newDetailActivity;
    }

    @Override
    public void run() {
        newDetailActivity.loadMessageDetail();
    }
}
