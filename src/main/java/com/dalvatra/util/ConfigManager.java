/*
 * Loads key/value settings once, when the class is first used, from /assets/config.properties on
 * the classpath. It then serves them by key and logs only the key on each hit. If the file cannot
 * be read, the stack trace is printed and the set is left empty or partly loaded.
 */
package com.dalvatra.util;

import com.dalvatra.AppManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class ConfigManager {
	private static String TAG = ConfigManager.class.getCanonicalName();
	private static Properties properties;

	static {
		properties = new Properties();
		try {

			properties.load(ConfigManager.class
					.getResourceAsStream("/assets/config.properties"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an absent key and logs nothing in that case.
	 */
	public static String getProperty(String key) {
		String value = null;
		if (properties.containsKey(key)) {
			value = properties.getProperty(key);
			// 只记录键，不记录可能含有密钥的值
			AppManager.log('d', TAG, key);
		}
		return value;
	}
}
