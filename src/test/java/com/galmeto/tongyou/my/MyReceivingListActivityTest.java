/*
 * Tests the screen listing the bids the logged-in user placed, and provides helpers that other
 * tests import to pull and sync the list, find a row by title and choose a bid on the server.
 * Pulling syncs the user's bids into the local taker table. The tabs then split them into placed,
 * won and all, and each row's labels depend on whether the user's bid was chosen, another bid was
 * chosen, or none has been chosen yet. A won row leads to rating its publisher; once that rating
 * exists, the row's button reads as rated and opens nothing.
 */
package com.galmeto.tongyou.my;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.tongyou.findneeds.DeliveryManActivity;
import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.R;

import db.MyOrderTakerDBHelper;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MyReceivingListActivityTest extends BackendTest {
	/** Pulls the list down past the head, as a finger does, and lets the answer arrive. */
	static void pullAndSync(Activity activity, int rows) {
		pull(activity.findViewById(R.id.refresh_view), 600);
		ListView list = (ListView) activity.findViewById(R.id.seedlsit);
		// Waits for both the row count and the "tbsj" preference the sync writes; a count of 0 is
		// already true before any answer, so the count alone would not prove the sync finished.
		await(() -> list.getCount() == rows && activity.getSharedPreferences("TY", 0).contains("tbsj"));
		// Advances the main looper by two seconds, so tasks the pull posted with a delay run
		// before the test goes on.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static View row(Activity activity, String title) {
		ListView list = (ListView) activity.findViewById(R.id.seedlsit);
		// Runs pending layout, so the list has child views.
		shadowOf(getMainLooper()).idle();
		// Only the list's current children are searched, so the row must be laid out on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title.equals(text(list.getChildAt(i), R.id.articleTitle))) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	static void choose(String requestID, String bidder) throws Exception {
		// The bids on the demand, which supply the chosen bidder's bid id.
		JSONArray bids = call("AppRequestBid!findByRequestID", "requestID", requestID).getJSONArray("data");
		for (int i = 0; i < bids.length(); i++) {
			if (bids.getJSONObject(i).getString("userID").equals(bidder)) {
				// An order placed with that bid marks it as chosen; if the bidder has no bid on
				// the demand, nothing is placed.
				call("AppRequestOrder!insert", "requestID", requestID, "userID", bidder, "bidID", bids.getJSONObject(i).getString("id"));
			}
		}
	}

	/** The text of the view, or "" while it is not shown. */
	private static String shownText(View row, int id) {
		// A view that exists but is not visible reads as "", the same as an absent label.
		return row.findViewById(id).getVisibility() == View.VISIBLE ? text(row, id) : "";
	}

	@Test
	public void pullingDownSyncsMyBidsAndTheTabsShowThemByStatus() throws Exception {
		String a = newUser("13800000001", "pw", "张三"), c = newUser("13800000003", "pw", "王五");
		String b = newUser("13800000002", "pw", "李四");
		// The user will win one demand, lose one to another bidder, and leave one open.
		String won = publish(a, "893", "泵车配件"), lost = publish(a, "893", "搅拌车配件"), open = publish(a, "893", "拖泵配件");
		for (String d : new String[] { won, lost, open }) {
			call("AppRequestBid!insert", "userID", b, "requestID", d);
		}
		call("AppRequestBid!insert", "userID", c, "requestID", lost);
		choose(won, b);
		choose(lost, c);
		logIn(RuntimeEnvironment.getApplication(), "13800000002", "pw");

		Activity activity = Robolectric.buildActivity(MyReceivingListActivity.class).setup().get();
		TextView err = (TextView) activity.findViewById(R.id.err);
		assertEquals(View.VISIBLE, err.getVisibility());
		assertEquals("数据正在同步中", err.getText().toString());

		// All three bids are stored locally, but only the open one is under the placed tab.
		pullAndSync(activity, 1); // the "placed" tab
		assertEquals(View.GONE, err.getVisibility());
		assertEquals(3, new MyOrderTakerDBHelper(activity).query().size());
		View row = row(activity, "拖泵配件");
		assertEquals("已投标", shownText(row, R.id.tv_finalstate));
		// A bid not yet chosen shows no rating button.
		assertEquals("", shownText(row, R.id.bt_editstate3));
		assertEquals("张三", shownText(row, R.id.name));

		activity.findViewById(R.id.btn_link_yizhongbiao).performClick();
		row = row(activity, "泵车配件");
		assertEquals("已中标", shownText(row, R.id.tv_finalstate3));
		assertEquals("评价", shownText(row, R.id.bt_editstate3));
		row.findViewById(R.id.Views).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Receiving_detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals(won, detail.getStringExtra("requestid"));
		// The detail receives the category names as pName and cName.
		assertEquals("配件", detail.getStringExtra("pName"));
		assertEquals("搅拌站配件", detail.getStringExtra("cName"));

		activity.findViewById(R.id.btn_link_all).performClick();
		assertEquals(3, ((ListView) activity.findViewById(R.id.seedlsit)).getCount());
		// The demand chosen for another bidder shows as not won.
		assertEquals("未中标", shownText(row(activity, "搅拌车配件"), R.id.tv_finalstate3));

		activity.findViewById(R.id.tv_pubneed).performClick();
		assertEquals(DeliveryManActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ratingThePublisherOfAChosenBidMarksTheRowRated() throws Exception {
		String a = newUser("13800000001", "pw", "张三"), b = newUser("13800000002", "pw", "李四");
		String won = publish(a, "893", "泵车配件");
		call("AppRequestBid!insert", "userID", b, "requestID", won);
		choose(won, b);
		logIn(RuntimeEnvironment.getApplication(), "13800000002", "pw");
		ActivityController<MyReceivingListActivity> controller = Robolectric.buildActivity(MyReceivingListActivity.class).setup();
		Activity activity = controller.get();
		// The placed tab holds no rows, since the only bid has been chosen.
		pullAndSync(activity, 0);
		activity.findViewById(R.id.btn_link_yizhongbiao).performClick();
		row(activity, "泵车配件").findViewById(R.id.bt_editstate3).performClick();

		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScoreActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(a, rate.getStringExtra("recUserID"));
		// The rating screen is started with the intent the list sent, to play the rating through.
		Activity score = Robolectric.buildActivity(ScoreActivity.class, rate).setup().get();
		// The fourth star saves a score of 4, as the check below shows.
		score.findViewById(R.id.four).performClick();
		((EditText) score.findViewById(R.id.content)).setText("付款及时");
		score.findViewById(R.id.save).performClick();
		await(score::isFinishing);
		assertEquals("4", backend.orders.comment(b, won).getString("scores"));
		assertEquals(a, backend.orders.comment(b, won).getString("recUserID"));

		// Pausing and resuming the list reloads its rows, so the button now reads as rated.
		controller.pause().resume();
		View button = row(activity, "泵车配件").findViewById(R.id.bt_editstate3);
		assertEquals("已评", ((TextView) button).getText().toString());
		button.performClick();
		// Clicking a rated row's button starts no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
