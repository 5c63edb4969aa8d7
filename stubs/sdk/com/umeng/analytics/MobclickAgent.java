/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, written for this project: nothing is
 * collected or sent.
 */
package com.umeng.analytics;

public class MobclickAgent {

    private static boolean debugMode;

    /**
     * Only stored here; the Umeng SDK's debug mode turns on its log output.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
