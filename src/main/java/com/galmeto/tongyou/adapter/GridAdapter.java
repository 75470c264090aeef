/*
 * Feeds a grid from two parallel arrays, drawing the icon resource and the label at the same index
 * into each gridview_item cell.
 */
package com.galmeto.tongyou.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaria.tongyou.R;

public class GridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		LinearLayout.LayoutParams params;

		/**
		 * item must be at least as long as resource, because the count comes from resource alone
		 * and getView indexes both. A null resource array makes getCount throw.
		 */
		public GridAdapter(Context context, int[] resource, String[] item) {
			this.resource = resource;
			this.item = item;
			//用于加载Grid item的布局，尽量写在工具类的构造方法里，不重复加载
			mInflater = LayoutInflater.from(context);
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
		}

		private int[] resource;// 显示内容的数据源
		private String[] item;

		@Override
		public int getCount() {
			return resource.length;// 返回gv显示的数据条数
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource id, boxed as an Integer, not the label.
			return resource[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated for every position, and the passed convertView is
			// overwritten.
			convertView = mInflater.inflate(R.layout.gridview_item, null);
			TextView tv = (TextView) convertView.findViewById(R.id.textview_item);
			ImageView img = (ImageView) convertView.findViewById(R.id.img_item);
			tv.setText(item[position]);
			img.setImageResource(resource[position]);
			return convertView;
		}

	}
