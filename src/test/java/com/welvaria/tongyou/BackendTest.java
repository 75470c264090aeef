package com.welvaria.tongyou;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Runs the app under Robolectric against a fresh backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend(0).start().useAsProxy();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Leaves the stand-in reachable over https alone: a request the app makes over plain http fails from here on. */
	protected static void httpsOnly() {
		System.setProperty("http.proxyPort", "1");
	}

	/**
	 * Taps play; while the player's worker is still looking the voice up, goes back; then lets the lookup end and
	 * gives what the worker threw.
	 */
	protected static List<Throwable> backWhileTheVoiceLoads(Activity activity, int play, Runnable back) throws InterruptedException {
		CountDownLatch loading = new CountDownLatch(1), loaded = new CountDownLatch(1);
		Thread[] worker = new Thread[1];
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			worker[0] = Thread.currentThread();
			loading.countDown();
			try {
				loaded.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			activity.findViewById(play).performClick();
			assertTrue(loading.await(5, TimeUnit.SECONDS));
			back.run();
			assertTrue(activity.isFinishing());
			loaded.countDown();
			worker[0].join(5000);
			assertFalse(worker[0].isAlive());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		return thrown;
	}

	/** Presses a button of the dialog shown last, as a user does. */
	protected static void answerDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while requests go on in the background. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not reached in 10 s");
	}

	/** Posts an action (e.g. "WebUser!login") with its parameters to the stand-in, as the app does, and gives the answer. */
	protected static JSONObject call(String action, String... namesAndValues) {
		try {
			return new JSONObject(post(action, namesAndValues));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers a user with the SMS code sent to the phone and, unless realName is null, names the user; gives the user's id. */
	protected String newUser(String phone, String password, String realName) {
		try {
			call("WebUser!sms", "phone", phone, "signType", "0");
			String id = call("WebUser!register", "phone", phone, "password", password, "loginName",
					realName == null ? phone : realName, "code", backend.users.lastCode(phone)).getJSONObject("data").getString("id");
			if (realName != null) {
				call("WebUser!updateUser", "id", id, "realName", realName);
			}
			return id;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in as the app's login does (TY "User" = the answer, TY "picPath"); gives the user's id. */
	protected static String logIn(Context context, String phone, String password) {
		try {
			String answer = post("WebUser!login", "phone", phone, "password", password);
			JSONObject data = new JSONObject(answer).getJSONObject("data");
			context.getSharedPreferences("TY", Context.MODE_PRIVATE).edit().putString("User", answer)
					.putString("picPath", data.getString("picPath")).commit();
			return data.getString("id");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Publishes a demand as userID with the category and title given: by default "臂架漏油" in 天津 (117.2, 39.1), open
	 * (847) till 2030-01-01 00:00:00; the trailing name/value pairs replace or add fields. Gives the answer's demand.
	 */
	protected static JSONObject publishDemand(String userID, String requestCode, String title, String... namesAndValues) {
		Map<String, String> fields = new LinkedHashMap<>();
		String[] defaults = { "title", title, "userID", userID, "requestCode", requestCode, "content", "臂架漏油", "address", "天津",
				"lon", "117.2", "lat", "39.1", "endDate", "2030-01-01 00:00:00", "status", "847" };
		for (String[] pairs : new String[][] { defaults, namesAndValues }) {
			for (int i = 0; i < pairs.length; i += 2) {
				fields.put(pairs[i], pairs[i + 1]);
			}
		}
		List<String> flat = new ArrayList<>();
		fields.forEach((name, value) -> {
			flat.add(name);
			flat.add(value);
		});
		try {
			return call("AppRequest!insert", flat.toArray(new String[0])).getJSONObject("data");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Publishes a demand as {@link #publishDemand} does; gives its id. */
	protected static String publish(String userID, String requestCode, String title, String... namesAndValues) {
		try {
			return publishDemand(userID, requestCode, title, namesAndValues).getString("id");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the head or foot of an earlier pull fold back, then drags the PullToRefreshLayout down (dy > 0) or up and lets go. */
	protected static void pull(View refreshView, float dy) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		long t = SystemClock.uptimeMillis();
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 800 + dy, 0));
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 800 + dy, 0));
	}

	/** The texts of the TextViews with these ids under root, joined by spaces. */
	protected static String text(View root, int... ids) {
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			texts[i] = ((TextView) root.findViewById(ids[i])).getText().toString();
		}
		return String.join(" ", texts);
	}

	/** The texts of the TextViews with these ids on the activity's screen, joined by spaces. */
	protected static String text(Activity activity, int... ids) {
		return text(activity.getWindow().getDecorView(), ids);
	}

	private static String post(String action, String... namesAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(namesAndValues[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("http://app.example/" + action + ".action").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
