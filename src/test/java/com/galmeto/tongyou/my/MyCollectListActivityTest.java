/*
 * Tests the favourites screen. A second user saves one of the first user's demands as a favourite,
 * logs in and pulls the list, which syncs the server's favourites into the local collection table.
 * pulledList leaves one row on screen and stores the favourite's server id in a field for the
 * tests to use. The tests then open the row, remove it with a long press, and check that a refused
 * removal and a repeated local insert each still leave one row.
 */
package com.galmeto.tongyou.my;

import static android.os.Looper.getMainLooper;
import static com.galmeto.tongyou.my.MyReceivingListActivityTest.pullAndSync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.galmeto.tongyou.findneeds.Demands_detail_Activity;
import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.MyCollection;

import db.MyCollectionDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyCollectListActivityTest extends BackendTest {
	/**
	 * Server id of the favourite that pulledList creates; it is set only after pulledList has run.
	 */
	private String favourite;

	private Activity pulledList() throws Exception {
		String a = newUser("13800000001", "pw", "张三"), b = newUser("13800000002", "pw", "李四");
		String d = publish(a, "893", "二手泵车");
		favourite = call("AppFavorite!insert", "userID", b, "typeID", "1", "refID", d).getJSONObject("data").getString("id");
		logIn(RuntimeEnvironment.getApplication(), "13800000002", "pw");
		Activity activity = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		// Before any pull, the empty text shows the syncing message.
		assertEquals("数据正在同步中", text(activity, R.id.err));
		// Waits for one row and for the sync timestamp preference.
		pullAndSync(activity, 1);
		return activity;
	}

	private static void longPress(ListView list, int position) {
		// Calls the listener directly and passes the position as both position and id; the list
		// must already be laid out, or getChildAt returns null.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
	}

	@Test
	public void pullingDownListsMyFavouritesARowOpensItAndALongPressRemovesIt() throws Exception {
		Activity activity = pulledList();
		ListView list = (ListView) activity.findViewById(R.id.seedlsit);
		String d = backend.demands.favourites.get(0).getString("refID");
		// Draining the main looper lets the list lay out, so getChildAt(0) returns a row.
		shadowOf(getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertEquals("二手泵车", text(row, R.id.articleTitle_Collect));
		assertEquals(backend.demands.favourites.get(0).getString("addDate").substring(0, 10),
				text(row, R.id.createTime_Collect));
		assertEquals(View.GONE, activity.findViewById(R.id.err).getVisibility());

		// Clicking the row opens the detail screen with the demand id, the favourite id and a flag
		// of "1".
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Demands_detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals(d, detail.getStringExtra("nendid"));
		assertEquals(favourite, detail.getStringExtra("refid"));
		assertEquals("1", detail.getStringExtra("shoucang"));

		longPress(list, 0);
		// The positive button confirms the removal.
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		await(() -> list.getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The removal clears the favourite from the server, the local table and the list, and the
		// empty text shows again.
		assertTrue(backend.demands.favourites.isEmpty());
		assertTrue(new MyCollectionDBHelper(activity).query().isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.err).getVisibility());
	}

	@Test
	public void aRemovalTheServerRefusesKeepsTheRowAndARowIsStoredOnce() throws Exception {
		Activity activity = pulledList();
		ListView list = (ListView) activity.findViewById(R.id.seedlsit);
		MyCollectionDBHelper table = new MyCollectionDBHelper(activity);
		MyCollection stored = table.query().get(0);
		// The record reuses the stored record's id through new String, which makes an equal but
		// distinct object, and it carries a different title.
		table.insert(new MyCollection("", "", "", "", "", "", "", "", "", "", new String(stored.getId()), "", "", "", "", "又一次",
				"", "", "", "", ""), new Handler());
		// A second insert with the same id leaves one row rather than two.
		assertEquals(1, table.query().size());

		// Deleting the favourite on the server first makes the screen's own delete fail, so the
		// screen shows the server's message and keeps both the row and the local record.
		call("AppFavorite!deleteByID", "id", favourite);
		longPress(list, 0);
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		await(() -> "收藏不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getCount());
		assertEquals(1, table.query().size());
	}
}
