/*
 * Fills a home-page list of information articles, one row per map in the list, with each map keyed
 * by upper-case field names. Every call inflates a new homeinfo_list_item row and fills it; the
 * picture is fetched through the shared ImageLoader. Each field is set inside its own try block,
 * so a missing key or null value leaves only that view at its layout default while the other
 * fields still fill.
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

import java.util.List;
import java.util.Map;

/**
 * 类描述：首页资讯
 */
public class InformationAdapter extends BaseAdapter {
	/**
	 * Created once in the constructor from the adapter's context and reused by every row.
	 */
	private ImageLoader mImageLoader;
	private List<Map<String,Object>> map;
	private Context mcontext;
	public InformationAdapter(List<Map<String,Object>> map,Context mcontext ){
		this.map=map;
		this.mcontext=mcontext;
		mImageLoader = new ImageLoader(this.mcontext);
	}
	@Override
	public int getCount() {
		return map==null?0:map.size();
	}
	@Override
	public Object getItem(int position) {
		// A null list counts as empty, and getItem then returns the boxed Integer 0 rather than a
		// map.
		return map==null?0:map.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call inflates a fresh row; with a null parent the
		// layout root's own layout params are not resolved against the list.
		View view = LayoutInflater.from(mcontext).inflate(
				R.layout.homeinfo_list_item, null);
		ImageView articleImg = (ImageView) view.findViewById(R.id.articleImg);
		TextView author = (TextView) view.findViewById(R.id.author);
		TextView createTime = (TextView) view.findViewById(R.id.createTime);
		TextView articleTitle = (TextView) view
				.findViewById(R.id.articleTitle);
		TextView articleContent = (TextView) view
				.findViewById(R.id.articleContent);

		try {
			// A missing PHOTO key makes get return null, and toString then throws; the empty catch
			// skips only the image.
			mImageLoader.DisplayImage(map.get(position).get("PHOTO").toString(),
					articleImg, false);
		} catch (Exception e) {
		}
		
		try {
			createTime.setText(map.get(position).get("ADDTIME").toString());
		} catch (Exception e) {
		}
		
		// Titles are cut to four characters; a shorter title is shown whole.
		try {
			String str=map.get(position).get("TITLE").toString();
			str=str.length()>4?str.substring(0, 4):str;
			articleTitle.setText(str);
		} catch (Exception e) {
		}
		
		try {
			author.setText(map.get(position).get("PUBLISHERNAME").toString());
		} catch (Exception e) {
		}

		try {
			articleContent.setText(map.get(position).get("INFRO").toString());
		} catch (Exception e) {
		}
		return view;
	}
}
