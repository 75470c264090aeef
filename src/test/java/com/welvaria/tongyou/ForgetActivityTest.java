/*
 * Drives the password-reset screen against the backend: it registers a user, asks for an SMS code,
 * submits a wrong code and then the real one, and checks that only the second submit changes the
 * stored password.
 */
package com.welvaria.tongyou;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetActivityTest extends BackendTest {
	@Test
	public void smsCodeAndNewPasswordTwiceChangeThePassword() throws Exception {
		newUser("13800000002", "old", "李四");
		httpsOnly();
		ForgetActivity activity = Robolectric.setupActivity(ForgetActivity.class);
		((EditText) activity.findViewById(R.id.et_login_name)).setText("13800000002");
		Button getcode = (Button) activity.findViewById(R.id.bt_getcode);
		getcode.performClick();
		// The button label turning into a countdown shows the code request reached the backend, so
		// lastCode can be read afterwards.
		await(() -> getcode.getText().toString().endsWith("秒后可重新发送"));
		String code = backend.users.lastCode("13800000002");
		((EditText) activity.findViewById(R.id.et_psd)).setText("new");
		((EditText) activity.findViewById(R.id.et_psd_again)).setText("new");

		((EditText) activity.findViewById(R.id.et_code)).setText(code.equals("0000") ? "1111" : "0000");
		// The wrong code always differs from the real one: if the sent code is "0000" the test
		// types "1111", otherwise it types "0000".
		activity.findViewById(R.id.bt_submit).performClick();
		await(() -> "修改失败验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));// the server checks the code

		((EditText) activity.findViewById(R.id.et_code)).setText(code);
		activity.findViewById(R.id.bt_submit).performClick();
		// Only a successful change closes the screen; the new password is then read from the
		// backend's user record.
		await(() -> activity.isFinishing());
		assertEquals("new", backend.users.byPhone("13800000002").getString("password"));
	}
}
