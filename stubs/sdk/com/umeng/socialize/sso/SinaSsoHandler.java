/*
 * Stand-in for the Umeng share SDK's SinaSsoHandler, written for this project: Weibo sign-in for
 * sharing.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(4201);
    }
}
