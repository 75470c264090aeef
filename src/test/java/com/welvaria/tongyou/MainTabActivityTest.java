/*
 * Checks the four-tab main screen: each tab's label, and that clicking a tab fills realtabcontent
 * with only that tab's page and selects only that tab.
 */
package com.welvaria.tongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTabActivityTest extends BackendTest {
	@Test
	public void launcherOpensEachTabAndLeavesOnlyThatOneShown() {
		MainTabActivity activity = Robolectric.setupActivity(MainTabActivity.class);
		ViewGroup tabs = (ViewGroup) activity.findViewById(android.R.id.tabs);
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.realtabcontent);
		String[] labels = { "首页", "发需求", "找需求", "我的" };
		// marks[i] is a view found only on tab i's page. The home page's headViewPager is present
		// at launch.
		int[] marks = { R.id.headViewPager, R.id.layout1, R.id.relative1, R.id.wode_btn_tuichu };
		assertEquals(4, tabs.getChildCount());
		assertNotNull(content.findViewById(R.id.headViewPager));
		assertTrue(tabs.getChildAt(0).isSelected());

		// Visiting 1, 2, 3 and then 0 also checks that going back to the first tab removes the
		// pages of the others.
		for (int i : new int[] { 1, 2, 3, 0 }) {
			View tab = tabs.getChildAt(i);
			assertEquals(labels[i], text(tab, R.id.textview));
			tab.performClick();
			for (int j = 0; j < marks.length; j++) {
				if (j == i) {
					assertNotNull(labels[i], content.findViewById(marks[j]));
				} else {
					assertNull(labels[j], content.findViewById(marks[j]));
				}
				assertEquals(j == i, tabs.getChildAt(j).isSelected());
			}
		}
	}
}
