/*
 * Holds the custom permission string used for push messages.
 */
package com.dalvatra;

public final class AppPermissions {
	public static final class PushPermission {
		public static final String PUSH_MESSAGE = "com.dalvatra.permission.JPUSH_MESSAGE";
	}
}
