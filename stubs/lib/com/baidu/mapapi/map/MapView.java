/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves; its map
 * renderer is not rebuilt. A plain view that shows each marker of its BaiduMap as its picture and
 * title, placed by latitude and longitude so that all of them fit; tapping one calls the map's
 * marker-click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(232, 237, 227));
	}

	public BaiduMap getMap() {
		return map;
	}

	void showMarkers() {
		removeAllViews();
		for (final Marker marker : map.markers) {
			TextView view = new TextView(getContext());
			view.setText(marker.getTitle());
			view.setTextSize(12);
			view.setTextColor(Color.BLACK);
			view.setGravity(Gravity.CENTER_HORIZONTAL);
			if (marker.options.icon != null) {
				view.setCompoundDrawablesWithIntrinsicBounds(0, marker.options.icon.resourceId, 0, 0);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (map.markerClickListener != null) {
						map.markerClickListener.onMarkerClick(marker);
					}
				}
			});
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int count = Math.min(getChildCount(), map.markers.size());
		if (count == 0) {
			return;
		}
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		for (int i = 0; i < count; i++) {
			minLat = Math.min(minLat, map.markers.get(i).getPosition().latitude);
			maxLat = Math.max(maxLat, map.markers.get(i).getPosition().latitude);
			minLon = Math.min(minLon, map.markers.get(i).getPosition().longitude);
			maxLon = Math.max(maxLon, map.markers.get(i).getPosition().longitude);
		}
		// Unlike the Baidu SDK, which places markers by the map's zoom and centre, this stub
		// stretches the markers' bounds over the view minus a margin of one eighth of the shorter
		// side. In an 800x400 view the margin is 50, so the westmost marker is centred at x=50.
		int width = right - left, height = bottom - top, margin = Math.min(width, height) / 8;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			double lat = map.markers.get(i).getPosition().latitude;
			double lon = map.markers.get(i).getPosition().longitude;
			int x = maxLon > minLon ? margin + (int) ((lon - minLon) / (maxLon - minLon) * (width - 2 * margin)) : width / 2;
			int y = maxLat > minLat ? margin + (int) ((maxLat - lat) / (maxLat - minLat) * (height - 2 * margin)) : height / 2;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
		}
	}
}
