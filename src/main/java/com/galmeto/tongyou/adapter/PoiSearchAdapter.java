/*
 * Lists Baidu map PoiInfo search results, with one newly inflated row per result showing its name
 * and address. When the constructor's so is 0, the first row's name is prefixed with "[当前]" and
 * drawn in red.
 */
package com.galmeto.tongyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.welvaria.tongyou.R;

import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {
	private List<PoiInfo> map;// 数据集合
	private Context mcontext;// 上下文
	/**
	 * Only the value 0 matters: it turns on the first-row marker in getView.
	 */
	private int so;

	/**
	 * 构造方法
	 * 
	 * @param map
	 * @param mcontext
	 * @param so
	 */
	public PoiSearchAdapter(List<PoiInfo> map, Context mcontext ,int so) {
		super();
		this.map = map;
		this.mcontext = mcontext;
		this.so = so;
	}

	@Override
	public int getCount() {
		return map == null ? 0 : map.size();
	}

	@Override
	public Object getItem(int position) {
		return map == null ? 0 : map.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(mcontext).inflate(
				R.layout.poisearch_list_item, null);

		TextView title = (TextView) view.findViewById(R.id.ad);
		TextView adinfo = (TextView) view.findViewById(R.id.adinfo);
		

		// Only position 0 with so equal to 0 is marked. Rows are never recycled, so the red color
		// cannot leak into other positions.
		if(position ==0&&so ==0){
			

			title.setTextColor(Color.RED);

			title.setText("[当前]"+map.get(position).name);
			adinfo.setText((map.get(position).address));
		}else{
			title.setText(map.get(position).name);
			adinfo.setText((map.get(position).address));
		}


		return view;
	}
}
