/*
 * Checks the update button of the version screen against the backend. At first the button shows
 * the already-latest toast. Once the backend reports apkVersion 2, it asks in a dialog and, on the
 * positive answer, starts a view intent for the backend's apkUrl.
 */
package com.galmeto.tongyou.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class VersionIntroduceActivityTest extends BackendTest {
	@Test
	public void updateReportsTheLatestVersionOrOffersTheNewerOne() {
		VersionIntroduceActivity activity = Robolectric.setupActivity(VersionIntroduceActivity.class);
		assertEquals("版本号1.0", text(activity, R.id.v));

		activity.findViewById(R.id.update).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		// Raising the version the backend reports makes the next check find a newer build.
		backend.site.apkVersion = 2;
		activity.findViewById(R.id.update).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现新版本，是否下载？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(backend.site.apkUrl, download.getDataString());
	}
}
