/*
 * Shows GoldMedal entries with avatar, company name, strong category, address and distance. Each
 * getView inflates item_goldmedal anew. The avatar and distance are filled only when their values
 * are non-empty, so otherwise those views keep the layout's defaults.
 */
package com.galmeto.tongyou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaria.tongyou.R;
import com.welvaria.tongyou.entity.GoldMedal;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.util.List;

/**
 * 推荐的服务商（奖牌榜）列表的Adapter
 */
public class MyGoldMedalAdapter extends BaseAdapter {
	private List<GoldMedal> map;//数据集合
	private Context mcontext;//上下文
	private ImageLoader mImageLoader;

	public MyGoldMedalAdapter(List<GoldMedal> map, Context mcontext) {
		super();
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
		// convertView is ignored; each call builds a new row.
		View view = LayoutInflater.from(mcontext).inflate(R.layout.item_goldmedal, null);
		ImageView tx = (ImageView) view.findViewById(R.id.tx);//头像
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView sclx = (TextView) view.findViewById(R.id.sclx);//擅长类型
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		TextView xiuqiu_juli = (TextView) view.findViewById(R.id.xiuqiu_juli);
		GoldMedal gold = map.get(position);

		try {
			// A null or empty picPath skips the load, leaving the default image.
			if (!TextUtils.isEmpty(gold.getPicPath())) {
				mImageLoader.DisplayImage(gold.getPicPath(), tx, false);
			}
		} catch (Exception e) {
		}
		name.setText(gold.getCompanyName());
		// The category is prefixed with 擅长：.
		sclx.setText("擅长：" + gold.getShanChangCodeName());
		tv_address.setText(gold.getCompanyAddress());
		// An empty miles value leaves the distance text as in the layout; otherwise km is
		// appended, so "3.2" shows "3.2km".
		if (!TextUtils.isEmpty(gold.getMiles())) {
			xiuqiu_juli.setText(gold.getMiles() + "km");
		}
		return view;
	}
}
