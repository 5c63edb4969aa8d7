/*
 * Immutable pair of keys. UploadTokenFetcher puts the access key into the token as plain text and
 * uses the secret key only to compute the signature.
 */
package com.dalvatra.thirdparty.sdk.auth.credentials;

/**
 * 上传用的密钥对: the access key and the secret key that signs upload tokens.
 */
public class AccessCredentials {

	private String accessKey;

	private String secretKey;

	public AccessCredentials(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public String getSecretKey() {
		return secretKey;
	}
}
