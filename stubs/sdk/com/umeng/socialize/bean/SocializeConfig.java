/*
 * Stand-in for the Umeng share SDK's SocializeConfig, written for this project: the sign-in
 * handlers by request code.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

    private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

    /**
     * Both are ignored here; the Umeng SDK uses them to choose and order the share panel's
     * platforms.
     */
    public void setPlatforms(SHARE_MEDIA... platforms) {
    }

    public void setPlatformOrder(SHARE_MEDIA... platforms) {
    }

    public void setSsoHandler(UMSsoHandler handler) {
        UMSsoHandler old = getSsoHandler(handler.getRequestCode());
        if (old != null) {
            ssoHandlers.remove(old);
        }
        ssoHandlers.add(handler);
    }

    /** The handler whose sign-in uses requestCode, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : ssoHandlers) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
