/*
 * Stand-in for the Umeng share SDK's BaseShareContent, written for this project: what a share to
 * one platform says (title, text, link and media).
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent extends UMediaObject {

    private String targetUrl;
    private String title;
    private String shareContent;
    private UMediaObject shareMedia;

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareMedia(UMediaObject shareMedia) {
        this.shareMedia = shareMedia;
    }
}
