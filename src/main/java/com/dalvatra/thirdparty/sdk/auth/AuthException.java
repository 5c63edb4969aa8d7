/*
 * Checked exception that UploadTokenFetcher throws when signing fails, carrying the underlying
 * cause.
 */
package com.dalvatra.thirdparty.sdk.auth;

/**
 * 生成上传凭证失败
 */
public class AuthException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthException(String message, Throwable cause) {
		super(message, cause);
	}
}
