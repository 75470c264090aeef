/*
 * Checks the category map screen. Demands are published in two categories, plus one 894 demand
 * that is then set to status 850. The map for category 894 must show the user's position first,
 * then the two open 894 demands in publishing order. Clicking a demand marker must open its detail
 * screen, and the list button must open the list with the category and the user's position as
 * extras.
 */
package com.galmeto.tongyou.findneeds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.widget.*;

import com.baidu.mapapi.map.MapView;
import com.welvaria.tongyou.BackendTest;
import com.welvaria.tongyou.R;

import org.junit.Test;
import org.robolectric.*;

public class DeliveryManActivityTest extends BackendTest {
	@Test
	public void marksTheCategorysOpenDemandsAroundTheUserAndOpensDetailOrList() {
		String publisher = newUser("13800000001", "123456", "张三");
		String near = publish(publisher, "894", "泵车配件急需", "lat", "34.76", "lon", "113.67");
		// This demand lies far from the others but in the same category; it is expected on the
		// map, so the map is not expected to filter by distance.
		publish(publisher, "894", "远处的泵车配件", "lat", "35.50", "lon", "114.50");
		publish(publisher, "895", "搅拌车配件", "lat", "34.75", "lon", "113.66");
		// The status change to 850 must keep this demand off the map, so only two demand markers
		// remain.
		call("AppRequest!updateStatus", "id", publish(publisher, "894", "已撤销", "lat", "34.75", "lon", "113.66"), "status", "850");

		DeliveryManActivity map = Robolectric.buildActivity(DeliveryManActivity.class,
				new Intent().putExtra("id", "894").putExtra("name", "配件-泵车配件")).setup().get();
		assertEquals("配件-泵车配件", text(map, R.id.tv_title));
		MapView view = (MapView) map.findViewById(R.id.mapView);
		await(() -> view.getChildCount() == 3);
		String[] titles = { "我的位置", "泵车配件急需", "远处的泵车配件" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) view.getChildAt(i)).getText().toString());
		}

		// Child 1 is the first demand marker, since child 0 is the user's own position.
		view.getChildAt(1).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(Demands_detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals(near, detail.getStringExtra("nendid"));
		assertEquals("配件-泵车配件", detail.getStringExtra("name"));

		map.findViewById(R.id.tv_list).performClick();
		Intent list = shadowOf(map).getNextStartedActivity();
		assertEquals(XiuqiuListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("894", list.getStringExtra("id"));
		assertEquals("配件-泵车配件", list.getStringExtra("name"));
		// Expected as three-decimal strings, so a change in how the screen formats its position
		// breaks these two checks.
		assertEquals("34.753", list.getStringExtra("lat"));
		assertEquals("113.662", list.getStringExtra("lon"));
	}
}
