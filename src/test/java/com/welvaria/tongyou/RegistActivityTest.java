/*
 * Tests the registration screen against the test backend. register runs the whole path: it agrees
 * to the terms, enters the phone, requests a code, waits until the backend holds it, fills in the
 * rest and submits. The tests cover the terms checkbox gating the register button, the local and
 * server-side field checks, the countdown after a code request, a phone that is already taken, and
 * what each answer of the dialog after registering opens.
 */
package com.welvaria.tongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galmeto.tongyou.my.PersonalDataActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistActivityTest extends BackendTest {
	private static void type(RegistActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A finger's tap on the view, as the screen delivers it. */
	private static void tap(View view) {
		// performClick runs the listener even on a disabled view, while a dispatched touch clicks
		// only an enabled one. Both events share the down time t, the up comes 50 ms later, and
		// idling the main looper runs the click that the release posts.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asks for the code, fills the form with it, agrees to the terms and registers; gives the screen. */
	private RegistActivity register(String user, String phone) {
		RegistActivity a = Robolectric.setupActivity(RegistActivity.class);
		((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
		type(a, R.id.et_login_name, phone);
		a.findViewById(R.id.bt_getcode).performClick();
		// The code is read back from the backend, since no SMS reaches the test. Waiting for it
		// also makes sure the request finished before the form is submitted.
		await(() -> backend.users.lastCode(phone) != null);
		type(a, R.id.et_login_username, user);
		type(a, R.id.et_code, backend.users.lastCode(phone));
		type(a, R.id.et_psd, "pw");
		type(a, R.id.et_psd_again, "pw");
		a.findViewById(R.id.bt_regist).performClick();
		return a;
	}

	@Test
	public void registersLogsInAndOffersPersonalDataThenSyncs() throws Exception {
		httpsOnly();
		RegistActivity a = Robolectric.setupActivity(RegistActivity.class);
		CheckBox box = (CheckBox) a.findViewById(R.id.checkbox);
		Button regist = (Button) a.findViewById(R.id.bt_regist);
		tap(regist);
		assertNull(ShadowToast.getTextOfLatestToast());// not agreed yet: the tap does nothing
		box.setChecked(true);
		// Checking the box opens the TKActivity terms screen and relabels the button.
		assertEquals(TKActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("注册", regist.getText().toString());
		tap(regist);
		assertEquals("用户名不能为空，请重新输入！", ShadowToast.getTextOfLatestToast());
		// Unchecking the box brings back the label that asks for agreement first.
		box.setChecked(false);
		assertEquals("同意协议才能注册", regist.getText().toString());

		a = register("zhao", "13800000011");
		SharedPreferences ty = a.getSharedPreferences("TY", 0);
		await(() -> ty.contains("User"));// stored as 请完善个人资料 shows
		JSONObject user = new JSONObject(ty.getString("User", "")).getJSONObject("data");
		assertEquals("13800000011", user.getString("phone"));
		assertEquals("zhao", backend.users.get(user.getString("id")).getString("loginName"));
		answerDialog(AlertDialog.BUTTON_POSITIVE);// 确定
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalDataActivity.class.getName(), next.getComponent().getClassName());
		// The positive answer opens PersonalDataActivity with flag "6" and finishes the
		// registration screen.
		assertEquals("6", next.getStringExtra("flag"));
		assertTrue(a.isFinishing());
		// The sync ends with tbsj, also for a user without bids.
		await(() -> ty.contains("tbsj"));
	}

	@Test
	public void codeAndFieldsAreCheckedAndATakenPhoneIsRefused() {
		RegistActivity a = Robolectric.setupActivity(RegistActivity.class);
		Button getcode = (Button) a.findViewById(R.id.bt_getcode);
		type(a, R.id.et_login_name, "12800000012");
		getcode.performClick();
		assertEquals("号码输入错误，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_login_name, "13800000012");
		getcode.performClick();
		// The countdown starts at 60, and a tick may pass before the await checks, so 59 is
		// accepted too.
		await(() -> getcode.getText().toString().equals("60秒后可重新发送")
				|| getcode.getText().toString().equals("59秒后可重新发送"));
		JSONObject sms = backend.users.sms.get(0);
		assertEquals("13800000012", sms.optString("phone"));
		assertEquals("0", sms.optString("signType"));
		// Idling 61 seconds of main-looper time runs out the countdown, which restores the
		// button's label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取验证码", getcode.getText().toString());

		a.findViewById(R.id.bt_regist).performClick();
		assertEquals("用户名不能为空，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_login_username, "qian");
		// Always picks a code other than the one sent: 1111 if 0000 was sent, otherwise 0000.
		type(a, R.id.et_code, sms.optString("code").equals("0000") ? "1111" : "0000");
		type(a, R.id.et_psd, "pw");
		type(a, R.id.et_psd_again, "pw");
		a.findViewById(R.id.bt_regist).performClick();
		await(() -> "注册失败验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));// the server checks the code
		type(a, R.id.et_code, sms.optString("code"));
		type(a, R.id.et_psd_again, "other");
		a.findViewById(R.id.bt_regist).performClick();
		// The password mismatch is caught locally, so the toast shows at once without await, and
		// no user has been created at any point.
		assertEquals("两次密码不一致，或者密码设置为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.users.byId.size());

		// Creates a user with this phone directly, so the next registration is refused by the
		// backend.
		newUser("13800000013", "x", null);
		register("sun", "13800000013");
		await(() -> "注册失败该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		RegistActivity b = register("li", "13800000014");
		await(() -> b.getSharedPreferences("TY", 0).contains("User"));
		answerDialog(AlertDialog.BUTTON_NEGATIVE);// 取消
		assertEquals(MainTabActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertTrue(b.isFinishing());
	}
}
