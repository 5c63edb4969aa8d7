package com.dalvatra.listener.callback;

/**
 * 回调监听者类，这是一个接口用于标记监听者类
 */
public interface ListenerMarker {

}
