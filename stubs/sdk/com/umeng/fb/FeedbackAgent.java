/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent, written for this project: there is no
 * feedback service here, so the feedback screen is not opened.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "no feedback service");
    }
}
