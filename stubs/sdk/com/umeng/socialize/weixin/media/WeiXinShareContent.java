/*
 * Stand-in for the Umeng share SDK's WeiXinShareContent, written for this project: what a share
 * to WeChat says.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
