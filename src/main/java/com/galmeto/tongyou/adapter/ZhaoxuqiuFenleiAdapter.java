/*
 * Shows category names, and a tap on one opens another screen with the id from idmap at the same
 * index. forwhat picks the target. 0 opens DeliveryManActivity with the name joined as
 * "hname-category". 1 opens Pub_Demands_Activity with the category as small class name and fname
 * as big class name. Any other value does nothing on tap.
 */
package com.galmeto.tongyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.tongyou.findneeds.DeliveryManActivity;
import com.galmeto.tongyou.publishneeds.Pub_Demands_Activity;
import com.welvaria.tongyou.R;

import java.util.List;

public class ZhaoxuqiuFenleiAdapter extends BaseAdapter {
	private List<String> map;//数据集合
	/**
	 * Parallel to map by index, so it needs at least as many entries as map.
	 */
	private List<String> idmap;//数据集合
	private Context mcontext;//上下文
	TextView title;
	Intent intent;
	int forwhat;
	String hname;
	String fname;
	
	/** 构造方法
	 * @param map
	 * @param mcontext
	 */
	public ZhaoxuqiuFenleiAdapter(List<String> map, List<String> idmap,int forwhat,Context mcontext,String hname,String fname) {
		super();
		this.map = map;
		this.idmap = idmap;
		this.forwhat = forwhat;
		this.mcontext = mcontext;
		this.hname = hname;
		this.fname = fname;
	}

	@Override
	public int getCount() {
		return map==null?0:map.size();
	}

	@Override
	public Object getItem(int position) {
		return map==null?0:map.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view= LayoutInflater.from(mcontext).inflate(R.layout.zhaoxuqiufenlei_item, null);
		// title is a field and is overwritten by each row, so it only ever refers to the last row
		// inflated.
		title = (TextView) view.findViewById(R.id.title);
		title.setText(map.get(position).toString());
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The field intent is always set to DeliveryManActivity, but it is started only
				// when forwhat is 0. The forwhat 1 branch uses its own local intent.
				intent =  new Intent(mcontext, DeliveryManActivity.class);
				if (forwhat == 0) 
				{
					intent.putExtra("id", idmap.get(position).toString());
					// For example, hname "A" and category "B" send the name "A-B".
					intent.putExtra("name", hname+"-"+map.get(position).toString());
					mcontext.startActivity(intent);	
				} else if (forwhat == 1) {
					
					Intent intent =  new Intent(mcontext, Pub_Demands_Activity.class);
					intent.putExtra("id", idmap.get(position).toString());
					intent.putExtra("smallClassName", map.get(position).toString());
					intent.putExtra("bigClassName", fname);
					mcontext.startActivity(intent);	
				}

			}
		});
		
		return view;
	}
}
