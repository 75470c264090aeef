/*
 * Tests the web screen: it loads the URL given in the id extra, and its back button steps back
 * through the WebView's history while there is any and finishes the activity once none is left.
 */
package com.welvaria.tongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class XmsWebActivityTest extends BackendTest {
	@Test
	public void loadsTheUrlAndBackStepsThroughThePageHistoryBeforeClosing() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XmsWebActivity.class)
				.putExtra("id", "http://www.shop-portal.example/wap/news/index.do?type=app");
		XmsWebActivity activity = Robolectric.buildActivity(XmsWebActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.weburl);
		assertEquals("http://www.shop-portal.example/wap/news/index.do?type=app", shadowOf(web).getLastLoadedUrl());

		// The test forces canGoBack on Robolectric's WebView so that each branch of the back
		// button is taken in turn.
		shadowOf(web).setCanGoBack(true);
		activity.findViewById(R.id.iv_bmfw_wxfu_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		shadowOf(web).setCanGoBack(false);
		activity.findViewById(R.id.iv_bmfw_wxfu_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
