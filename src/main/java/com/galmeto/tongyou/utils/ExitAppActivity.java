/*
 * Lazily created single instance that collects activities on a stack through addActivity.
 */
package com.galmeto.tongyou.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 保存打开过的Activity的单例
 */
public class ExitAppActivity {
	private static ExitAppActivity instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ExitAppActivity() {
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized ExitAppActivity getInstance() {
		if (instance == null) {
			instance = new ExitAppActivity();
		}
		return instance;
	}

	/** 将Activity添加到Stack集合中 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
