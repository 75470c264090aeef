/*
 * Shows the tcpager layout; onClick closes the screen only for the iv_bmfw_wxfu_back view.
 */
package com.galmeto.tongyou.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welvaria.tongyou.R;

public class TCpager extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcpager);
	}
	
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_bmfw_wxfu_back:
			finish();
			break;

		default:
			break;
		}
	}

}
