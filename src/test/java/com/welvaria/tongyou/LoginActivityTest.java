/*
 * Drives the login screen against the test backend. logIn launches a LoginActivity with one string
 * extra, fills in the phone and password and taps login, and the tests then await the results,
 * which arrive later, in toasts, the TY preferences and started activities. The first test covers
 * a refused password, a login under flag 2 that only returns to the caller, and a login after
 * logout (TC_3) that opens the main screen and resumes push. The second test checks that logging
 * in replaces the local tables with the user's data from the server.
 */
package com.welvaria.tongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import db.DB;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends BackendTest {
	/**
	 * setup() creates, starts and resumes the activity before the fields are filled. The click
	 * only starts the login, so callers await its effects instead of checking them at once.
	 */
	private LoginActivity logIn(String extra, String value, String phone, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra(extra, value)).setup().get();
		((EditText) activity.findViewById(R.id.et_login_name)).setText(phone);
		((EditText) activity.findViewById(R.id.et_login_psd)).setText(password);
		activity.findViewById(R.id.login_btn_login).performClick();
		return activity;
	}

	@Test
	public void wrongPasswordIsRefusedAndRightOneStoresTheUserAndGoesWhereTheExtraSays() throws Exception {
		String id = newUser("13800000001", "secret", "张三");
		httpsOnly();

		LoginActivity activity = logIn("flag", "2", "13800000001", "wrong");
		await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// TY is where a successful login stores the user JSON and picPath; after a refused
		// password it holds no user, and the screen stays open.
		SharedPreferences ty = activity.getSharedPreferences("TY", 0);
		assertFalse(ty.contains("User"));
		assertFalse(activity.isFinishing());

		// From a bid or a favourite ("flag" "2"): back to the caller.
		activity = logIn("flag", "2", "13800000001", "secret");
		// The lambda needs an effectively final variable, and activity is reassigned, so its value
		// is copied here.
		LoginActivity caller = activity;
		await(() -> caller.isFinishing());
		assertEquals(id, new JSONObject(ty.getString("User", "")).getJSONObject("data").getString("id"));
		assertEquals(backend.users.get(id).getString("picPath"), ty.getString("picPath", null));
		// Under flag 2 the screen only finishes and starts no other activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// After logging out ("TC" "TC_3"), which stops push: on to the main screen, push back on.
		ty.edit().clear().commit();
		JPushInterface.stopPush(activity);
		LoginActivity afterLogout = logIn("TC", "TC_3", "13800000001", "secret");
		await(() -> afterLogout.isFinishing());
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(afterLogout).getNextStartedActivity().getComponent().getClassName());
		assertFalse(JPushInterface.isPushStopped(afterLogout));
		assertEquals(id, new JSONObject(ty.getString("User", "")).getJSONObject("data").getString("id"));
	}

	/**
	 * Joins one column's values with commas, ordered by _id, and gives an empty string when there
	 * are no rows; for example, rows holding a and then b give "a,b". The try-with-resources
	 * closes the cursor.
	 */
	private static String column(SQLiteDatabase db, String table, String column) {
		StringBuilder values = new StringBuilder();
		try (Cursor c = db.query(table, new String[] { column }, null, null, null, null, "_id")) {
			while (c.moveToNext()) {
				values.append(values.length() == 0 ? "" : ",").append(c.getString(0));
			}
		}
		return values.toString();
	}

	@Test
	public void loginReplacesTheLocalTablesWithMyDemandsFavouritesAndBids() throws Exception {
		String me = newUser("13800000003", "secret", "王五"), other = newUser("13800000004", "pw", "赵六");
		String mine = publish(me, "898", "我的"), theirs = publish(other, "898", "别人的");
		call("AppFavorite!insert", "userID", me, "typeID", "1", "refID", theirs);
		call("AppRequestBid!insert", "userID", me, "requestID", theirs);
		// A row left by the last user goes.
		DB local = new DB(RuntimeEnvironment.getApplication());
		// The stale 'old' row must be gone after login, which shows the table is replaced rather
		// than merged.
		local.getWritableDatabase().execSQL("insert into MyOrder(id) values('old')");
		local.close();

		LoginActivity activity = logIn("flag", "2", "13800000003", "secret");
		SharedPreferences ty = activity.getSharedPreferences("TY", 0);
		// The sync ends by writing tbsj to TY, so its presence marks when the tables can be read.
		await(() -> ty.contains("tbsj"));
		SQLiteDatabase db = local.getReadableDatabase();
		// Only the user's own demand is in MyOrder; the other user's demand shows up only as the
		// favourite and the bid.
		assertEquals(mine, column(db, "MyOrder", "id"));
		assertEquals(theirs, column(db, "MyCollection", "refID"));
		assertEquals(theirs, column(db, "MyOrderTaker", "requestID"));
		local.close();
	}
}
