/*
 * Tests the settings screen. The push and sound switches store "true" or "false" in TY under Nc
 * and Audio and swap between button_on and button_off, and the push switch also stops and resumes
 * push in the stub. The cache row shows the size of the external cache and deletes it after its
 * dialog. The hotline row places a call after its dialog, and three rows open their own screens.
 */
package com.welvaria.tongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galmeto.tongyou.my.AdviceFeedbackActivity;
import com.galmeto.tongyou.my.VersionIntroduceActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetActivityTest extends BackendTest {
	@Test
	public void switchesStoreTheChoiceAndStopAndResumePush() {
		SetActivity activity = Robolectric.setupActivity(SetActivity.class);
		ImageView push = (ImageView) activity.findViewById(R.id.button_push);
		ImageView sound = (ImageView) activity.findViewById(R.id.button_Sound);
		SharedPreferences ty = activity.getSharedPreferences("TY", 0);

		push.performClick(); // on by default: the first tap turns it off
		assertEquals("false", ty.getString("Nc", ""));
		push.performClick();
		assertEquals("true", ty.getString("Nc", ""));
		// Turning push on resumes it, and turning it off stops it.
		assertFalse(JPushInterface.isPushStopped(activity));
		assertEquals(R.drawable.button_on, shadowOf(push.getDrawable()).getCreatedFromResId());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(activity));
		assertEquals(R.drawable.button_off, shadowOf(push.getDrawable()).getCreatedFromResId());

		sound.performClick();
		// Two taps return sound to its starting state, which is on.
		sound.performClick();
		assertEquals("true", ty.getString("Audio", ""));
		assertEquals(R.drawable.button_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void cacheShowsItsSizeAndIsClearedAfterTheDialog() throws Exception {
		SetActivity activity = Robolectric.buildActivity(SetActivity.class).get();
		File cached = new File(activity.getExternalCacheDir(), "page.bin");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[3 * 1024 * 1024]);
		out.close();
		// The file exists before this activity is set up, so its size is there to be read when the
		// screen opens.
		activity = Robolectric.setupActivity(SetActivity.class);
		TextView size = (TextView) activity.findViewById(R.id.huancun);
		// 3 * 1024 * 1024 bytes show as 3.0M, so the size is divided by 1024 twice and shown with
		// one decimal.
		assertEquals("3.0M", size.getText().toString());

		activity.findViewById(R.id.ql).performClick();
		// For both clearing and calling, the negative button is the one that goes ahead.
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(cached.exists());
		assertEquals("0.0M", size.getText().toString());
	}

	@Test
	public void hotlineIsCalledAfterTheDialogAndRowsOpenTheirScreens() {
		SetActivity activity = Robolectric.setupActivity(SetActivity.class);
		activity.findViewById(R.id.kfrx).performClick();
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		// rows and screens are parallel: rows[i] must open screens[i].
		int[] rows = { R.id.ab, R.id.advicefeedback, R.id.versionintroduce };
		Class<?>[] screens = { AboutTyActivity.class, AdviceFeedbackActivity.class, VersionIntroduceActivity.class };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
