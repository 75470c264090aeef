/*
 * Drives the demand detail screen against the test backend. Helpers publish a demand as one user
 * and log a second user in as the viewer, attach a photo and a voice note, and open the screen
 * only once its title has loaded. The tests cover what the screen shows, its comments and the
 * recorded visit, and the intents for photos, profile and dialer. They also check the bid flow,
 * which is gated first by login and then by a stored real name, and the favourite toggle, which is
 * mirrored in a local table. The last two check leaving while the voice loads and pictures whose
 * paths are not addresses.
 */
package com.galmeto.tongyou.findneeds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.galmeto.tongyou.my.BidDetailActivity;
import com.welvaria.tongyou.*;

import backend.Backend;
import db.MyCollectionDBHelper;
import db.MyOrderTakerDBHelper;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

public class Demands_detail_ActivityTest extends BackendTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private String viewer;

	/** Gives the demand a photo and a voice note; gives their URLs. */
	public static String[] addMedia(Backend backend, String id) throws Exception {
		// Index 0 is the photo and index 1 the voice note; callers read the returned array by
		// these positions.
		String[] urls = { "http://app.example/upload/p.png", "http://app.example/upload/v.mp3" };
		backend.demands.get(id).put("pics", new JSONArray().put(new JSONObject().put("filePath", urls[0])))
				.put("mp3s", new JSONArray().put(new JSONObject().put("filePath", urls[1])));
		// Registers the voice address with Robolectric's media player shadow as a 3000 ms clip
		// with no preparation delay. This lets playback prepare and finish inside the test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(urls[1]), new ShadowMediaPlayer.MediaInfo(3000, 0));
		return urls;
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent, String title) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// The screen fills in its data asynchronously, so waiting for the expected title
		// guarantees the fields are loaded before a test reads them.
		await(() -> title.equals(text(activity, R.id.tv_title)));
		return activity;
	}

	/** Plays the voice note by the view given, to its end. */
	public static void play(Activity activity, int view) {
		activity.findViewById(view).performClick();
		assertEquals("正在收听...", text(activity, R.id.fayuyin_title));
		// Each poll advances the main looper by one second, so the 3000 ms clip from addMedia ends
		// after a few polls and the label returns to its idle text.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return "点击收听".equals(text(activity, R.id.fayuyin_title));
		});
	}

	/**
	 * Greyed means both not clickable and a background of exactly the app's gray colour, which
	 * must be a plain ColorDrawable for the cast to hold.
	 */
	public static void assertGreyed(Button bid) {
		assertFalse(bid.isClickable());
		assertEquals(bid.getResources().getColor(R.color.gray), ((ColorDrawable) bid.getBackground()).getColor());
	}

	private Demands_detail_Activity open(String id) {
		return open(Demands_detail_Activity.class,
				new Intent().putExtra("nendid", id).putExtra("name", "配件-泵车配件"), "泵车配件急需");
	}

	/** Publishes a demand as the publisher given, logs in another user (viewer); gives the demand's id. */
	private String publishAndLogIn(String publisher) {
		String id = publish(publisher, "894", "泵车配件急需", "lat", "34.76", "lon", "113.67");
		newUser("13800000002", "123456", "李四");
		// Keeps the viewer's id so tests can compare it with the user ids in backend records such
		// as visits and bids.
		viewer = logIn(app, "13800000002", "123456");
		return id;
	}

	@Test
	public void showsTheDemandItsCommentsRecordsTheVisitAndOpensPhotoVoiceProfileAndDialer() throws Exception {
		String publisher = newUser("13800000001", "123456", "张三");
		String id = publishAndLogIn(publisher);
		String[] media = addMedia(backend, id);
		call("AppRequestComment!insert", "userID", viewer, "requestID", id, "recUserID", publisher, "content",
				"配件很好", "scores", "5");

		Demands_detail_Activity detail = open(id);
		assertEquals("配件-泵车配件", text(detail, R.id.fenlei));
		assertEquals("张三", text(detail, R.id.user_name));
		assertEquals("13800000001", text(detail, R.id.phone));
		ListView comments = (ListView) detail.findViewById(R.id.demand_commentListView);
		await(() -> comments.getChildCount() == 1);
		assertEquals("配件很好", text(comments.getChildAt(0), R.id.need_comment_con));
		assertEquals(View.GONE, detail.findViewById(R.id.no_data_comment).getVisibility());
		await(() -> backend.demands.history.size() == 1);
		JSONObject visit = backend.demands.history.get(0);
		// Joins viewer, demand and publisher ids in one string, so any wrong or swapped field
		// fails the comparison.
		assertEquals(viewer + id + publisher, visit.get("userID") + "" + visit.get("refID") + visit.get("toUserID"));

		detail.findViewById(R.id.headViewPager).performClick();
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals(PhotoBrowser.class.getName(), photos.getComponent().getClassName());
		assertEquals(Arrays.asList(media[0]), photos.getStringArrayListExtra("url"));
		detail.findViewById(R.id.iv_uploadpic).performClick();
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(BidDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(publisher, profile.getStringExtra("id"));
		detail.findViewById(R.id.call_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:13800000001", dial.getAction() + " " + dial.getDataString());
		play(detail, R.id.fayuyin);
	}

	@Test
	public void bidAsksForLoginThenForANameThenBidsOnceAndGreysTheButton() throws Exception {
		String publisher = newUser("13800000001", "123456", "张三");
		// With hideFlag 1101 the screen is expected to show 保密 instead of the number and hide the
		// call button.
		call("WebUser!updateUser", "id", publisher, "hideFlag", "1101");
		String id = publishAndLogIn(publisher);
		// Clearing these preferences leaves no user logged in, so the first bid click must lead to
		// the login screen.
		app.getSharedPreferences("TY", Context.MODE_PRIVATE).edit().clear().commit();
		Demands_detail_Activity detail = open(id);
		assertEquals("保密", text(detail, R.id.phone));
		assertEquals(View.GONE, detail.findViewById(R.id.call_phone).getVisibility());

		Button bid = (Button) detail.findViewById(R.id.bt_toubiao);
		bid.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		logIn(app, "13800000002", "123456");
		bid.performClick();
		// A real name has not been stored yet, so a dialog asks for profile details and no bid
		// reaches the backend.
		assertEquals("完善个人资料后才能投标，是否去完善", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, backend.orders.bids.size());

		// A real name stored under this preferences file is what the screen needs before it sends
		// a bid.
		app.getSharedPreferences("MyInfoRealName", Context.MODE_PRIVATE).edit().putString("realName", "李四").commit();
		bid.performClick();
		await(() -> "已投标".equals(bid.getText().toString()));
		assertGreyed(bid);
		// The stored bid must carry status 852, and the local order-taker table must now hold the
		// demand's id.
		assertEquals("852", backend.orders.bid(viewer, id).getString("status"));
		assertEquals(id, new MyOrderTakerDBHelper(app).query().get(0).getRequestID());
		// performClick runs the listener even though the button is no longer clickable. This
		// checks that a repeat bid is refused with a toast while the backend still holds one bid.
		bid.performClick();
		await(() -> ShadowToast.showedToast("投标失败!"));
		assertEquals(1, backend.orders.bids.size());
		// A freshly opened screen must learn from the backend that this viewer already bid and
		// start greyed.
		Button again = (Button) open(id).findViewById(R.id.bt_toubiao);
		assertEquals("已投标", again.getText().toString());
		assertGreyed(again);

		// The publisher viewing their own demand sees the normal label but cannot bid.
		logIn(app, "13800000001", "123456");
		Button own = (Button) open(id).findViewById(R.id.bt_toubiao);
		assertEquals("投标", own.getText().toString());
		assertGreyed(own);
	}

	@Test
	public void favouriteIsAddedThenRemovedAndNoCommentsShowsTheEmptyNote() throws Exception {
		String id = publishAndLogIn(newUser("13800000001", "123456", "张三"));
		app.getSharedPreferences("MyInfoRealName", Context.MODE_PRIVATE).edit().putString("realName", "李四").commit();
		Demands_detail_Activity detail = open(id);
		ImageView star = (ImageView) detail.findViewById(R.id.bt_my_collect);
		MyCollectionDBHelper local = new MyCollectionDBHelper(app);

		star.performClick();
		// The star's image resource switches to favouritee once the favourite is stored, and back
		// to favourite once it is removed.
		await(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.favouritee);
		assertEquals(backend.demands.favourites.get(0).getString("id"), local.query().get(0).getId());
		star.performClick();
		await(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.favourite);
		// A sum of zero means the favourite is gone both from the backend and from the local
		// table.
		assertEquals(0, backend.demands.favourites.size() + local.query().size());

		// No comment was posted in this test, so the empty note shows and the list has no rows.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.no_data_comment).getVisibility());
		assertEquals(0, ((ListView) detail.findViewById(R.id.demand_commentListView)).getCount());
	}

	@Test
	public void backWhileTheVoiceIsStillLoadingLeavesWithoutACrash() throws Exception {
		String id = publishAndLogIn(newUser("13800000001", "123456", "张三"));
		// No media info is registered for this address, so the voice note is still loading when
		// the back key arrives.
		backend.demands.get(id).put("mp3s", new JSONArray().put(new JSONObject().put("filePath", "http://app.example/upload/v.mp3")));
		Demands_detail_Activity detail = open(id);
		// The helper's result must print as an empty list for the test to pass.
		assertEquals("[]", backWhileTheVoiceLoads(detail, R.id.fayuyin,
				() -> detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))).toString());
	}

	@Test
	public void picturesWhosePathIsNoAddressAreLeftOutAndTheDemandStillShows() throws Exception {
		String publisher = newUser("13800000001", "123456", "张三");
		// Both paths are relative, not http addresses, for the publisher's picture and the
		// demand's photo.
		backend.users.get(publisher).put("picPath", "upload/head.png");
		String id = publishAndLogIn(publisher);
		backend.demands.get(id).put("pics", new JSONArray().put(new JSONObject().put("filePath", "upload/p.png")));
		// Downloads run at once, so whatever they throw reaches the screen's callback.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Passing means the screen still shows the publisher's name and still records the visit
		// despite those paths.
		Demands_detail_Activity detail = open(id);
		assertEquals("张三", text(detail, R.id.user_name));
		await(() -> backend.demands.history.size() == 1);
	}
}
