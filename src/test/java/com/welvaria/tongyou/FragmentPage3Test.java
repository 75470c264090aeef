/*
 * Opens the main screen's third tab and checks its four category headers, of which only one grid
 * shows at a time; the open header's arrow uses cometowangxia and the others use cometo. Tapping a
 * cell starts DeliveryManActivity with the category id and a section-prefixed name.
 */
package com.welvaria.tongyou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import android.widget.*;

import com.galmeto.tongyou.findneeds.DeliveryManActivity;

import org.junit.Test;
import org.robolectric.*;

public class FragmentPage3Test extends BackendTest {
	@Test
	public void aHeaderOpensItsGridAloneAndACellOpensTheMapOfThatCategory() {
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(2).performClick();
		int[] grids = { R.id.gridview_1, R.id.gridview_2, R.id.gridview_3, R.id.gridview_4 };
		int[] arrows = { R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4 };
		// The first grid starts open.
		assertOpen(main, grids, arrows, 0);

		// Tapping the third header opens its grid and closes the first.
		main.findViewById(R.id.relative3).performClick();
		assertOpen(main, grids, arrows, 2);
		GridView grid = (GridView) main.findViewById(R.id.gridview_3);
		// The grid fills only after a while, so the test waits until a cell at index 3 exists.
		await(() -> grid.getChildCount() > 3);
		assertEquals("车载泵", text(grid.getChildAt(3), R.id.pub_textview));
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(DeliveryManActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("937", map.getStringExtra("id"));
		assertEquals("二手-车载泵", map.getStringExtra("name"));
	}

	/**
	 * For each of the four indexes, asserts VISIBLE and cometowangxia only for index open and GONE
	 * and cometo for the rest; both arrays must have the same length.
	 */
	private static void assertOpen(MainTabActivity main, int[] grids, int[] arrows, int open) {
		for (int i = 0; i < grids.length; i++) {
			assertEquals(i == open ? View.VISIBLE : View.GONE, main.findViewById(grids[i]).getVisibility());
			ImageView arrow = (ImageView) main.findViewById(arrows[i]);
			assertEquals(i == open ? R.drawable.cometowangxia : R.drawable.cometo,
					shadowOf(arrow.getDrawable()).getCreatedFromResId());
		}
	}
}
