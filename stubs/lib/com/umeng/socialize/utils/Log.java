/*
 * Stand-in for Umeng social's logger (com.umeng.socialize.utils), which no registry here serves:
 * it writes to the Android log.
 */
package com.umeng.socialize.utils;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
