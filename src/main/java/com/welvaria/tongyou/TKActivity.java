/*
 * Shows the fixed terms layout; onClick finishes the activity for the back view's id and does
 * nothing for any other view.
 */
package com.welvaria.tongyou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 用户协议（注册页勾选协议时打开）
 */
public class TKActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tk);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}
}
