/*
 * Tests the detail screen of a demand the logged-in user bid on, opened the way a row of the bid
 * list opens it. The screen loads the demand, its publisher and the ratings made for it. The
 * photo, avatar and phone each lead to another screen or the dialer, and leaving while the voice
 * note loads must not crash its worker. The second test covers a hidden phone, no photo, voice or
 * ratings, and demand ids that are unknown or empty, each of which ends in a failure toast.
 */
package com.galmeto.tongyou.my;

import static com.galmeto.tongyou.my.MyReceivingListActivityTest.choose;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.PhotoBrowser;
import com.welvaria.tongyou.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class Receiving_detail_ActivityTest extends BackendTest {
	/** Opens the bid's demand as a row of my bids does. */
	private static Activity open(String requestID) {
		// The category label shown is pName and cName joined by a dash.
		return Robolectric.buildActivity(Receiving_detail_Activity.class, new Intent().putExtra("requestid", requestID)
				.putExtra("bigname", "无").putExtra("smallname", "无").putExtra("pName", "配件").putExtra("cName", "搅拌站配件"))
				.setup().get();
	}

	@Test
	public void showsTheDemandItsPhotoVoiceNotePublisherAndRatings() throws Exception {
		String a = newUser("13800000001", "pw", "张三"), b = newUser("13800000002", "pw", "李四");
		// The speciality code that the publisher link later shows as 泵车维修.
		call("WebUser!updateUser", "id", a, "shanChangCode", "916");
		String d = publish(a, "893", "泵车配件");
		// Stores a one-byte file, so the photo address has something to serve.
		backend.keepFile("d.png", new byte[] { 1 });
		String photo = "http://app.example/upload/d.png";
		// Photo and voice entries are added directly to the stored demand.
		backend.demands.get(d).getJSONArray("pics").put(new JSONObject().put("filePath", photo));
		backend.demands.get(d).getJSONArray("mp3s").put(new JSONObject().put("filePath", "http://app.example/upload/v.mp3"));
		call("AppRequestBid!insert", "userID", b, "requestID", d);
		choose(d, b);
		// The publisher rates the bidder on this demand; this is the one rating row expected.
		call("AppRequestComment!insert", "userID", a, "requestID", d, "recUserID", b, "content", "干得好", "scores", "5");
		logIn(RuntimeEnvironment.getApplication(), "13800000002", "pw");

		Activity activity = open(d);
		ListView ratings = (ListView) activity.findViewById(R.id.seedlsit);
		// Ratings arrive after the screen opens, so the test waits for the row.
		await(() -> ratings.getCount() == 1);
		assertEquals("泵车配件", text(activity, R.id.tv_title));
		assertEquals("天津", text(activity, R.id.tv_address));
		assertEquals("配件-搅拌站配件", text(activity, R.id.lei_name));
		assertEquals("张三", text(activity, R.id.user_name));
		assertEquals("13800000001", text(activity, R.id.phone));
		// With a voice file the voice button shows; with a rating the comment header shows and the
		// empty text hides.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fayuyin).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_comment).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.err).getVisibility());
		// Lays out the list, so its first child exists.
		shadowOf(getMainLooper()).idle();
		View rating = ratings.getChildAt(0);
		assertEquals("干得好", text(rating, R.id.articleContent));

		activity.findViewById(R.id.headViewPager).performClick();
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoBrowser.class.getName(), photos.getComponent().getClassName());
		// The photo browser receives the list of photo addresses.
		assertEquals(List.of(photo), photos.getStringArrayListExtra("url"));
		activity.findViewById(R.id.iv_uploadpic).performClick();
		Intent publisher = shadowOf(activity).getNextStartedActivity();
		assertEquals(BidDetailActivity.class.getName(), publisher.getComponent().getClassName());
		assertEquals(a, publisher.getStringExtra("id"));
		// The avatar opens the profile screen with the publisher's id, speciality and address.
		assertEquals("擅长：泵车维修", publisher.getStringExtra("sc"));
		assertEquals("天津", publisher.getStringExtra("ad"));
		activity.findViewById(R.id.call_phone).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone button opens the dialer with the number as a tel: address.
		assertEquals("tel:13800000001", dial.getDataString());

		// Back while the voice note is still being prepared on its worker: the worker must not crash.
		assertEquals("[]", backWhileTheVoiceLoads(activity, R.id.fayuyin, () -> activity.findViewById(R.id.iv_bmfw_wxfu_back).performClick())
				.toString());
	}

	@Test
	public void hiddenPhoneNoPhotoNoVoiceNoRatingsAndAMissingDemand() throws Exception {
		String a = newUser("13800000001", "pw", "张三");
		call("WebUser!updateUser", "id", a, "hideFlag", "1101");
		backend.users.get(a).put("picPath", "upload/a.png"); // not an absolute address: no picture, no crash
		// Picture tasks run inline, so any exception they throw surfaces in the test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String d = publish(a, "893", "泵车配件");
		newUser("13800000002", "pw", "李四");
		logIn(RuntimeEnvironment.getApplication(), "13800000002", "pw");

		Activity activity = open(d);
		// The comment header hides once the empty ratings answer arrives, which shows the load has
		// finished.
		await(() -> activity.findViewById(R.id.tv_comment).getVisibility() == View.GONE);
		// The hide flag set above shows the phone as hidden and removes the call button.
		assertEquals("保密", text(activity, R.id.phone));
		assertEquals(View.GONE, activity.findViewById(R.id.call_phone).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.err).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.fayuyin).getVisibility());
		// With no voice file, the button hides and the title reads the no-audio text.
		assertEquals("无音频数据", text(activity, R.id.fayuyin_title));

		// An id that no demand has makes the screen toast and finish.
		Activity missing = open("999999");
		await(missing::isFinishing);
		assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
		// An empty id gives a different toast ending in "!", and it is already shown when setup
		// returns, with no wait.
		open("");
		assertEquals("数据请求失败!", ShadowToast.getTextOfLatestToast());
	}
}
