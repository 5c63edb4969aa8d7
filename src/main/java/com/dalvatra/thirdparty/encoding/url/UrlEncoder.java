/*
 * Percent-encodes text as UTF-8 with spaces as %20; a literal plus is already %2B, so the replace
 * touches only spaces.
 */
package com.dalvatra.thirdparty.encoding.url;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;

public class UrlEncoder {

	public static String encode(String str) throws EncoderException {
		return new URLCodec("UTF-8").encode(str).replace("+", "%20");
	}
}
