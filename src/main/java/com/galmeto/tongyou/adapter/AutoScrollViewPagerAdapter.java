/*
 * Shows one page per image address. Each page is a new ImageView filled through ImageLoader, added
 * to the container and removed when the pager destroys it.
 */
package com.galmeto.tongyou.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.util.ArrayList;

/**
 * 需求图片的翻页适配器：每页一张图片，地址可以是本地文件路径或http地址
 */
public class AutoScrollViewPagerAdapter extends PagerAdapter {

	private ImageLoader mImageLoader;

	private Context context;

	private ArrayList<String> recipes; //图片地址

	public AutoScrollViewPagerAdapter(Context ctx, ArrayList<String> data) {
		this.context = ctx;
		this.recipes = data;
		mImageLoader = new ImageLoader(ctx);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return recipes == null ? 0 : recipes.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, the object returned by instantiateItem.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is built for every page; nothing is reused.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageLoader.DisplayImage(recipes.get(position), imageView, false);
		container.addView(imageView);
		return imageView;
	}
}
