/*
 * Tests the footprints screen, which lists the demands the logged-in user viewed, newest first.
 * Before each test two users exist and the second is logged in, and each visit is recorded on the
 * server as that user viewing one of the first user's demands. The shadow connectivity manager's
 * background data setting decides whether the screen fetches. Online, the screen fetches and the
 * "MyDemss" preference appears after the answer arrives; offline, it shows a toast and lists the
 * last answer it stored.
 */
package com.galmeto.tongyou.my;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.galmeto.tongyou.findneeds.Demands_detail_Activity;
import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyFootprintListActivityTest extends BackendTest {
	/**
	 * Ids of the publisher and of the viewer, set in twoUsers before each test.
	 */
	private String a, b;

	@Before
	public void twoUsers() {
		a = newUser("13800000001", "pw", "张三");
		b = newUser("13800000002", "pw", "李四");
		logIn(RuntimeEnvironment.getApplication(), "13800000002", "pw");
	}

	/**
	 * The connectivity shadow whose background data setting the screen reads as online or offline.
	 */
	private static ShadowConnectivityManager network() {
		return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private void visit(String d) {
		call("AppViewHistory!insert", "typeID", "1", "refID", d, "userID", b, "toUserID", a);
	}

	private static String title(ListView list, int row) {
		// Lets pending layout run, so the row exists before its title is read.
		shadowOf(getMainLooper()).idle();
		return text(list.getChildAt(row), R.id.articleTitle);
	}

	@Test
	public void listsTheDemandsIOpenedNewestFirstAndARowOpensOne() throws Exception {
		String first = publish(a, "893", "泵车配件"), second = publish(a, "893", "二手泵车");
		visit(first);
		visit(second);
		// Without this setting the screen treats the device as offline and does not fetch.
		network().setBackgroundDataSetting(true);
		Activity activity = Robolectric.buildActivity(MyFootprintListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.seedlsit);
		await(() -> list.getCount() == 2);
		// The later visit is listed first.
		assertEquals("二手泵车", title(list, 0));
		assertEquals("泵车配件", title(list, 1));
		View row = list.getChildAt(0);
		assertEquals("张三", text(row, R.id.name));
		// Row 0 is the second visit, so its date comes from history index 1.
		assertEquals(backend.demands.history.get(1).getString("addDate").substring(0, 10),
				text(row, R.id.createTime));

		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Demands_detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals(second, detail.getStringExtra("nendid"));
		// The "zuji" extra is set to "1" when the detail is opened from this list.
		assertEquals("1", detail.getStringExtra("zuji"));
	}

	@Test
	public void noneShowsTheEmptyTextAndOfflineTheLastAnswerIsShown() throws Exception {
		// With the default setting the screen is offline, so it shows a toast and the empty text.
		Activity offline = Robolectric.buildActivity(MyFootprintListActivity.class).setup().get();
		assertEquals("请检查你的网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.err).getVisibility());

		network().setBackgroundDataSetting(true);
		Activity none = Robolectric.buildActivity(MyFootprintListActivity.class).setup().get();
		// The stored preference shows that the empty answer has arrived.
		await(() -> none.getSharedPreferences("TY", 0).contains("MyDemss"));
		assertEquals(View.VISIBLE, none.findViewById(R.id.err).getVisibility());
		// Only the offline run's toast exists; the empty online answer adds none.
		assertEquals(1, ShadowToast.shownToastCount());

		visit(publish(a, "893", "泵车配件"));
		Activity online = Robolectric.buildActivity(MyFootprintListActivity.class).setup().get();
		await(() -> ((ListView) online.findViewById(R.id.seedlsit)).getCount() == 1);

		visit(publish(a, "893", "二手泵车"));
		// The second visit exists on the server, but offline the screen lists only the stored
		// answer, which has one row.
		network().setBackgroundDataSetting(false);
		ListView list = (ListView) Robolectric.buildActivity(MyFootprintListActivity.class).setup().get().findViewById(R.id.seedlsit);
		assertEquals(1, list.getCount());
		assertEquals("泵车配件", title(list, 0));
	}

	@Test
	public void anAnswerThatIsNotJsonClosesTheLoadingDialog() {
		// The backend answers the history call with HTML, which cannot be parsed as JSON.
		backend.on("AppViewHistory!findByUserID", r -> "<html>error</html>");
		network().setBackgroundDataSetting(true);
		Activity activity = Robolectric.buildActivity(MyFootprintListActivity.class).setup().get();
		await(() -> activity.getSharedPreferences("TY", 0).contains("MyDemss"));
		// The loading dialog is closed even though parsing failed, and the network toast is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.err).getVisibility());
	}
}
