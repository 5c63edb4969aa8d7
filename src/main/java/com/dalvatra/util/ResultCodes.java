/*
 * Numeric result codes and their user messages; each code is also the index of its message.
 */
package com.dalvatra.util;

public class ResultCodes {

	/**
	 * 未登录
	 */
	public static int CODE_NOT_LOGGED_IN =0;
	
	/**
	 * 操作成功
	 */
	public static int CODE_SUCCESS = 1;
	
	/**
	 * 系统繁忙
	 */
	public static int CODE_SYSTEM_BUSY = 2;
	
	/**
	 * 非法请求
	 */
	public static int CODE_INVALID_REQUEST = 3;
	
	/**
	 * 网络错误
	 */
	public static int CODE_NETWORK_ERROR = 4;
	
	/**
	 * 授权失败
	 */
	public static int CODE_AUTH_FAILED = 5;
	
	
	/**
	 * 获取信息失败
	 */
	public static int CODE_INFO_FAILED = 6;
	
	
	private static String[] MESSAGES = {"请登录后再进行操作!","操作成功","系统忙碌,请稍候再试!","非法请求!","网络故障,请检查您的网络设置","授权失败!","获取信息失败!"};
	
	/**
	 * 根据编码获取消息
	 * @param code
	 * @return
	 */
	public static String getMessage(int code){
		
		// Only codes 0 to 6 map to a message; any other code throws
		// ArrayIndexOutOfBoundsException.
		return MESSAGES[code];
	}
}
