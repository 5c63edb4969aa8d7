/*
 * Stand-in for the Weibo SDK's WeiboException, written for this project: a failed Weibo
 * authorisation.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
