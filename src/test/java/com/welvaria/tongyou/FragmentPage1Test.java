/*
 * Exercises the home tab of the main screen against the backend: fetching the feed and caching it
 * in the "Sy" preferences, switching category tabs, the picture carousel and its dots, opening
 * pages from grid cells and list rows, and behaviour with no network or with an answer that is not
 * JSON. The rows helper reads what the list shows as "title|price|date" strings after idling the
 * main looper, so pending adapter updates land first. The slide helper advances the looper clock
 * to move the carousel, and page reads the intent a click started.
 */
package com.welvaria.tongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home tab (FragmentPage1), the first tab of MainTabActivity. */
public class FragmentPage1Test extends BackendTest {
	/**
	 * Product rows as rows() renders them: title and price column with no date part; the second
	 * product's price column holds the negotiable text.
	 */
	private static final List<String> PRODUCTS = Arrays.asList("泵车输送管|360", "搅拌主机衬板|面议");

	@Test
	public void firstOpenAsksForTheFeedAndCachesIt_nextOpenShowsTheCacheWithoutAsking() throws Exception {
		MainTabActivity first;
		synchronized (backend) { // the stand-in answers only once the test lets go of it
			first = Robolectric.setupActivity(MainTabActivity.class);
			// While the backend is held, the request has no answer yet and the error view is still
			// showing.
			assertEquals(View.VISIBLE, first.findViewById(R.id.err).getVisibility());
		}
		// Releasing the lock lets the answer through, and the list fills with the products.
		await(() -> rows(first).equals(PRODUCTS));
		assertEquals(View.GONE, first.findViewById(R.id.err).getVisibility());
		// The fetched answer is kept as raw JSON under "mylistdata"; index 1 of productList is the
		// second product.
		String cache = first.getSharedPreferences("Sy", Context.MODE_PRIVATE).getString("mylistdata", "");
		assertEquals("搅拌主机衬板", new JSONObject(cache).getJSONArray("productList").getJSONObject(1).getString("name"));
		// The loading dialog of this fetch is kept so the second open can be shown to add none.
		Dialog asked = ShadowDialog.getLatestDialog();

		// Renaming the first product on the backend means a new fetch would change the first row;
		// unchanged rows prove the cache was shown.
		backend.site.content.getJSONArray("productList").getJSONObject(0).put("name", "新上架");
		MainTabActivity next = Robolectric.setupActivity(MainTabActivity.class);
		assertEquals(PRODUCTS, rows(next));
		assertEquals(View.GONE, next.findViewById(R.id.err).getVisibility());
		assertSame(asked, ShadowDialog.getLatestDialog()); // no "正在加载中" for a request
	}

	@Test
	public void categoryTabsShowAllRowsOfTheirListAndPriceZeroAsNegotiable() throws Exception {
		// Adds a third rent row; its publicDate "2024-05-01 08:00" should show as the day
		// "2024-05-01".
		backend.site.content.getJSONArray("rentList").put(new JSONObject().put("picPath", "item.png").put("title", "塔吊出租")
				.put("publicDate", "2024-05-01 08:00").put("companyName", "宏达机械租赁").put("price", "1500").put("detailUrl", ""));
		MainTabActivity activity = open();
		activity.findViewById(R.id.rb_class2).performClick();
		// Rent rows keep the backend's order with the added one last, each date cut to its day.
		assertEquals(Arrays.asList("出租37米泵车|2800|2024-05-06", "二手搅拌车转让|面议|2024-05-04", "塔吊出租|1500|2024-05-01"), rows(activity));
		activity.findViewById(R.id.rb_class3).performClick();
		// Article rows show their summary in the price column and no date.
		assertEquals(Arrays.asList("搅拌站冬季施工要点|低温下混凝土的搅拌、运输与养护。", "泵车臂架日常保养|每日检查、润滑与清洗的步骤。"), rows(activity));
		activity.findViewById(R.id.rb_class4).performClick();
		assertEquals(Arrays.asList("泵车操作手|3-5年|2024-05-06", "搅拌站实验员|1-3年|2024-05-03"), rows(activity));
		activity.findViewById(R.id.rb_class5).performClick();
		// The fifth tab lists the same products as the default view.
		assertEquals(PRODUCTS, rows(activity));
	}

