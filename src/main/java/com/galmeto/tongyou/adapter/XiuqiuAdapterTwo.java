/*
 * Shows Demand entries with the poster's image, title, content, date, distance and a bid marker.
 * Each getView inflates item_xiuqiu anew. The image, date and distance are filled only when
 * present and valid; the bid marker's visibility is set either way on every row.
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
import com.welvaria.tongyou.entity.Demand;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 找需求列表（某一类别附近的需求）的Adapter
 */
public class XiuqiuAdapterTwo extends BaseAdapter {
	private List<Demand> map;//数据集合
	private Context mcontext;//上下文
	private ImageLoader mImageLoader;

	public XiuqiuAdapterTwo(List<Demand> map, Context mcontext) {
		super();
		this.map = map;
		this.mcontext = mcontext;
		mImageLoader = new ImageLoader(mcontext);
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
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
		// convertView is ignored; a new row is inflated each time.
		View view = LayoutInflater.from(mcontext).inflate(R.layout.item_xiuqiu, null);
		ImageView xuqiu_articleImg = (ImageView) view.findViewById(R.id.xuqiu_articleImg);//发布人头像
		TextView xiuqiu_articleTitle = (TextView) view.findViewById(R.id.xiuqiu_articleTitle);
		TextView xiuqiu_articleContent = (TextView) view.findViewById(R.id.xiuqiu_articleContent);
		TextView xiuqiu_createTime = (TextView) view.findViewById(R.id.xiuqiu_createTime);
		TextView xiuqiu_juli = (TextView) view.findViewById(R.id.xiuqiu_juli);
		TextView xiuqiu_flag = (TextView) view.findViewById(R.id.xiuqiu_flag);
		Demand demand = map.get(position);

		try {
			// A null or empty image address skips the load.
			if (!TextUtils.isEmpty(demand.getXuqiu_articleImg())) {
				mImageLoader.DisplayImage(demand.getXuqiu_articleImg(), xuqiu_articleImg, false);
			}
		} catch (Exception e) {
		}
		xiuqiu_articleTitle.setText(demand.getXiuqiu_articleTitle());
		xiuqiu_articleContent.setText(demand.getXiuqiu_articleContent());
		try {
			// 只显示发布日期
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(demand.getXiuqiu_createTime());
			xiuqiu_createTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
		} catch (Exception e) {
		}
		// 距离（公里），不知道位置时为空
		if (!TextUtils.isEmpty(demand.getXiuqiu_juli())) {
			// The distance gets a km suffix, so "1.5" shows "1.5km".
			xiuqiu_juli.setText(demand.getXiuqiu_juli() + "km");
		}
		// bidFlag为"2"表示已经投过标
		if ("2".equals(demand.getXiuqiu_flag())) {
			xiuqiu_flag.setVisibility(View.VISIBLE);
		} else {
			xiuqiu_flag.setVisibility(View.GONE);
		}
		return view;
	}
}
