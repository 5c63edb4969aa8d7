/*
 * Stand-in for the Weibo SDK's WeiboAuthListener, written for this project: the end of a Weibo
 * authorisation (the bundle holds access_token, expires_in and uid as strings).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
