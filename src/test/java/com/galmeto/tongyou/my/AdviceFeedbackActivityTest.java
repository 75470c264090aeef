/*
 * Checks the feedback screen. An empty submission only shows a prompt and stores nothing, while a
 * filled one stores the text with the logged-in user's id, thanks the user and closes the screen.
 */
package com.galmeto.tongyou.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AdviceFeedbackActivityTest extends BackendTest {
	@Test
	public void feedbackIsStoredWithTheUserAndThanked() {
		// This instance is only built, not set up, to get a context for writing the stored login
		// before the real screen starts. That login is JSON whose data id is 7.
		AdviceFeedbackActivity activity = Robolectric.buildActivity(AdviceFeedbackActivity.class).get();
		activity.getSharedPreferences("TY", 0).edit().putString("User", "{\"success\":true,\"data\":{\"id\":\"7\"}}").commit();
		// A second, fully set-up instance reads the stored login when it is created.
		activity = Robolectric.setupActivity(AdviceFeedbackActivity.class);

		activity.findViewById(R.id.bt_regist).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.site.suggestions.isEmpty());

		((EditText) activity.findViewById(R.id.et_psd_again)).setText("希望增加语音搜索");
		activity.findViewById(R.id.bt_regist).performClick();
		// The lambda needs an effectively final variable, and activity was reassigned above.
		final AdviceFeedbackActivity screen = activity;
		await(() -> screen.isFinishing());
		assertEquals("谢谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The stored suggestion must carry the id 7 from the login saved at the start.
		assertEquals("7", backend.site.suggestions.get(0).optString("userID"));
		assertEquals("希望增加语音搜索", backend.site.suggestions.get(0).optString("content"));
	}
}
