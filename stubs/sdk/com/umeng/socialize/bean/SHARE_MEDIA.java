/*
 * Stand-in for the Umeng share SDK's SHARE_MEDIA, written for this project: the platforms a share
 * can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, SMS, RENREN
}
