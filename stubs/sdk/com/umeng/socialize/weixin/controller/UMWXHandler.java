/*
 * Stand-in for the Umeng share SDK's UMWXHandler, written for this project: the WeChat share
 * handler, known by its request code; there is no WeChat here.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(4204);
    }

    /**
     * Ignored here; the Umeng SDK makes this handler share to WeChat Moments.
     */
    public void setToCircle(boolean toCircle) {
    }
}
