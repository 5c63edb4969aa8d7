/*
 * Stand-in for the Umeng share SDK's UMediaObject, written for this project: something a share
 * carries (an image, or a platform's share content).
 */
package com.umeng.socialize.media;

public abstract class UMediaObject {
}
