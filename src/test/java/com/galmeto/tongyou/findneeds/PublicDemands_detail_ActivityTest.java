/*
 * Tests the public demand detail screen for a service category. A helper creates the publisher
 * with speciality 917, a second specialist with 916 at the same spot, logs the publisher in and
 * publishes in category 901. open passes the viewer's position, the category code and name as
 * extras. The tests check the shown fields, photos, voice, dialer and the specialists sorted by
 * distance, then paging in the photo browser and the home button. They also check the
 * hidden-phone, no-media, no-specialist state and leaving while the voice loads.
 */
package com.galmeto.tongyou.findneeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.galmeto.tongyou.publishneeds.Pub_Demands_ActivityTest;
import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.MainTabActivity;
import com.welvaria.tongyou.PhotoBrowser;
import com.welvaria.tongyou.R;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PublicDemands_detail_ActivityTest extends BackendTest {
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** The publisher (speciality 917, 质量检测咨询) logs in and publishes in that category; gives the demand's id. */
	private String publish(String hideFlag) {
		String me = newUser("13700000001", "123456", "张三");
		call("WebUser!updateUser", "id", me, "hideFlag", hideFlag, "shanChangCode", "917", "Lon", "117.2", "Lat", "39.1");
		// This 916 specialist sits at the viewer's own position, yet is not expected in the list,
		// which the two-row count in the first test relies on.
		call("WebUser!updateUser", "id", newUser("13700000004", "123456", "别师傅"), "shanChangCode", "916", "Lon", "117.2", "Lat", "39.1");
		logIn(RuntimeEnvironment.getApplication(), "13700000001", "123456");
		return publish(me, "901", "检测强度", "content", "三天内", "address", "天津市", "endDate", "2015-06-30");
	}

	private static PublicDemands_detail_Activity open(String id) {
		return Robolectric.buildActivity(PublicDemands_detail_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), PublicDemands_detail_Activity.class).putExtra("nendid", id)
						.putExtra("lonAfter", "117.2").putExtra("latAfter", "39.1").putExtra("code", "901")
						.putExtra("name", "服务-质量检测咨询")).setup().get();
	}

	@Test
	public void showsTheDemandItsPhotosVoiceAndMatchingSpecialistsNearestFirst() throws Exception {
		call("WebUser!updateUser", "id", newUser("13700000002", "123456", "远师傅"), "shanChangCode", "917", "Lon", "118.5", "Lat", "40.2");
		call("WebUser!updateUser", "id", newUser("13700000003", "123456", "近师傅"), "shanChangCode", "917", "Lon", "117.21", "Lat", "39.11");
		String id = publish("1100");
		JSONObject stored = backend.demands.get(id);
		for (String name : new String[] { "a.png", "b.png", "v.m4a" }) {
			// Every name gets the same PNG bytes from the backend; for the m4a only its address
			// matters, since the player shadow is given its length separately.
			backend.keepFile(name, Pub_Demands_ActivityTest.PNG);
			// Names ending in png go to the photo list and the m4a to the voice list, giving two
			// photos and one voice note.
			stored.getJSONArray(name.endsWith("png") ? "pics" : "mp3s").put(new JSONObject().put("filePath", "http://app.example/upload/" + name));
		}
		PublicDemands_detail_Activity a = open(id);
		ListView gold = (ListView) a.findViewById(R.id.public_GoldMedal);
		ImageView photo = (ImageView) a.findViewById(R.id.headViewPager);
		// Two rows means only the two other 917 specialists. The publisher also has 917 at the
		// viewer's spot and is not expected, nor is the 916 specialist.
		await(() -> gold.getAdapter().getCount() == 2 && photo.getDrawable() != null && !text(a, R.id.public_tv_title).isEmpty());

		assertEquals("服务-质量检测咨询 检测强度 三天内 天津市 张三 13700000001", text(a, R.id.lei_name, R.id.public_tv_title,
				R.id.public_tv_content, R.id.public_tv_address, R.id.public_user_name, R.id.public_phone));
		assertEquals(View.GONE, shown(a, R.id.no_data_gold));
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			View row = gold.getAdapter().getView(i, null, gold);
			rows.append(text(row, R.id.name)).append(' ')
					.append(text(row, R.id.xiuqiu_juli)).append(' ');
		}
		// 近师傅 is 0.01° off in both latitude and longitude, about 1.11 km north and 0.86 km east at
		// this latitude, so about 1.4 km away, and is listed first.
		assertEquals("近师傅 1.4km 远师傅 165.4km ", rows.toString());

		// Registered before the click so the player shadow knows this address as a 3000 ms clip.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://app.example/upload/v.m4a"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		a.findViewById(R.id.public_fayuyin).performClick();
		assertEquals("正在收听...", text(a, R.id.public_fayuyin_title));
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return text(a, R.id.public_fayuyin_title).equals("点击收听");
		});
		a.findViewById(R.id.call_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// The dialer gets the publisher's number because this test's hideFlag 1100 is expected to
		// leave it shown.
		assertEquals(Intent.ACTION_DIAL + " tel:13700000001", dial.getAction() + " " + dial.getDataString());
		photo.performClick();
		Intent browse = shadowOf(a).getNextStartedActivity();
		assertEquals(Arrays.asList("http://app.example/upload/a.png", "http://app.example/upload/b.png"),
				browse.getStringArrayListExtra("url"));
		PhotoBrowser browser = Robolectric.buildActivity(PhotoBrowser.class, browse).setup().get();
		assertEquals(2, ((ViewGroup) browser.findViewById(R.id.initIndicator)).getChildCount());
		ViewPager pages = browser.findViewById(R.id.headViewPager);
		// Walking to page 6 with two photos and still finding a page on each side requires the
		// adapter to offer more pages than there are photos.
		for (int page = 1; page <= 6; page++) {
			pages.setCurrentItem(page, false);
		}
		assertEquals(3, pages.getChildCount()); // the page shown and one on each side

		a.findViewById(R.id.public_quest_homeback).performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The home button must both start the main tab screen and close this one.
		assertTrue(a.isFinishing());
	}

	@Test
	public void aHiddenPhoneAndNoPhotoVoiceOrSpecialistAreShownAsSuch() {
		PublicDemands_detail_Activity a = open(publish("1101"));
		await(() -> !text(a, R.id.public_tv_title).isEmpty());
		// hideFlag 1101 is expected to show 保密, and a demand without voice notes shows the
		// no-audio text.
		assertEquals("保密 无音频数据", text(a, R.id.public_phone, R.id.public_fayuyin_title));
		assertEquals(View.GONE, shown(a, R.id.call_phone));
		assertEquals(View.GONE, shown(a, R.id.public_fayuyin));
		// With no photo the picture area is hidden and its empty note shown.
		assertEquals(View.GONE, shown(a, R.id.ad_view));
		assertEquals(View.VISIBLE, shown(a, R.id.err));
		assertEquals(View.VISIBLE, shown(a, R.id.no_data_gold));
	}

	@Test
	public void backWhileTheVoiceIsStillLoadingLeavesWithoutACrash() throws Exception {
		String id = publish("1100");
		// No media info is registered for this address here, so the voice note is still loading
		// when the back key arrives.
		backend.demands.get(id).getJSONArray("mp3s").put(new JSONObject().put("filePath", "http://app.example/upload/v.m4a"));
		PublicDemands_detail_Activity a = open(id);
		await(() -> !text(a, R.id.public_tv_title).isEmpty());
		assertEquals("[]", backWhileTheVoiceLoads(a, R.id.public_fayuyin,
				() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))).toString());
	}
}
