/*
 * Stand-in for the Umeng share SDK's UMSsoHandler, written for this project: a platform's
 * sign-in for sharing. Nothing signs in here, so an activity result is only taken.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Empty here; the Umeng SDK registers the platform for sharing.
     */
    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
