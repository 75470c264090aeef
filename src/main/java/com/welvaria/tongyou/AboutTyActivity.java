/*
 * Shows a fixed layout; onClick finishes the activity for the back view's id and ignores every
 * other view.
 */
package com.welvaria.tongyou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 关于砼友
 */
public class AboutTyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_ty);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:
			finish();
			break;
		default:
			break;
		}
	}
}
