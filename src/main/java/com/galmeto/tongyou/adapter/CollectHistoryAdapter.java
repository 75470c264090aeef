/*
 * Shows Collect entries as rows. Each getView inflates item_myfootprint and fills the image,
 * title, content, time and name. Only the image load is wrapped in a try; the text fields are set
 * directly from the entry's getters.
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
import com.welvaria.tongyou.entity.Collect;
import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.util.List;

/**
 * 我的足迹（浏览历史）列表的Adapter。它显示的就是传进来的那个List，
 * 之后往里加的行在notifyDataSetChanged后显示。
 */
public class CollectHistoryAdapter extends BaseAdapter {
	private List<Collect> map;//数据集合
	private Context mcontext;//上下文
	private ImageLoader mImageLoader;

	public CollectHistoryAdapter(List<Collect> map, Context mcontext) {
		super();
		this.map = map;
		this.mcontext = mcontext;
		mImageLoader = new ImageLoader(mcontext);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view; getView itself indexes the list without a null
		// check.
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
		// convertView is not reused; every row is inflated again.
		View view = LayoutInflater.from(mcontext).inflate(R.layout.item_myfootprint, null);
		ImageView articleImg = (ImageView) view.findViewById(R.id.articleImg);
		TextView articleTitle = (TextView) view.findViewById(R.id.articleTitle);
		TextView articleContent = (TextView) view.findViewById(R.id.articleContent);
		TextView createTime = (TextView) view.findViewById(R.id.createTime);
		TextView name = (TextView) view.findViewById(R.id.name);
		Collect co = map.get(position);

		try {
			// Image failures are swallowed so the rest of the row still fills.
			mImageLoader.DisplayImage(co.getPicPath(), articleImg, false);
		} catch (Exception e) {
		}
		articleTitle.setText(co.getTitle());
		articleContent.setText(co.getContent());
		// The time is shown as stored, without trimming.
		createTime.setText(co.getTime());//浏览日期
		name.setText(co.getRealName());//发布人
		return view;
	}
}
