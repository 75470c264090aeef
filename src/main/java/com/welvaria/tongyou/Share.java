/*
 * Opens the system share chooser with a fixed plain-text subject and message, then finishes at
 * once so this activity leaves no screen of its own.
 */
package com.welvaria.tongyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 分享砼友：把一段介绍交给系统的分享面板
 */
public class Share extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享砼友");
		intent.putExtra(Intent.EXTRA_TEXT,
				"砼友：发布配件、维修服务、二手设备和人才需求，附近的同行来投标，选标后双方互评。快来下载砼友吧！");
		startActivity(Intent.createChooser(intent, "分享到"));
		finish();
	}
}
