/*
 * Stand-in for the Umeng share SDK's RenrenSsoHandler, written for this project: Renren sign-in
 * for sharing, with the app's Renren keys.
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class RenrenSsoHandler extends UMSsoHandler {

    final String appId;
    final String apiKey;
    final String secretKey;

    public RenrenSsoHandler(Context context, String appId, String apiKey, String secretKey) {
        super(5651);
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }
}
