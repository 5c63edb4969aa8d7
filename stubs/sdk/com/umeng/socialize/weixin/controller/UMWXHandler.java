/*
 * Stand-in for the Umeng share SDK's UMWXHandler, written for this project: sharing to WeChat (or,
 * with setToCircle(true), to WeChat Moments), with the app's WeChat keys.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    final String appId;
    final String appSecret;
    boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(5653);
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
