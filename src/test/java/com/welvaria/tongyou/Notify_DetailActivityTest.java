/*
 * Tests what opening a push notification does. openPush broadcasts the opened-notification intent,
 * whose JSON extra carries the demand id, a type and a name, idles the main looper, and returns
 * the Notify_DetailActivity intent the app's receiver started. The tests check that the id lands
 * in TY as xqid and that the type sets the state1 or state2 marks shown on the My tab. They also
 * check that the detail page lets a logged-in viewer bid, favourite, play the voice note and open
 * photos and the publisher's profile, and that back and server errors end cleanly. openDetail
 * skips the broadcast by writing xqid itself.
 */
package com.welvaria.tongyou;

import static com.galmeto.tongyou.findneeds.Demands_detail_ActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import cn.jpush.android.api.JPushInterface;
import db.MyOrderTakerDBHelper;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Notify_DetailActivityTest extends BackendTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends what the push service sends when its notification is opened; gives what that started. */
	private Intent openPush(String id, String type) {
		// addCategory and setPackage aim the broadcast at this app's own package, as the push
		// service's broadcast would be.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_ALERT, "您有新的消息")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"xqid\":\"" + id + "\",\"type\":\"" + type + "\",\"name\":\"配件-泵车配件\"}"));
		// The receiver runs on the main looper, so idling it lets the broadcast be handled and the
		// activity be started before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Notify_DetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("配件-泵车配件", started.getStringExtra("name"));
		return started;
	}

	private static int drawable(ImageView view) {
		// Robolectric records the resource id a drawable came from, so an image can be compared
		// with an R.drawable value.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void anOpenedPushStoresTheDemandMarksMyListsAndOpensItsDetailWhoseBackGoesHome() throws Exception {
		String id = publish(newUser("13800000001", "123456", "张三"), "894", "泵车配件急需", "lat", "34.76", "lon", "113.67");
		logIn(app, "13800000001", "123456");
		SharedPreferences ty = app.getSharedPreferences("TY", 0);
		// Type 2 sets state2 but not state1.
		openPush(id, "2");
		assertEquals(id, ty.getString("xqid", null));
		assertTrue(ty.contains("state2"));
		assertFalse(ty.contains("state1"));
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
		// With only state2 set, the My tab shows d_wodejiedan on ico2, while ico1 keeps wodexuqiu.
		assertEquals(R.drawable.d_wodejiedan, drawable((ImageView) main.findViewById(R.id.ico2)));
		assertEquals(R.drawable.wodexuqiu, drawable((ImageView) main.findViewById(R.id.ico1)));

		// A type 1 push then adds state1 and opens the detail. The bid button is greyed here,
		// where the logged-in user is the demand's own publisher.
		Notify_DetailActivity detail = open(Notify_DetailActivity.class, openPush(id, "1"), "泵车配件急需");
		assertTrue(ty.contains("state1"));
		assertEquals("配件-泵车配件", text(detail, R.id.fenlei));
		assertGreyed((Button) detail.findViewById(R.id.bt_toubiao));
		// Back from a detail opened by a push starts MainTabActivity and finishes, rather than
		// only closing.
		detail.findViewById(R.id.iv_bmfw_wxfu_back).performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void thePushedDemandShowsItsCommentsAndOffersBidFavouriteVoicePhotoAndProfile() throws Exception {
		String publisher = newUser("13800000001", "123456", "张三");
		String id = publish(publisher, "894", "泵车配件急需", "lat", "34.76", "lon", "113.67");
		String[] media = addMedia(backend, id);
		String viewer = newUser("13800000002", "123456", "李四");
		call("AppRequestComment!insert", "userID", publisher, "requestID", id, "recUserID", viewer, "content",
				"按时交货", "scores", "5");
		logIn(app, "13800000002", "123456");
		app.getSharedPreferences("MyInfoRealName", 0).edit().putString("realName", "李四").commit();
		Notify_DetailActivity detail = open(Notify_DetailActivity.class, openPush(id, ""), "泵车配件急需");
		ListView comments = (ListView) detail.findViewById(R.id.demand_commentListView);
		// The single comment the publisher left for this viewer must show as exactly one row.
		await(() -> comments.getChildCount() == 1);

		Button bid = (Button) detail.findViewById(R.id.bt_toubiao);
		bid.performClick();
		// After the bid, the button reads as bid and is greyed. The backend holds one bid on the
		// demand, and the local MyOrderTaker table gets a row with the demand's id.
		await(() -> "已投标".equals(bid.getText().toString()));
		assertGreyed(bid);
		assertEquals(1, backend.orders.bidsOn(id).size());
		assertEquals(id, new MyOrderTakerDBHelper(app).query().get(0).getRequestID());

		ImageView star = (ImageView) detail.findViewById(R.id.bt_my_collect);
		star.performClick();
		// The star toggles: the first tap adds a favourite and shows favouritee, and the second
		// removes it and shows favourite again. Both the image and the backend are awaited.
		await(() -> drawable(star) == R.drawable.favouritee && backend.demands.favourites.size() == 1);
		star.performClick();
		await(() -> drawable(star) == R.drawable.favourite && backend.demands.favourites.isEmpty());

		play(detail, R.id.fayuyin_title);
		detail.findViewById(R.id.headViewPager).performClick();
		// Tapping the pager opens a viewer whose url list holds only the first media entry. The
		// profile button passes the publisher's id.
		assertEquals(Arrays.asList(media[0]), shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("url"));
		detail.findViewById(R.id.iv_uploadpic).performClick();
		assertEquals(publisher, shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
	}

	/** Opens the detail of the demand as a tap on its notification left it. */
	private Notify_DetailActivity openDetail(String id) {
		// Writing xqid is all the detail needs to find the demand, so the broadcast is not sent.
		app.getSharedPreferences("TY", 0).edit().putString("xqid", id).commit();
		return open(Notify_DetailActivity.class, new Intent().putExtra("name", "配件-泵车配件"), "泵车配件急需");
	}

	@Test
	public void backWhileTheVoiceNoteLoadsLeavesQuietly() throws Exception {
		String id = publish(newUser("13800000001", "123456", "张三"), "894", "泵车配件急需");
		// Gives the demand a voice file, so the page has a note to load when back is pressed.
		backend.demands.get(id).put("mp3s", new JSONArray().put(new JSONObject().put("filePath", "http://app.example/upload/v.mp3")));
		Notify_DetailActivity detail = openDetail(id);
		assertEquals("[]", backWhileTheVoiceLoads(detail, R.id.fayuyin, () -> detail.findViewById(R.id.iv_bmfw_wxfu_back).performClick())
				.toString());
	}

	@Test
	public void aFavouriteRemovalAnsweredWithAnErrorPageEndsTheProgressAndSaysSo() throws Exception {
		String id = publish(newUser("13800000001", "123456", "张三"), "894", "泵车配件急需");
		call("AppFavorite!insert", "userID", newUser("13800000002", "123456", "李四"), "typeID", "1", "refID", id);
		logIn(app, "13800000002", "123456");
		app.getSharedPreferences("MyInfoRealName", 0).edit().putString("realName", "李四").commit();
		// The backend answers the delete with an HTML page instead of its usual reply. The test
		// waits for the progress dialog to close and then expects the failure toast.
		backend.on("AppFavorite!deleteByID", request -> "<html>error</html>");
		Notify_DetailActivity detail = openDetail(id);
		detail.findViewById(R.id.bt_my_collect).performClick();
		// Read right after the click, the latest dialog is the removal's progress dialog.
		Dialog removing = ShadowDialog.getLatestDialog();
		await(() -> !removing.isShowing());
		assertEquals("取消收藏记录失败，请重试", ShadowToast.getTextOfLatestToast());
	}
}
