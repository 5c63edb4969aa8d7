/*
 * Request parameters that drop any value whose string form is "null", including a null reference,
 * and send all others as strings.
 */
package com.dalvatra.util;

import com.loopj.android.http.RequestParams;

public class NonNullRequestParams extends RequestParams {

	/**
	 * 防止将null值传递给服务器端
	 */
	@Override
	public void put(String key, Object value) {
		if(!String.valueOf(value).equals("null")){
	          put(key, String.valueOf(value));     
	    }
	}

}
