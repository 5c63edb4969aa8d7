/*
 * Stand-in for the Umeng share SDK's CircleShareContent, written for this project: what a share
 * to WeChat Moments says.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
