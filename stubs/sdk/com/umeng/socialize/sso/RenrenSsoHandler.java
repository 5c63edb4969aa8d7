/*
 * Stand-in for the Umeng share SDK's RenrenSsoHandler, written for this project: the Renren
 * sign-in handler, known by its request code; there is no Renren here.
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class RenrenSsoHandler extends UMSsoHandler {

    public RenrenSsoHandler(Context context, String appId, String apiKey, String secretKey) {
        super(4202);
    }
}
