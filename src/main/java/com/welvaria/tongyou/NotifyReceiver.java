/*
 * Handles only the notification-opened action. All preference writes are staged on one editor and
 * committed only after the whole payload parses, and only then is the detail screen started. A
 * payload that can't be parsed or lacks xqid is logged and dropped without any change.
 */
package com.welvaria.tongyou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 用户点开推送通知时推送服务发来的广播。附加字段（JPushInterface.EXTRA_EXTRA，JSON）：
 * xqid 需求id，type "1" 关于我发布的需求、"2" 关于我的投标，name 需求的类别名。
 * 需求id存到 TY "xqid"；type 记成 TY "state1" / "state2"（“我的”页据此标出我的需求、我的接单，
 * 两个列表打开时清掉）；然后打开 Notify_DetailActivity 显示这条需求。
 */
public class NotifyReceiver extends BroadcastReceiver {
	protected static final String TAG = "NotifyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		String name;
		SharedPreferences.Editor ditor = context.getSharedPreferences("TY", Context.MODE_PRIVATE).edit();
		try {
			// String.valueOf turns a missing extra into "null", which does not parse as a JSON
			// object and lands in the catch.
			JSONObject extra = new JSONObject(String.valueOf(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)));
			// getString throws if xqid is absent; type and name use opt, which returns "" when a
			// key is missing.
			ditor.putString("xqid", extra.getString("xqid"));
			if (extra.optString("type").equals("1")) {
				ditor.putString("state1", "1");
			} else if (extra.optString("type").equals("2")) {
				ditor.putString("state2", "2");
			}
			name = extra.optString("name");
		} catch (JSONException e) {
			Log.i(TAG, "推送内容无法解析: " + e);
			return;
		}
		ditor.commit();
		Intent i = new Intent(context, Notify_DetailActivity.class);
		i.putExtra("name", name);
		// NEW_TASK is needed because a receiver's context is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
}
