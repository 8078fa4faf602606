package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's FeedbackAgent: logs the feedback screen it is asked to open, with its
 * welcome text and the screen that asked, under the tag FeedbackAgent.
 */
public class FeedbackAgent {

    private final Context context;
    private String welcomeInfo;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public static void setDebug(boolean debug) {
    }

    public void setWelcomeInfo(String welcomeInfo) {
        this.welcomeInfo = welcomeInfo;
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "startFeedbackActivity " + welcomeInfo + " from " + context.getClass().getSimpleName());
    }
}
