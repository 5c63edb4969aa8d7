/*
 * saveObject and loadObject are inverses. Java serialization turns the object into bytes, and
 * Base64 makes them a string stored under one preferences key. Loading decodes that string and
 * deserializes it.
 */
package com.dalvatra.storage;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化的对象（如消息列表）以Base64字符串存入SharedPreferences，并读回
 */
public class PrefsObjectStore {

	public static void saveObject(Object obj, SharedPreferences prefs, String key) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			// commit writes synchronously, so the value is on disk when this returns. If
			// writeObject throws, for example on a non-serializable object, nothing is written and
			// the old value stays.
			prefs.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT))
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有存过或读取失败时返回null
	 */
	public static Object loadObject(SharedPreferences prefs, String key) {
		String data = prefs.getString(key, null);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(data, Base64.DEFAULT)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			// Corrupt Base64, truncated data or a class that no longer matches the stored form all
			// end here as null, the same result as a missing key.
			return null;
		}
	}
}
