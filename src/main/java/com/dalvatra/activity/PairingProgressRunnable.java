/*
 * Drives the pairing countdown on the activity's handler. Each run adds increment to the
 * activity's progress value, redraws the bar, and reposts itself after delayMs. It stops when the
 * bar reaches its maximum or a match is found.
 */
package com.dalvatra.activity;

/**
 * Fills the round progress bar by increment every delayMs. When the bar is full without a match
 * the poll stops and the retry dialog is offered.
 */
class PairingProgressRunnable implements Runnable {

    final PairingActivity activity;
    private final float increment;
    private final int delayMs;

    PairingProgressRunnable(PairingActivity activity, float increment, int delayMs) {
        this.activity = activity;
        this.increment = increment;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        // Returning without a repost ends the loop once a match has been made.
        if (activity.matched) {
            return;
        }
        activity.progress += increment;
        activity.progressBar.setProgress(activity.progress);
        // With a max of 100, increment 2 and delayMs 300, the bar fills on the 50th run, about 15
        // seconds in.
        if (activity.progress >= activity.progressBar.getMax()) {
            if (activity.pollRunnable != null) {
                // Removing the pending poll and clearing pollRunnable makes any answer still in
                // flight fail PairingCheckRunnable's identity check, so that answer neither
                // reschedules nor opens the chat.
                activity.handler.removeCallbacks(activity.pollRunnable);
                activity.pollRunnable = null;
            }
            activity.showRetryDialog();
        } else {
            activity.handler.postDelayed(this, delayMs);
        }
    }
}
