package com.dalvatra.thirdparty.uploader.io;

/**
 * 上传参数
 */
public class UploadOptions {

	/**
	 * How many uploads may run at the same time.
	 */
	public int threadCount = 1;
}
