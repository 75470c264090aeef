/*
 * Opens the main screen's second tab, switches its header from the first section to the second,
 * and checks that the grid holds seven cells and that tapping one starts the publish form with the
 * section-prefixed name and the cell's id. The highlighted header is told apart by its jianjiao
 * background resource.
 */
package com.welvaria.tongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galmeto.tongyou.publishneeds.Pub_Demands_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FragmentPage2Test extends BackendTest {
	@Test
	public void aCellOfTheChosenTabOpensThePublishFormWithItsCategory() {
		MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		View parts = main.findViewById(R.id.layout1), services = main.findViewById(R.id.layout2);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// The first section starts highlighted.
		assertEquals(R.drawable.jianjiao, shadowOf(parts.getBackground()).getCreatedFromResId());

		services.performClick();
		assertEquals(R.drawable.jianjiao, shadowOf(services.getBackground()).getCreatedFromResId());
		// Choosing the second section moves the highlight off the first.
		assertNotEquals(R.drawable.jianjiao, shadowOf(parts.getBackground()).getCreatedFromResId());
		assertEquals(7, grid.getAdapter().getCount());
		// Cell 3 is built directly from the adapter rather than taken from the laid-out grid.
		View cell = grid.getAdapter().getView(3, null, grid);
		assertEquals("质量检测咨询", text(cell, R.id.pub_textview));
		grid.performItemClick(cell, 3, 3);

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Pub_Demands_Activity.class.getName(), next.getComponent().getClassName());
		// The name is the section label, a hyphen and the cell label.
		assertEquals("服务-质量检测咨询", next.getStringExtra("name"));
		assertEquals("901", next.getStringExtra("id"));
	}
}
