/*
 * Stand-in for the Umeng share SDK's RenrenShareContent, written for this project: what a share
 * to Renren says, with the app's web site.
 */
package com.umeng.socialize.media;

public class RenrenShareContent extends BaseShareContent {

    private String appWebSite;

    public void setAppWebSite(String appWebSite) {
        this.appWebSite = appWebSite;
    }
}
