/*
 * Tests the nearby-demand list for category 894, opened at 34.753 / 113.662. The first test covers
 * loading ten rows at a time, the bid marker, filtering by title, opening a row and the map
 * button. The second covers the empty note across refreshes. The third covers a non-JSON answer
 * and a page whose last item lacks its distance. The tall h2000dp screen lets a whole page be laid
 * out, so getChildCount equals the rows shown.
 */
package com.galmeto.tongyou.findneeds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import android.widget.*;

import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.MainTabActivity;
import com.welvaria.tongyou.R;

import backend.Backend;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp")
public class XiuqiuListActivityTest extends BackendTest {
	private XiuqiuListActivity open() {
		return Robolectric.buildActivity(XiuqiuListActivity.class, new Intent().putExtra("id", "894")
				.putExtra("name", "配件-泵车配件").putExtra("lat", "34.753").putExtra("lon", "113.662")).setup().get();
	}

	private static String title(ListView rows, int i) {
		return text(rows.getChildAt(i), R.id.xiuqiu_articleTitle);
	}

	private static String nextDemand(XiuqiuListActivity list) {
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(Demands_detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("配件-泵车配件", detail.getStringExtra("name"));
		return detail.getStringExtra("nendid");
	}

	@Test
	public void listsTheNearestTenAPageAtATimeFiltersByTitleAndOpensARow() {
		String publisher = newUser("13800000001", "123456", "张三");
		String[] ids = new String[13];
		// Publishes 需求12 down to 需求01, each 0.01° further north per index. Publishing order is
		// therefore the reverse of distance order, and the list must sort by distance.
		for (int i = 12; i > 0; i--) {
			ids[i] = publish(publisher, "894", String.format("需求%02d", i), "lat", String.valueOf(34.753 + i * 0.01), "lon", "113.662");
		}
		publish(publisher, "895", "别的类别", "lat", "34.753", "lon", "113.662");
		String viewer = newUser("13800000002", "123456", "李四");
		logIn(RuntimeEnvironment.getApplication(), "13800000002", "123456");
		// The viewer has bid on 需求02, which ends up in row 1.
		call("AppRequestBid!insert", "userID", viewer, "requestID", ids[2]);

		XiuqiuListActivity list = open();
		ListView rows = (ListView) list.findViewById(R.id.seedlsit);
		View refresh = list.findViewById(R.id.refresh_view);
		await(() -> rows.getChildCount() == 10);
		assertEquals("需求01", title(rows, 0));
		// 需求01 is 0.01° of latitude north of the list's centre, about 1.11 km, shown as 1.1km.
		assertEquals("1.1km", text(rows.getChildAt(0), R.id.xiuqiu_juli));
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.xiuqiu_flag).getVisibility());
		// Only the row the viewer bid on shows the flag.
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.xiuqiu_flag).getVisibility());

		// A pull of -600 drags upward and loads the next page, adding the remaining two demands
		// for twelve rows.
		pull(refresh, -600);
		await(() -> rows.getChildCount() == 12);
		assertEquals("需求12", title(rows, 11));
		// A further pull finds nothing new, so the state text says so and the row count stays at
		// twelve.
		pull(refresh, -600);
		assertEquals("没有更多数据了", text(list, R.id.loadstate_tv));
		assertEquals(12, rows.getCount());

		((EditText) list.findViewById(R.id.ed_serach)).setText("11");
		await(() -> rows.getChildCount() == 1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals(ids[11], nextDemand(list));

		// A downward pull refreshes to the first ten rows, where row 3 is 需求04, the fourth
		// nearest.
		pull(refresh, 600);
		await(() -> rows.getChildCount() == 10);
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		assertEquals(ids[4], nextDemand(list));

		list.findViewById(R.id.tv_map).performClick();
		Intent main = shadowOf(list).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		// The map button must return to the main tab screen with CLEAR_TOP set.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void anEmptyListKeepsItsNoteAfterARefreshUntilADemandComes() {
		XiuqiuListActivity list = open();
		View err = list.findViewById(R.id.err);
		View refresh = list.findViewById(R.id.refresh_view);
		// No demand exists in category 894 yet, so the empty note appears.
		await(() -> err.getVisibility() == View.VISIBLE);

		pull(refresh, 600);
		await(() -> "刷新成功".equals(text(list, R.id.state_tv)));
		// A successful refresh that still finds nothing must keep the note visible.
		assertEquals(View.VISIBLE, err.getVisibility());

		publish(newUser("13800000001", "123456", "张三"), "894", "泵车配件急需", "lat", "34.76", "lon", "113.67");
		pull(refresh, 600);
		ListView rows = (ListView) list.findViewById(R.id.seedlsit);
		await(() -> rows.getChildCount() == 1);
		assertEquals(View.GONE, err.getVisibility());
	}

	@Test
	public void anAnswerThatIsNoJsonEndsTheLoadingAndAnIncompleteItemKeepsTheOnesBeforeIt() {
		// Every list request now gets an HTML page instead of JSON.
		backend.on("AppRequest!findRequestList", r -> "<html>error</html>");
		open();
		await(() -> ShadowToast.showedToast("获取附近需求失败，请重试"));
		// The failure must also close the loading dialog, not leave it spinning.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		String publisher = newUser("13800000001", "123456", "张三");
		String[] ids = new String[4];
		for (int i = 1; i < 4; i++) {
			ids[i] = publish(publisher, "894", "需求0" + i, "lat", String.valueOf(34.753 + i * 0.01), "lon", "113.662");
		}
		// The page holds the first demands complete, then one that lacks its distance.
		int[] complete = { 1 };
		backend.on("AppRequest!findRequestList", r -> {
			JSONArray page = new JSONArray();
			// Returns complete[0] + 1 demands and strips the distance from the last one. With
			// complete[0] = 1 it returns 需求01 and 需求02 without distance, so one row shows; with 2
			// it returns three, so two rows show.
			for (int i = 1; i <= complete[0] + 1; i++) {
				page.put(backend.demands.view(backend.demands.get(ids[i]), "", "113.662", "34.753"));
			}
			page.getJSONObject(complete[0]).remove("miles");
			// The count includes the incomplete item, so the screen cannot rely on it alone to
			// decide how many rows to show.
			return Backend.ok(page).put("count", page.length());
		});
		XiuqiuListActivity list = open();
		ListView rows = (ListView) list.findViewById(R.id.seedlsit);
		await(() -> rows.getChildCount() == 1);
		complete[0] = 2;
		pull(list.findViewById(R.id.refresh_view), 600);
		await(() -> rows.getChildCount() == 2);
		// The second row must be the complete 需求02, not the incomplete item after it.
		assertEquals("需求02", title(rows, 1));
	}
}
