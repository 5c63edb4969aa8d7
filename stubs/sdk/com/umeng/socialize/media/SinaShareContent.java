/*
 * Stand-in for the Umeng share SDK's SinaShareContent, written for this project: what a share to
 * Weibo says.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