	@Test
	public void carouselHasOneDotPerPictureAndSlidesOnlyWhileResumed() {
		// The controller is kept so the activity can be paused and resumed later in the test.
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity activity = controller.get();
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.initIndicator);
		FragmentPage1 home = (FragmentPage1) activity.getSupportFragmentManager().findFragmentByTag("首页");
		ViewPager pager = (ViewPager) activity.findViewById(R.id.headViewPager);
		// The dots are checked only once the first carousel image has loaded.
		await(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		// Two pictures give two dots.
		assertEquals(2, dots.getChildCount());
		assertEquals("red dot", 0, redDot(home, dots));

		// Four seconds of looper time move the pager one page, and the red dot follows to index 1.
		slide(4);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, redDot(home, dots));
		controller.pause();
		// While paused, even twelve seconds move nothing.
		slide(12);
		assertEquals(1, pager.getCurrentItem());
		controller.resume();
		slide(4);
		// After resume the pager keeps counting up to item 2, while the red dot wraps back to
		// index 0 of the two dots (2 mod 2 = 0).
		assertEquals(2, pager.getCurrentItem());
		assertEquals(0, redDot(home, dots));
	}

	@Test
	public void portalCellsAndRowsOpenTheirPages_cellEightWithTheUsersPhone() {
		newUser("13800000001", "123456", "张三");
		// The login gives the eighth cell a phone number to put in its page address.
		logIn(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		MainTabActivity activity = open();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		assertEquals(8, grid.getChildCount());
		assertEquals("http://mall.shop-portal.example/m-wap/", clickCell(activity, grid, 0));
		assertEquals("http://bbs.shop-portal.example/forum.php?type=app", clickCell(activity, grid, 6));
		assertEquals("砼友秘书", text(grid.getChildAt(7), R.id.textview_item));
		// The eighth cell's address carries the logged-in user's phone as its Tel parameter.
		assertEquals("http://xms.shop-portal.example/APPLogin/TYSLogin?Tel=13800000001", clickCell(activity, grid, 7));

		ListView list = (ListView) activity.findViewById(R.id.seedlsit);
		// Row 1 opens the second product's page by id; after switching to the rent tab, the same
		// row opens that list's detail page instead.
		assertEquals("http://mall.shop-portal.example/m-wap/goods.do?id=2", clickRow(activity, list, 1));
		activity.findViewById(R.id.rb_class2).performClick();
		assertEquals("http://www.shop-portal.example/wap/rent/detail.do?id=2", clickRow(activity, list, 1));
	}

	@Test
	public void withoutNetworkNetAndErrShowWithTheSettingsDialog_tappingErrAsksAgain() throws Exception {
		// Every network is marked disconnected before the screen opens.
		takeTheNetworkAway();
		JSONObject content = backend.site.content;
		// An empty content object gives no feed, so the request fails; the real content is kept to
		// restore later.
		backend.site.content = new JSONObject(); // no answer gets through: the request fails
		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
		// With no network an alert says so, and its positive button opens the wireless settings.
		assertEquals("当前无网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		await(() -> !ShadowDialog.getShownDialogs().get(0).isShowing()); // "正在加载中" gone: the request failed
		// A failed request leaves both the no-network bar and the error view showing over an empty
		// list.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.net).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.err).getVisibility());
		assertEquals(0, rows(activity).size());
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// With content restored, tapping the error view asks again, and success hides both views.
		backend.site.content = content;
		activity.findViewById(R.id.err).performClick();
		await(() -> rows(activity).equals(PRODUCTS));
		assertEquals(View.GONE, activity.findViewById(R.id.err).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.net).getVisibility());
	}

	@Test
	public void returningToTheTabAndACachedOpenWithoutNetworkShowTheFeedWithoutAsking() {
		MainTabActivity activity = open();
		ViewGroup tabs = (ViewGroup) activity.findViewById(android.R.id.tabs);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.headViewPager);
		// Tab 3 leaves the home tab, and eight seconds there move no slide.
		tabs.getChildAt(3).performClick();
		slide(8);
		assertEquals("no sliding while away", 0, pager.getCurrentItem());
		// Coming back rebuilds the list and the two dots from what the fragment holds, and the
		// carousel resumes; no new loading dialog appears.
		tabs.getChildAt(0).performClick();
		assertEquals(PRODUCTS, rows(activity));
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.initIndicator)).getChildCount());
		slide(4);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // only the first open's "正在加载中"

		// With no network, a fresh screen shows the cached feed with both warning views hidden;
		// the only new dialog is the no-network alert.
		takeTheNetworkAway();
		MainTabActivity next = Robolectric.setupActivity(MainTabActivity.class);
		assertEquals(PRODUCTS, rows(next));
		assertEquals(View.GONE, next.findViewById(R.id.net).getVisibility());
		assertEquals(View.GONE, next.findViewById(R.id.err).getVisibility());
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("当前无网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aCacheOrAnAnswerThatIsNoFeedIsAskedAgainAndNeverKept() throws Exception {
		SharedPreferences sy = RuntimeEnvironment.getApplication().getSharedPreferences("Sy", Context.MODE_PRIVATE);
		// The cache is seeded with text that is not JSON.
		sy.edit().putString("mylistdata", "<html>error</html>").commit();
		open();
		// Opening replaced the bad cache with the fetched feed, so the unreadable cache was
		// ignored and a request was made.
		assertTrue(new JSONObject(sy.getString("mylistdata", "")).getBoolean("success"));

		sy.edit().clear().commit();
		// With the cache cleared and the index request answered with HTML, nothing may be written
		// to the cache.
		backend.on("Index!index", request -> "<html>error</html>");
		Robolectric.setupActivity(MainTabActivity.class);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog closing marks the request as finished before the cache is checked.
		await(() -> !loading.isShowing());
		assertFalse(sy.contains("mylistdata"));
	}

	/**
	 * Marks every network the ConnectivityManager reports as disconnected, so the app sees no
	 * connection.
	 */
	private static void takeTheNetworkAway() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	/**
	 * Opens the main screen and waits until the product rows have arrived.
	 */
	private static MainTabActivity open() {
		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
		await(() -> rows(activity).equals(PRODUCTS));
		return activity;
	}

	/**
	 * Runs the main looper's delayed posts, such as carousel slides, due within the given number
	 * of seconds.
	 */
	private static void slide(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The list's rows as shown: title|price (or the line in its place)|date when one shows. */
	private static List<String> rows(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.seedlsit);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView date = (TextView) row.findViewById(R.id.createTime);
			rows.add(text(row, R.id.articleTitle) + "|" + text(row, R.id.tv_price)
					+ (date.isShown() && date.length() > 0 ? "|" + date.getText() : ""));
		}
		return rows;
	}

	/** The index of the one red dot; the others are white. */
	private static int redDot(FragmentPage1 home, ViewGroup dots) {
		// Stays -1 when no dot is red.
		int red = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			android.graphics.Bitmap dot = ((BitmapDrawable) ((ImageView) dots.getChildAt(i)).getDrawable()).getBitmap();
			// Bitmaps are compared by identity with the fragment's two dot bitmaps; any other
			// bitmap fails.
			assertTrue(dot == home.redDot || dot == home.whiteDot);
			red = dot == home.redDot ? i : red;
		}
		return red;
	}

	private static String clickCell(Activity activity, GridView grid, int position) {
		// The position is passed as both the position and the id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return page(activity);
	}

	private static String clickRow(Activity activity, ListView list, int position) {
		// Idling first makes sure the rows exist; the click goes to each row's my_layout, not to
		// the row itself.
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(position).findViewById(R.id.my_layout).performClick();
		return page(activity);
	}

	/**
	 * Requires the next started intent to target XmsWebActivity and returns its "id" extra, which
	 * holds the page address.
	 */
	private static String page(Activity activity) {
		android.content.Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(XmsWebActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("id");
	}
}
