/*
 * A thin static wrapper that creates a Toast with the given text and duration and shows it
 * immediately.
 */
package com.galmeto.tongyou.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示Toast的工具类
 */
public class ToastUtil {

	/**
	 * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
	 */
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
