/*
 * Builds an upload token on the device from a bucket and a key pair. The policy is serialized to
 * JSON, encoded, signed with HMAC-SHA1 under the secret key, and the three parts are joined with
 * colons. Each call stamps a new deadline, so one fetcher can keep producing fresh tokens.
 */
package com.dalvatra.thirdparty.sdk.token;

import android.util.Base64;

import com.dalvatra.thirdparty.sdk.auth.AuthException;
import com.dalvatra.thirdparty.sdk.auth.credentials.AccessCredentials;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在本地生成上传凭证
 *
 * token = accessKey + ":" + urlsafeBase64(HmacSHA1(secretKey, encodedPolicy)) + ":" +
 * encodedPolicy, where encodedPolicy = urlsafeBase64(UTF-8 JSON {"scope": bucket, "deadline":
 * unix seconds}). The token is valid for one hour.
 */
public class UploadTokenFetcher {

	private static final long EXPIRES_SECONDS = 3600;

	private String bucket;

	public UploadTokenFetcher(String bucket) {
		this.bucket = bucket;
	}

	public String fetchToken(AccessCredentials credentials)
			throws AuthException, JSONException {
		JSONObject policy = new JSONObject();
		policy.put("scope", bucket);
		// Integer division drops the milliseconds: with currentTimeMillis at 1,234,567 the
		// deadline is 1,234 + 3600 = 4,834.
		policy.put("deadline", System.currentTimeMillis() / 1000
				+ EXPIRES_SECONDS);
		try {
			String encodedPolicy = urlsafeBase64(policy.toString().getBytes(
					"UTF-8"));
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(credentials.getSecretKey().getBytes(
					"UTF-8"), "HmacSHA1"));
			// The signature covers the encoded policy string, not the raw JSON, so it can be
			// checked against the token's third part exactly as sent.
			String encodedSign = urlsafeBase64(mac.doFinal(encodedPolicy
					.getBytes("UTF-8")));
			return credentials.getAccessKey() + ":" + encodedSign + ":"
					+ encodedPolicy;
		} catch (Exception e) {
			// Any signing failure, such as an unknown algorithm or charset, becomes an
			// AuthException. A JSONException from building the policy is thrown earlier, outside
			// this try.
			throw new AuthException("签名失败", e);
		}
	}

	private static String urlsafeBase64(byte[] data) {
		// URL_SAFE uses - and _ in place of + and /, and NO_WRAP adds no line breaks, so the token
		// needs no escaping; = padding is kept.
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
