package com.welvaria.tongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetActivityTest extends BackendTest {
	@Test
	public void pushSwitchStoresTheChoiceAndStopsAndResumesPush() {
		SetActivity activity = Robolectric.setupActivity(SetActivity.class);
		ImageView push = (ImageView) activity.findViewById(R.id.button_push);
		SharedPreferences ty = activity.getSharedPreferences("TY", 0);

		push.performClick();
		assertEquals("true", ty.getString("Nc", ""));
		push.performClick();
		assertEquals("false", ty.getString("Nc", ""));
		assertTrue(JPushInterface.isPushStopped(activity));
		assertEquals(R.drawable.button_off, shadowOf(push.getDrawable()).getCreatedFromResId());
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(activity));
		assertEquals(R.drawable.button_on, shadowOf(push.getDrawable()).getCreatedFromResId());
	}
}
