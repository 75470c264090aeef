/*
 * Drives the demand publishing screen end to end against the backend. The tests cover a new demand
 * with a picked place, a photo and a voice recording; the order of the validation checks and the
 * back-key prompt; an edit reached from the my-demands list; and saving an edit when the demand
 * fails to load. Each test registers and logs in a user first. Results are checked in the
 * backend's stored demand, the MyOrderDBHelper rows and the detail screen the activity starts.
 */
package com.galmeto.tongyou.publishneeds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.tongyou.adapter.MyDemandAdapter;
import com.galmeto.tongyou.findneeds.Access_addressActivity;
import com.galmeto.tongyou.findneeds.PublicDemands_detail_Activity;
import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.MyOrder;
import com.welvaria.tongyou.wxapi.AutoScrollViewPager;

import backend.Backend;
import db.MyOrderDBHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class Pub_Demands_ActivityTest extends BackendTest {
	/**
	 * Fixed bytes, written as the file picked from the gallery and then compared with what the
	 * backend serves for the first uploaded picture.
	 */
	public static final byte[] PNG = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	/**
	 * Used for the intents, the cache directory, the login preferences and the local database.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() runs create, start and resume, so the returned activity is visible and has already
	 * read its intent.
	 */
	private Pub_Demands_Activity open(Intent intent) {
		return Robolectric.buildActivity(Pub_Demands_Activity.class, intent).setup().get();
	}

	private Pub_Demands_Activity openNew() {
		// The name extra holds two category parts joined by a dash, which are stored as
		// categoryBigName and categoryName. The id extra is stored as requestCode, as the publish
		// test checks.
		return open(new Intent(app, Pub_Demands_Activity.class).putExtra("name", "服务-质量检测咨询").putExtra("id", "901"));
	}

	/** Picks a place through the address screen, started once and for its result. */
	private static void pickPlace(Activity a, int control) {
		ShadowActivity shadow = shadowOf(a);
		a.findViewById(control).performClick();
		ShadowActivity.IntentForResult place = shadow.getNextStartedActivityForResult();
		assertEquals(Access_addressActivity.class.getName(), place.intent.getComponent().getClassName());
		assertEquals(4, place.requestCode);
		// Robolectric also records a start-for-result among the plain started intents. One
		// non-null entry followed by null therefore shows that the tap launched exactly one
		// activity.
		assertNotNull(shadow.getNextStartedActivity());
		assertNull(shadow.getNextStartedActivity());
		// Hands back the place as the address screen would. Latitude and longitude are strings,
		// stored later as lat and lon.
		shadow.receiveResult(place.intent, Activity.RESULT_OK, new Intent().putExtra("User_address", "天津市北辰区")
				.putExtra("latitude", "39.2").putExtra("longitude", "117.1"));
	}

	@Test
	public void publishSendsTextPhotoVoiceAndPickedPlaceThenOpensTheDemand() throws Exception {
		String me = newUser("13900000001", "123456", "张三");
		logIn(app, "13900000001", "123456");
		Pub_Demands_Activity a = openNew();
		ShadowActivity shadow = shadowOf(a);
		assertEquals("服务-质量检测咨询", text(a, R.id.xuqiuname_change));
		pickPlace(a, R.id.bt_map);
		assertEquals("天津市北辰区", text(a, R.id.tv_starting));

		// The first photo slot starts Pub_Demands_B_Activity for result. That screen picks from
		// the gallery, and its result is relayed back by hand below.
		a.findViewById(R.id.iv_photo1).performClick();
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		Pub_Demands_B_Activity b = Robolectric.buildActivity(Pub_Demands_B_Activity.class, album.intent).setup().get();
		b.findViewById(R.id.iv_photo1).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(b).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The gallery answer is a file URI in the cache directory holding the PNG bytes.
		File picked = new File(app.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), PNG);
		shadowOf(b).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		b.findViewById(R.id.bt_publish).performClick();
		// Relays B's result code and intent to the first screen, as the system does when B
		// finishes.
		shadow.receiveResult(album.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		// With a photo chosen, the pager is shown and the placeholder image is hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_photo).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.iv_photos).getVisibility());

		View record = a.findViewById(R.id.record_button);
		// Holding the record button for two seconds of looper time before releasing it counts as a
		// recording, which reveals the playback control.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.playback).getVisibility());
		// The microphone is a host: the recording it made is handed in where the code keeps it.
		File voice = new File("/sdcard/peipei1.m4a");
		// The parent directory may not exist in the test file system, so it is created before the
		// three bytes are written.
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), new byte[] { 7, 7, 7 });

		((TextView) a.findViewById(R.id.et_needsname)).setText("检测混凝土强度");
		((TextView) a.findViewById(R.id.et_content)).setText("三天内上门检测");
		a.findViewById(R.id.bt_publish).performClick();
		// Publishing uploads in the background; the await pumps the looper until the success
		// toast.
		await(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));

		// After publishing, the screen starts the detail screen. Its nendid extra is the id the
		// backend gave the new demand.
		Intent shown = shadow.getNextStartedActivity();
		assertEquals(PublicDemands_detail_Activity.class.getName(), shown.getComponent().getClassName());
		JSONObject stored = backend.demands.get(shown.getStringExtra("nendid"));
		// Fields are read in a fixed order so that one array comparison checks them all. A new
		// demand is expected to have status 847.
		String[] keys = { "title", "content", "address", "lon", "lat", "requestCode", "categoryBigName", "categoryName", "status", "userID" };
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = stored.getString(keys[i]);
		}
		assertArrayEquals(new String[] { "检测混凝土强度", "三天内上门检测", "天津市北辰区", "117.1", "39.2", "901", "服务", "质量检测咨询", "847", me },
				values);
		// The detail intent carries longitude, latitude, code and the dashed category name, joined
		// here to check all four at once.
		assertEquals("117.1 39.2 901 服务-质量检测咨询", shown.getStringExtra("lonAfter") + " " + shown.getStringExtra("latAfter") + " "
				+ shown.getStringExtra("code") + " " + shown.getStringExtra("name"));
		// Each stored picture and voice entry holds a filePath URL. Reading it back must give
		// exactly the uploaded bytes.
		try (InputStream in = new URL(stored.getJSONArray("pics").getJSONObject(0).getString("filePath")).openStream()) {
			assertArrayEquals(PNG, in.readAllBytes());
		}
		try (InputStream in = new URL(stored.getJSONArray("mp3s").getJSONObject(0).getString("filePath")).openStream()) {
			assertArrayEquals(new byte[] { 7, 7, 7 }, in.readAllBytes());
		}
		// Publishing also writes one local row whose id and title match the stored demand.
		List<MyOrder> rows = new MyOrderDBHelper(app).query();
		assertEquals(1, rows.size());
		assertEquals(stored.getString("id") + " 检测混凝土强度", rows.get(0).getId() + " " + rows.get(0).getTitle());
		assertTrue(a.isFinishing());
	}

	@Test
	public void publishRefusesInTheCodesOrderAndBackAsksOnlyWithUnsavedText() {
		newUser("13900000001", "123456", "张三");
		logIn(app, "13900000001", "123456");
		// With nothing typed, the back key finishes the screen at once and shows no dialog.
		Pub_Demands_Activity empty = openNew();
		empty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(empty.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Pub_Demands_Activity a = openNew();
		// Each tap fixes one more field, so each toast shows which check runs next: place, then
		// name, then details, then special characters.
		View publish = a.findViewById(R.id.bt_publish);
		publish.performClick();
		assertEquals("请点击地址图标选择地址", ShadowToast.getTextOfLatestToast());
		pickPlace(a, R.id.tv_starting);
		publish.performClick();
		assertEquals("请输入需求名称", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.et_needsname)).setText("泵车/配件");
		publish.performClick();
		assertEquals("请输入需求详情", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.et_content)).setText("急需");
		publish.performClick();
		assertEquals("需求名称或内容包含特殊字符", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.et_needsname)).setText("泵车配件");
		// The backend answers the insert with a failure message. The screen toasts it, closes its
		// progress dialog and stores nothing.
		backend.on("AppRequest!insert", r -> Backend.fail("发布失败"));
		publish.performClick();
		await(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(backend.demands.all.isEmpty());

		// With text now entered, the back button asks first, and the negative button is the one
		// that leaves.
		a.findViewById(R.id.iv_bmfw_wxfu_back).performClick();
		assertFalse(a.isFinishing());
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void editFromMyDemandsLoadsTheDemandAndSavesTheNewText() throws Exception {
		String me = newUser("13900000001", "123456", "张三");
		logIn(app, "13900000001", "123456");
		// Publishes with status 850 and an old end date, then adds one picture and one voice entry
		// by hand. keepFile makes the picture's URL servable.
		JSONObject param = publishDemand(me, "899", "旧标题", "content", "旧内容", "address", "天津市", "endDate", "2015-06-30",
				"status", "850");
		String id = param.getString("id");
		backend.keepFile("old.png", PNG);
		backend.demands.get(id).getJSONArray("pics").put(new JSONObject().put("filePath", "http://app.example/upload/old.png"));
		backend.demands.get(id).getJSONArray("mp3s").put(new JSONObject().put("filePath", "http://app.example/upload/old.m4a"));
		// The local row as publishing stored it.
		String[] keys = ("bidNum categoryBigName registerDate endDate webUserPhone type disableFlag id operID categoryName title "
				+ "webUserRealName page bidFlag lat pubDate lon commentMark webUserPoints requestCode status miles submitButtonFlag "
				+ "webUserPicPath updateDate content userID address operName mp3Path").split(" ");
		Object[] values = new Object[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = param.getString(keys[i]);
		}
		// The local row is built by reflection through the MyOrder constructor that takes every
		// key as a String. The key list must therefore match that constructor's parameters one for
		// one and in order.
		Class<?>[] types = new Class<?>[keys.length];
		Arrays.fill(types, String.class);
		MyOrderDBHelper db = new MyOrderDBHelper(app);
		db.insert(MyOrder.class.getConstructor(types).newInstance(values), new Handler());

		Activity list = Robolectric.setupActivity(Activity.class);
		// Taps edit on the adapter's first row, as the my-demands list does. The intent it starts
		// opens the publish screen for that demand.
		new MyDemandAdapter(db.query(), list).getView(0, null, null).findViewById(R.id.bt_editstate).performClick();
		Pub_Demands_Activity a = open(shadowOf(list).getNextStartedActivity());
		AutoScrollViewPager photos = (AutoScrollViewPager) a.findViewById(R.id.iv_photo);
		// The demand loads in the background. The pager gets an adapter only after the pictures
		// arrive, and one picture gives one page.
		await(() -> photos.getAdapter() != null);
		assertEquals(1, photos.getAdapter().getCount());
		assertEquals("服务-搅拌车维修 旧标题 旧内容 天津市", text(a, R.id.xuqiuname_change, R.id.et_needsname, R.id.et_content, R.id.tv_starting));
		// The recording it has plays without a new one.
		List<DataSource> played = new CopyOnWriteArrayList<>();
		// Records every data source the shadow player prepares and reports a 3000 ms clip, so the
		// test can see which URL was played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		View playback = a.findViewById(R.id.playback);
		assertEquals(View.VISIBLE, playback.getVisibility());
		playback.performClick();
		// Waits until the player has been given the stored voice's URL.
		await(() -> played.contains(DataSource.toDataSource("http://app.example/upload/old.m4a")));

		((TextView) a.findViewById(R.id.et_needsname)).setText("新标题");
		((TextView) a.findViewById(R.id.et_content)).setText("新内容");
		a.findViewById(R.id.bt_publish).performClick();
		await(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject stored = backend.demands.get(id);
		// After saving, the stored demand has the new text, status 847 and still one picture. The
		// local row follows with the same title and status.
		assertEquals("新标题 新内容 847 1", stored.getString("title") + " " + stored.getString("content") + " "
				+ stored.getString("status") + " " + stored.getJSONArray("pics").length());
		assertEquals("新标题 847", db.query().get(0).getTitle() + " " + db.query().get(0).getStatus());

		Intent shown = shadowOf(a).getNextStartedActivity();
		// The detail screen opened after the save loads the demand and shows the same category
		// name.
		PublicDemands_detail_Activity detail = Robolectric.buildActivity(PublicDemands_detail_Activity.class, shown).setup().get();
		await(() -> "新标题".equals(text(detail, R.id.public_tv_title)));
		assertEquals("服务-搅拌车维修", text(detail, R.id.lei_name));
	}

	@Test
	public void editSavesAndClosesEvenWhenTheDemandDidNotLoad() throws Exception {
		String me = newUser("13900000001", "123456", "张三");
		logIn(app, "13900000001", "123456");
		String id = publish(me, "899", "旧标题", "address", "天津市");
		// findRequest answers with HTML instead of JSON, so loading fails and only the intent
		// extras fill the form.
		backend.on("AppRequest!findRequest", r -> "<html>error</html>");
		Pub_Demands_Activity a = open(new Intent(app, Pub_Demands_Activity.class).putExtra("id", "899").putExtra("articleId", id)
				.putExtra("articleTitle", "旧标题").putExtra("articleContent", "臂架漏油").putExtra("Place", "天津市")
				.putExtra("Lat", "39.1").putExtra("Lon", "117.2").putExtra("name", "服务-搅拌车维修"));
		// Waits for the load's progress dialog to close before editing.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		((TextView) a.findViewById(R.id.et_needsname)).setText("新标题");
		a.findViewById(R.id.bt_publish).performClick();
		await(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The save still reaches the backend under the given articleId, and the screen closes.
		assertEquals("新标题", backend.demands.get(id).getString("title"));
		assertTrue(a.isFinishing());
	}
}
