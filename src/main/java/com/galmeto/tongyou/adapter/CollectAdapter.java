/*
 * Shows MyCollection entries as rows. Each getView inflates item_mycollect and fills the image,
 * title, content and date. The list is held by reference, so changes to it appear after
 * notifyDataSetChanged.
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
import com.welvaria.tongyou.entity.MyCollection;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.util.List;

/**
 * 我的收藏列表的Adapter
 */
public class CollectAdapter extends BaseAdapter {
	private List<MyCollection> map;//数据集合
	private Context mcontext;//上下文
	private ImageLoader mImageLoader;

	public CollectAdapter(List<MyCollection> map, Context mcontext) {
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
		// convertView is not reused; every call inflates a fresh row with no parent.
		View view = LayoutInflater.from(mcontext).inflate(R.layout.item_mycollect, null);
		ImageView articleImg = (ImageView) view.findViewById(R.id.articleImg_Collect);
		TextView articleTitle = (TextView) view.findViewById(R.id.articleTitle_Collect);
		TextView articleContent = (TextView) view.findViewById(R.id.ar_ticleContent_Collect);
		TextView createTime = (TextView) view.findViewById(R.id.createTime_Collect);
		MyCollection mc = map.get(position);

		// Any exception from the image load is swallowed, leaving the image as inflated.
		try {
			mImageLoader.DisplayImage(mc.getPicPath(), articleImg, false);
		} catch (Exception e) {
		}
		articleTitle.setText(mc.getTitle());
		articleContent.setText(mc.getContent());
		// Keeps the first ten characters. A null or shorter value throws here, the exception is
		// swallowed, and the date text stays as in the layout.
		try {
			// 收藏日期只显示年月日
			createTime.setText(mc.getAddDate().substring(0, 10));
		} catch (Exception e) {
		}
		return view;
	}
}
