/*
 * Adapter over a String array: each cell inflates gridview_cell and puts names[position] in its
 * TextView.
 */
package com.galmeto.tongyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvaria.tongyou.R;

/**
 * 大类目下各小类的格子，每格显示一个类名
 */
public class Dalei_gridviewAdapter extends BaseAdapter {
	private String[] names;//类名
	private Context mcontext;

	public Dalei_gridviewAdapter(String[] names, Context mcontext) {
		this.names = names;
		this.mcontext = mcontext;
	}

	@Override
	public int getCount() {
		// A null array gives no cells. getItem and getView index the array directly and rely on
		// count being 0 in that case.
		return names == null ? 0 : names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on each call.
		View view = LayoutInflater.from(mcontext).inflate(R.layout.gridview_cell, null);
		TextView pub_textview = (TextView) view.findViewById(R.id.pub_textview);
		pub_textview.setText(names[position]);
		return view;
	}
}
