/*
 * Stand-in for the Umeng share SDK's SmsHandler, written for this project: sharing by SMS.
 */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {

    public SmsHandler() {
        super(4203);
    }
}
