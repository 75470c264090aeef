/*
 * Rows are maps read by the keys webUserPicPath, webUserName, scores, content and commentDate.
 * Each field is set in its own try, so a missing key makes toString throw and blanks only that
 * field. The list is held by reference.
 */
package com.galmeto.tongyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaria.tongyou.R;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 用户收到的评价列表的Adapter（webUserName、content、scores、commentDate、webUserPicPath）
 */
public class JpfwspjAdapter extends BaseAdapter {
	private List<Map<String, Object>> map;
	private Context mcontext;
	private ImageLoader mImageLoader;

	public JpfwspjAdapter(List<Map<String, Object>> map, Context mcontext) {
		this.map = map;
		this.mcontext = mcontext;
		mImageLoader = new ImageLoader(mcontext);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new pj_item row is inflated for every position.
		View view = LayoutInflater.from(mcontext).inflate(R.layout.pj_item, null);
		ImageView ico = (ImageView) view.findViewById(R.id.ico);//评价人头像
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView score = (TextView) view.findViewById(R.id.score);
		TextView nr = (TextView) view.findViewById(R.id.nr);//评价内容
		TextView data = (TextView) view.findViewById(R.id.data);//评价日期

		try {
			mImageLoader.DisplayImage(map.get(position).get("webUserPicPath").toString(), ico, false);
		} catch (Exception e) {
		}
		try {
			name.setText(map.get(position).get("webUserName").toString());
		} catch (Exception e) {
		}
		try {
			// The score gets the suffix 分: a value 5 shows as "5分".
			score.setText(map.get(position).get("scores").toString() + "分");
		} catch (Exception e) {
		}
		try {
			nr.setText(map.get(position).get("content").toString());
		} catch (Exception e) {
		}
		try {
			// 只显示日期部分
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(map.get(position).get("commentDate").toString());
			data.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
		} catch (Exception e) {
		}
		return view;
	}
}
