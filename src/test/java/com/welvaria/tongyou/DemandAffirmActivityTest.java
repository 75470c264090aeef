/*
 * Tests the publisher's screen for one demand's bids and orders against the backend. It covers
 * listing bidders, choosing a bid, confirming or cancelling an order, offering the rating and
 * listing comments, plus leaving while a voice note loads and answers that are HTML. seed()
 * registers the publisher and two bidders, publishes a demand and adds both bids; choose() turns
 * the first bid into an order. open() starts the screen with the extras MyDemandAdapter passes and
 * waits for the expected row count. The requeststatus extra (847, 848 or 849 here) goes with which
 * buttons each row shows.
 */
package com.welvaria.tongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galmeto.tongyou.my.BidDetailActivity;
import com.galmeto.tongyou.my.ScoreActivity;
import com.welvaria.tongyou.entity.MyOrder;

import backend.Backend;

import db.MyOrderDBHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DemandAffirmActivityTest extends BackendTest {
	/**
	 * Ids the backend returns, set by seed(). The last test reassigns demand to switch between two
	 * demands.
	 */
	private String publisher, demand, bidder, other;

	/** The publisher (logged in) has a demand that two users bid on. */
	private void seed() throws Exception {
		publisher = newUser("13800000001", "pw", "张三");
		logIn(RuntimeEnvironment.getApplication(), "13800000001", "pw");
		demand = publish(publisher, "900", "泵车维修");
		bidder = newUser("13800000002", "pw", "李四");
		other = newUser("13800000003", "pw", "王五");
		call("AppRequestBid!insert", "userID", bidder, "requestID", demand);
		call("AppRequestBid!insert", "userID", other, "requestID", demand);
	}

	private void choose() throws Exception {
		// Creates the order for the first bidder, using the id of that bidder's bid looked up in
		// the backend.
		call("AppRequestOrder!insert", "requestID", demand, "userID", bidder, "bidID", backend.orders.bid(bidder, demand).getString("id"));
	}

	/** A second order of the demand, for the other bidder, as a server that lists several orders gives it. */
	private void secondOrder() throws Exception {
		// Copies the first order through its JSON text so the copy is separate, then gives it a
		// fresh id and the other bidder and that bidder's bid. choose() must have run first so
		// that an order exists.
		backend.orders.orders.add(new JSONObject(backend.orders.orders.get(0).toString()).put("id", backend.nextId())
				.put("userID", other).put("bidID", backend.orders.bid(other, demand).getString("id")));
	}

	/** Opens the demand as MyDemandAdapter does; waits for the list to hold rows. */
	private DemandAffirmActivity open(String status, int rows) {
		Intent intent = new Intent().putExtra("needid", demand).putExtra("title", "泵车维修").putExtra("content", "臂架漏油")
				.putExtra("address", "天津").putExtra("requeststatus", status).putExtra("requestcode", "900")
				.putExtra("bigname", "服务").putExtra("smallname", "泵车维修").putExtra("lei_name", "服务-泵车维修")
				.putExtra("webUserRealName", "张三").putExtra("webUserPicPath", "").putExtra("webUserPhone", "13800000001")
				.putExtra("userID", publisher);
		DemandAffirmActivity activity = Robolectric.buildActivity(DemandAffirmActivity.class, intent).setup().get();
		// The wait ends only when the adapter exists and holds exactly rows entries; any other
		// count fails once the await times out.
		await(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == rows);
		return activity;
	}

	private static ListView list(DemandAffirmActivity activity) {
		return activity.findViewById(R.id.seedlsit);
	}

	/** The row at position, as the list lays it out. */
	private static View row(DemandAffirmActivity activity, int position) {
		ListView list = list(activity);
		// The list has no real window, so it is measured and laid out at 480 by 800 by hand;
		// without this, getChildAt finds no rows. Only rows that fit in that height can be fetched
		// by position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position);
	}

	@Test
	public void backWhileTheVoiceNoteLoadsLeavesQuietlyAndAClosedScreenReleasesItsPlayer() throws Exception {
		seed();
		// Gives the demand one voice note so that the screen shows its voice button.
		backend.demands.get(demand).put("mp3s", new JSONArray().put(new JSONObject().put("filePath", "http://app.example/upload/v.mp3")));
		DemandAffirmActivity activity = open("847", 2);
		await(() -> activity.findViewById(R.id.voice).getVisibility() == View.VISIBLE);
		// The empty list means the player's worker threw nothing after the screen closed while it
		// was still preparing.
		assertEquals("[]", backWhileTheVoiceLoads(activity, R.id.voice, () -> activity.findViewById(R.id.iv_bmfw_wxfu_back).performClick())
				.toString());

		// A second screen is taken through pause, stop and destroy. Its player field mp must end
		// in the END state, which a released player reaches.
		ActivityController<DemandAffirmActivity> again = Robolectric.buildActivity(DemandAffirmActivity.class, activity.getIntent()).setup();
		await(() -> list(again.get()).getAdapter() != null);
		MediaPlayer player = ReflectionHelpers.getField(again.get(), "mp");
		again.pause().stop().destroy(); // as rotation or the system does
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void biddersAreListedOnceAndARowOpensTheBiddersProfile() throws Exception {
		seed();
		DemandAffirmActivity activity = open("847", 2);
		assertEquals("李四", text(row(activity, 0), R.id.articleTitle));

		// Kept to detect when the show-all button installs a new adapter.
		ListAdapter before = list(activity).getAdapter();
		activity.findViewById(R.id.btn_link_all).performClick();
		await(() -> list(activity).getAdapter() != before);
		// Two bids give two rows, so each bidder appears once.
		assertEquals(2, list(activity).getAdapter().getCount());

		list(activity).performItemClick(row(activity, 0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BidDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(bidder, next.getStringExtra("id"));
		assertEquals("李四", next.getStringExtra("name"));

		// The other filter button empties the adapter. The extra layout checks that no old row
		// views stay on screen.
		activity.findViewById(R.id.btn_link_q).performClick();
		assertEquals(0, list(activity).getAdapter().getCount());
		list(activity).layout(0, 0, 480, 400); // its next layout
		assertEquals(0, list(activity).getChildCount());
	}

	@Test
	public void choosingABidChoosesThatBidderAndTurnsTheOthersDown() throws Exception {
		seed();
		// A local row with status 847 for the demand lets the test check that choosing a bid also
		// updates the local database.
		MyOrder local = new MyOrder();
		local.setId(demand);
		local.setStatus("847");
		new MyOrderDBHelper(RuntimeEnvironment.getApplication()).insert(local, new Handler(Looper.getMainLooper()));
		DemandAffirmActivity activity = open("847", 2);

		row(activity, 0).findViewById(R.id.bt_editstate).performClick();
		// Choosing moves the demand from 847 to 848, the chosen bid to 853 and the other bid to
		// 854.
		await(() -> "选标成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("848", backend.demands.get(demand).getString("status"));
		assertEquals("853", backend.orders.bid(bidder, demand).getString("status"));
		assertEquals("854", backend.orders.bid(other, demand).getString("status"));
		assertEquals("848", new MyOrderDBHelper(activity).query().get(0).getStatus());
		// After choosing, the other row's choose button is hidden.
		assertEquals(View.GONE, row(activity, 1).findViewById(R.id.bt_editstate).getVisibility());
	}

	@Test
	public void confirmingTheOrderCompletesTheDemandAndOffersTheRating() throws Exception {
		seed();
		choose();
		backend.users.get(bidder).put("picPath", "upload/head.png"); // a relative path: the row shows no picture
		List<Throwable> crashes = new ArrayList<>();
		// Runs each picture's download at once and keeps what would end its worker thread.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				crashes.add(e);
			}
		});
		// With status 848 and one order there is one row. The download executor runs inline, so
		// any crash is already recorded when open() returns.
		DemandAffirmActivity activity = open("848", 1);
		View row = row(activity, 0);
		assertEquals("李四", text(row, R.id.articleTitle));
		assertEquals(0, crashes.size());
		// At 848 the row shows the cancel button and hides the rating button.
		assertEquals(View.VISIBLE, row.findViewById(R.id.bt_editstate4).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.bt_editstate3).getVisibility());

		// Confirming sets the demand to 849, and the row swaps its confirm button for the rating
		// button.
		row.findViewById(R.id.bt_editstate2).performClick();
		await(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("849", backend.demands.get(demand).getString("status"));
		assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.bt_editstate3).getVisibility());
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.bt_editstate2).getVisibility());
	}

	@Test
	public void cancellingTheOrderPublishesTheDemandAgain() throws Exception {
		seed();
		choose();
		DemandAffirmActivity activity = open("848", 1);

		// Cancelling asks first, and the negative button confirms. Afterwards the demand is back
		// at 847, both bids are at 852, no order is left and the button shows the cancelled text.
		row(activity, 0).findViewById(R.id.bt_editstate4).performClick();
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		await(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("847", backend.demands.get(demand).getString("status"));
		assertEquals("852", backend.orders.bid(bidder, demand).getString("status"));
		assertEquals("852", backend.orders.bid(other, demand).getString("status"));
		assertTrue(backend.orders.orders.isEmpty());
		assertEquals("已撤销", text(row(activity, 0), R.id.bt_editstate4));
	}

	@Test
	public void aDoneDemandShowsTheOrderToRateUntilThePublisherHasRatedThenTheComments() throws Exception {
		seed();
		choose();
		call("AppRequestOrder!confirmOrder", "requestID", demand);
		// With two orders at 849, the first row's rating button starts ScoreActivity for that
		// row's bidder and demand.
		secondOrder();
		DemandAffirmActivity activity = open("849", 2);
		row(activity, 0).findViewById(R.id.bt_editstate3).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScoreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(bidder, next.getStringExtra("recUserID"));
		assertEquals(demand, next.getStringExtra("requestID"));

		// Once the publisher has rated, the screen lists comments instead: one row with the
		// publisher marker and the text. Tapping it opens the publisher's profile.
		call("AppRequestComment!insert", "userID", publisher, "requestID", demand, "recUserID", bidder, "content", "很专业", "scores", "5");
		activity = open("849", 1);
		View row = row(activity, 0);
		assertEquals("(需求方)", text(row, R.id.kuhao1));
		assertEquals("很专业", text(row, R.id.articleContent));
		list(activity).performItemClick(row, 0, 0);
		assertEquals(publisher, shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aRowsButtonsActOnThatRowsOrder() throws Exception {
		seed();
		choose();
		// The first order's id is kept because secondOrder() appends a second order after it.
		String first = backend.orders.orders.get(0).getString("id");
		secondOrder();
		List<String> confirmed = new ArrayList<>();
		// Records which order id the app sent and answers with a failure message, so the backend
		// changes nothing.
		backend.on("AppRequestOrder!confirmOrder", r -> {
			confirmed.add(r.text("id"));
			return Backend.fail("已记下");
		});
		DemandAffirmActivity activity = open("848", 2);
		row(activity, 0).findViewById(R.id.bt_editstate2).performClick();
		await(() -> "已记下".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(first), confirmed);

		// Cancelling from row 0 removes that row's order, leaving only the other bidder's.
		row(activity, 0).findViewById(R.id.bt_editstate4).performClick();
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		await(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(other, backend.orders.orders.get(0).getString("userID"));
	}

	@Test
	public void anAnswerThatIsNotJsonShowsTheFailure() throws Exception {
		seed();
		choose();
		// All three order actions answer with HTML, and each button must show the same failure
		// toast. The toast count tells each new failure from the earlier one with the same text.
		for (String action : new String[] { "AppRequestOrder!insert", "AppRequestOrder!confirmOrder", "AppRequestOrder!cancelOrder" }) {
			backend.on(action, r -> "<html>error</html>");
		}
		DemandAffirmActivity activity = open("847", 2);
		row(activity, 0).findViewById(R.id.bt_editstate).performClick();
		await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("获取数据失败，请重试", ShadowToast.getTextOfLatestToast());

		activity = open("848", 1);
		row(activity, 0).findViewById(R.id.bt_editstate2).performClick();
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("获取数据失败，请重试", ShadowToast.getTextOfLatestToast());
		row(activity, 0).findViewById(R.id.bt_editstate4).performClick();
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		await(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("获取数据失败，请重试", ShadowToast.getTextOfLatestToast());
	}

	/** A selection on a screen that was never closed (its process ended) and a rating given elsewhere leave their marks. */
	@Test
	public void marksLeftByAnotherDemandsScreenOrRatingAreNotShown() throws Exception {
		seed();
		String first = demand;
		// A second demand bid on only by the other bidder, so its screen has one row.
		demand = publish(publisher, "900", "泵车保养");
		call("AppRequestBid!insert", "userID", other, "requestID", demand);
		row(open("847", 1), 0).findViewById(R.id.bt_editstate).performClick();
		await(() -> "选标成功".equals(ShadowToast.getTextOfLatestToast()));

		String second = demand;
		// Switches back so that open() and choose() act on the first demand again.
		demand = first;
		// The selection made on the second demand's screen must not hide the first demand's choose
		// button.
		assertEquals(View.VISIBLE, row(open("847", 2), 0).findViewById(R.id.bt_editstate).getVisibility());

		choose();
		// Rates the other bidder on the second demand. The first demand's order row must still
		// show its cancel button and not the rating button.
		Intent rating = new Intent().putExtra("recUserID", other).putExtra("requestID", second).putExtra("title", "泵车保养")
				.putExtra("name", "王五").putExtra("phone", "13800000001").putExtra("picture", "");
		ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class, rating).setup().get();
		((EditText) score.findViewById(R.id.content)).setText("很专业");
		score.findViewById(R.id.five).performClick();
		score.findViewById(R.id.save).performClick();
		await(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
		View row = row(open("848", 1), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.bt_editstate4).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.bt_editstate3).getVisibility());
	}
}
