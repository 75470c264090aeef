/*
 * Builds one ImageView per address up front, with the address index as its tag. It reports
 * Integer.MAX_VALUE pages and maps page p to image p modulo the image count. When the cached view
 * for an index is still attached to another page, a new view showing the same address is created
 * instead.
 */
package com.galmeto.tongyou.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yshlinfo.ythomeland.utils.imagecache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图的适配器：页数很大，第position页显示第position%图片数张图片
 * @see PhotoBrowserAdapter
 */
public class SyAutoScrollViewPagerAdapter extends PagerAdapter {

	private ImageLoader mImageLoader;

	private List<ImageView> imageViews;

	private Context context;

	private List<String> recipes; //轮播图的图片地址

	public SyAutoScrollViewPagerAdapter(Context ctx, List<String> data) {
		this.context = ctx;
		this.recipes = data;
		mImageLoader = new ImageLoader(ctx);
		this.imageViews = new ArrayList<ImageView>();
		// data must not be null here. Tag i records which address each cached view shows.
		for (int i = 0; i < data.size(); i++) {
			ImageView imageView = new ImageView(ctx);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setTag(i);
			mImageLoader.DisplayImage(data.get(i), imageView, false);
			imageViews.add(imageView);
		}
	}

	/**
	 * 没有图片时没有页，否则看起来无限循环
	 */
	@Override
	public int getCount() {
		return recipes.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example with 3 images: page 7 uses index 1, and so do pages 1 and 4.
		ImageView imagView = imageViews.get(position % recipes.size());
		// 图片少时缓存的ImageView可能还在别的页上，新建一个ImageView显示同一张图片
		if (imagView.getParent() != null) {
			// The replacement copies the tag, so any tag reader still sees the image index.
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setTag(imagView.getTag());
			mImageLoader.DisplayImage(recipes.get(position % recipes.size()), imageView, false);
			imagView = imageView;
		}
		container.addView(imagView);
		return imagView;
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public List<String> getRecipes() {
		return recipes;
	}
}
