/*
 * Tests the screen that lists the logged-in user's own demands. Each test seeds one demand with
 * one bid from a second user, opens the screen and pulls the refresh view down so the list loads.
 * Rows are laid out by hand through measure and layout, because the list is never drawn in a
 * window. The tabs filter the loaded rows by status, a row's button withdraws a demand through a
 * confirming dialog, and a row's view area opens the bids screen for that demand.
 */
package com.galmeto.tongyou.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmeto.tongyou.publishneeds.Pub_Demands_Activity;
import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.DemandAffirmActivity;
import com.welvaria.tongyou.R;

import db.MyOrderDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyDemandListActivityTest extends BackendTest {
	/** The publisher logs in, publishes a demand and gets a bid from a second user; gives the demand's id. */
	private String publishWithBid(String title) throws Exception {
		// logIn returns the logged-in user's id, which is used here as the publisher.
		String publisher = logIn(RuntimeEnvironment.getApplication(), "13800000001", "pw");
		String id = publish(publisher, "900", title, "content", "泵车臂架漏油");
		call("AppRequestBid!insert", "userID", newUser("13800000002", "pw", "李四"), "requestID", id);
		return id;
	}

	/** Opens the screen and pulls the list down, as the user does to fetch the demands. */
	private MyDemandListActivity openAndPull(int rows) {
		MyDemandListActivity activity = Robolectric.buildActivity(MyDemandListActivity.class).setup().get();
		// A 600-pixel drag pulls far enough to start a refresh.
		pull(activity.findViewById(R.id.refresh_view), 600);
		// Waits until the answer has filled the adapter with the expected number of rows.
		await(() -> list(activity).getAdapter().getCount() == rows);
		return activity;
	}

	private static ListView list(MyDemandListActivity activity) {
		return activity.findViewById(R.id.seedlsit);
	}

	/** The row at position, as the list lays it out. */
	private static View row(MyDemandListActivity activity, int position) {
		ListView list = list(activity);
		// Exact 480 by 800 specs give the list a size, so it creates child views; without measure
		// and layout getChildAt returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position);
	}

	private static int background(MyDemandListActivity activity, int id) {
		// Returns the resource the background was built from, which shows whether a tab is drawn
		// as selected.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void pullingFetchesMyDemandsWithTheirBidsAndTabsFilterThemByStatus() throws Exception {
		newUser("13800000001", "pw", "张三");
		publishWithBid("泵车维修");
		// This first instance is opened only to read the syncing text before any pull, and it is
		// finished before the real run.
		MyDemandListActivity activity = Robolectric.buildActivity(MyDemandListActivity.class).setup().get();
		assertEquals("数据正在同步中", text(activity, R.id.err));
		activity.finish();

		activity = openAndPull(1);
		View row = row(activity, 0);
		assertEquals("泵车维修", text(row, R.id.articleTitle));
		// The bid count reads "1" for the single bid.
		assertEquals("1", text(row, R.id.bt_pubstate2));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_finalstate).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.err).getVisibility());

		// This tab holds none of the seeded demands, so the list empties and the empty text
		// returns; the tab's background switches to the selected drawable and the first tab's to
		// the unselected one.
		activity.findViewById(R.id.btn_link_xiaoyanzhong).performClick();
		assertEquals(0, list(activity).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.err).getVisibility());
		assertEquals(R.drawable.linkbackm, background(activity, R.id.btn_link_xiaoyanzhong));
		assertEquals(R.drawable.linkbacks, background(activity, R.id.btn_link_yifabu));

		activity.findViewById(R.id.tv_pubneed).performClick();
		assertEquals(Pub_Demands_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withdrawingADemandMovesItFromPublishedToWithdrawn() throws Exception {
		newUser("13800000001", "pw", "张三");
		String id = publishWithBid("泵车维修");
		MyDemandListActivity activity = openAndPull(1);

		row(activity, 0).findViewById(R.id.bt_editstate2).performClick();
		// In this dialog the negative button is the one that confirms.
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		await(() -> "撤销成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The withdrawn status is written both on the server and in the local order table.
		assertEquals("850", backend.demands.get(id).getString("status"));
		assertEquals("850", new MyOrderDBHelper(activity).query().get(0).getStatus());
		// The published tab no longer lists the withdrawn demand.
		assertEquals(0, list(activity).getAdapter().getCount());

		activity.findViewById(R.id.btn_link_all).performClick();
		// Under the all tab the withdrawn row shows its final marker and hides the withdraw
		// button.
		assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.tv_finalstate5).getVisibility());
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.bt_editstate2).getVisibility());
	}

	@Test
	public void openingADemandShowsItsBids() throws Exception {
		String publisher = newUser("13800000001", "pw", "张三");
		String id = publishWithBid("泵车维修");
		MyDemandListActivity activity = openAndPull(1);

		row(activity, 0).findViewById(R.id.Views).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DemandAffirmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("needid"));
		// The extras carry the demand id, its status, the publisher's id and the category label
		// joined with a dash.
		assertEquals("847", next.getStringExtra("requeststatus"));
		assertEquals(publisher, next.getStringExtra("userID"));
		assertEquals("服务-泵车维修", next.getStringExtra("lei_name"));
	}
}
