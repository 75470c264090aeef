/*
 * Settings screen with two switches, stored as the strings "true" or "false" under "Audio" and
 * "Nc" in the "TY" preferences. A missing key counts as on: init shows it as on, and the first tap
 * writes "false". The push switch also stops or resumes JPush, while the sound switch only stores
 * its value. The screen shows the external cache size in MB. A confirm dialog deletes that cache
 * recursively through deleteFolderFile, which also refreshes the size label.
 */
package com.welvaria.tongyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galmeto.tongyou.my.AdviceFeedbackActivity;
import com.galmeto.tongyou.my.VersionIntroduceActivity;
import com.galmeto.tongyou.utils.GetFileSizeUtil;

import java.io.File;

public class SetActivity extends Activity {
	private ImageView button_Sound, button_push;
	private LinearLayout set_back;
	AudioManager manager;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	Context context;
	TextView huancun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		share = this.getSharedPreferences("TY", Context.MODE_PRIVATE);
		ditor = share.edit();
		// Committing the fresh editor writes nothing; the editor is kept for the toggle writes in
		// onClick.
		ditor.commit();
		init();
		context = this;
	}

	public void init() {
		manager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
		button_push = (ImageView) findViewById(R.id.button_push);
		set_back = (LinearLayout) findViewById(R.id.set_back);
		// This on image is replaced below by the result of the "Nc" check.
		button_push.setImageResource(R.drawable.button_on);
		button_Sound = (ImageView) findViewById(R.id.button_Sound);
		huancun = (TextView) findViewById(R.id.huancun);
		// The cache path is made a string by concatenation; GetFileSizeUtil reports its size in
		// MB, and the label appends "M".
		huancun.setText(GetFileSizeUtil.getFileOrFilesSize("" + this.getExternalCacheDir(), GetFileSizeUtil.SIZETYPE_MB)
		 + "M");
		Log.i("Audio", share.getString("Audio", ""));
		if (share.contains("Audio")) {
			if (share.getString("Audio", "").equals("true")) {
				button_Sound.setImageResource(R.drawable.button_on);
			} else {
				button_Sound.setImageResource(R.drawable.button_off);
			}
		} else {
			button_Sound.setImageResource(R.drawable.button_on);
		}
		if (share.contains("Nc")) {
			if (share.getString("Nc", "").equals("true")) {
				button_push.setImageResource(R.drawable.button_on);
			} else {
				button_push.setImageResource(R.drawable.button_off);
			}
		} else {
			button_push.setImageResource(R.drawable.button_on);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advicefeedback:
			Intent intent1 = new Intent(this, AdviceFeedbackActivity.class);
			startActivity(intent1);
			break;
		case R.id.versionintroduce:
			Intent intent4 = new Intent(this, VersionIntroduceActivity.class);
			startActivity(intent4);
			break;
		case R.id.set_back:
			finish();
			break;
		case R.id.button_push: // 消息推送
			// true becomes false and stops push, false becomes true and resumes push, and a
			// missing key becomes false and stops push, matching the on state shown for a missing
			// key.
			if (share.contains("Nc")) {
				if (share.getString("Nc", "").equals("true")) {
					ditor.putString("Nc", "false");
					ditor.commit();
					button_push.setImageResource(R.drawable.button_off);
					JPushInterface.stopPush(this);// 关闭推送功能
				} else {
					ditor.putString("Nc", "true");
					ditor.commit();
					button_push.setImageResource(R.drawable.button_on);
					JPushInterface.resumePush(this);// 恢复推送功能
				}
			} else {
				ditor.putString("Nc", "false");
				ditor.commit();
				button_push.setImageResource(R.drawable.button_off);
				JPushInterface.stopPush(this);// 关闭推送功能
			}

			break;
		case R.id.button_Sound: // 声音提醒
			// Same three-way toggle as push, but it only stores the value and makes no JPush call.
			if (share.contains("Audio")) {
				if (share.getString("Audio", "").equals("true")) {
					button_Sound.setImageResource(R.drawable.button_off);
					ditor.putString("Audio", "false");
					ditor.commit();
				} else {
					button_Sound.setImageResource(R.drawable.button_on);
					ditor.putString("Audio", "true");
					ditor.commit();
				}
			} else {
				button_Sound.setImageResource(R.drawable.button_off);
				ditor.putString("Audio", "false");
				ditor.commit();
			}

			break;
		case R.id.ql:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示：");
			builder.setMessage("是否清理程序垃圾缓存？");
			// The button set as negative, labelled confirm, performs the deletion; the positive
			// one, labelled cancel, does nothing.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						
							// With deleteThisPath true, the cache directory itself is also removed
							// if it ends up empty.
							deleteFolderFile("" + getExternalCacheDir(), true);
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.create();
			builder.show();
			break;
		case R.id.kfrx:

			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("提示：");
			builder1.setMessage("是否拨打客服热线 400-000-0000？");
			builder1.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL places the call directly rather than opening the dialer,
							// which Android allows only with the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + "400-000-0000"));
							startActivity(intent);
						}
					});
			builder1.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder1.create();
			builder1.show();
			break;

		case R.id.ab:
			Intent intent2 = new Intent(this, AboutTyActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Depth-first delete: children are removed before their parent, so a directory is empty by the
	 * time it is checked. An empty path does nothing.
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				// listFiles returning null throws inside this level's try, so only this branch
				// stops and the caller's loop continues.
				if (file.isDirectory()) {// 如果下面还有文件
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFolderFile(files[i].getAbsolutePath(), true);
					}
				}
				if (deleteThisPath) {
					if (!file.isDirectory()) {// 如果是文件，删除
						file.delete();
					} else {// 目录
						// A directory that still holds anything, for example a child whose delete
						// failed, is kept.
						if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
							file.delete();
						}
					}
				}
				// This refresh runs at every recursion level, so the label is recomputed once for
				// each file and directory visited.
				huancun.setText(GetFileSizeUtil.getFileOrFilesSize("" + this.getExternalCacheDir(), GetFileSizeUtil.SIZETYPE_MB)
						 + "M");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
