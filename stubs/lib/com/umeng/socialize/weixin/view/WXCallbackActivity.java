/*
 * Stand-in for Umeng social's WeChat callback screen (com.umeng.socialize), which no registry here
 * serves; WeChat is a host that can't be reached from here. It closes at once, as there is no
 * WeChat answer to hand on.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
