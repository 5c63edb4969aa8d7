/*
 * Tests whether a whole string fits a pattern, compiling the pattern on each call.
 */
package com.dalvatra.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	//只能包含字母和数字
	public static final String ALPHANUMERIC_REGEX = "[a-zA-Z0-9]*";

	public static boolean matches(final String input, final String regex) {
		boolean ret = false;
		
		Pattern pattern = Pattern.compile(regex);
		Matcher match = pattern.matcher(input);
		// Whole-input match: "ab1" fits ALPHANUMERIC_REGEX, "ab-1" does not.
		ret = match.matches();
		match = null;
		pattern = null;
		return ret;
	}

	

	
}
