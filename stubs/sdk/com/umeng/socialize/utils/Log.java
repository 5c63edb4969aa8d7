/*
 * Stand-in for the Umeng share SDK's Log, written for this project: the switch of the share
 * SDK's logging.
 */
package com.umeng.socialize.utils;

public class Log {

    public static boolean LOG = false;
}
