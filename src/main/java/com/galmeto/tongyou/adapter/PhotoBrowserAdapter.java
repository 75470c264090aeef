/*
 * Feeds an endlessly scrolling image carousel to a ViewPager. The constructor builds one ImageView
 * per URL and loads each with xUtils BitmapUtils. getCount reports Integer.MAX_VALUE.
 * instantiateItem and getItem map any page position back to an image by taking it modulo the list
 * size.
 */
package com.galmeto.tongyou.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 轮播图自定义适配器
 */
public class PhotoBrowserAdapter extends PagerAdapter {

	
	private BitmapUtils bitmapUtils;
	
	private List<ImageView> imageViews;
	
	private Context context;
	
	private List<String> recipes; //则为轮播图的图片资源  
	
	public PhotoBrowserAdapter(Context ctx,List<String> data){
		this.context = ctx;
		this.recipes = data;
		bitmapUtils = new BitmapUtils(ctx);
		this.imageViews = new ArrayList<ImageView>();
		
		// clearCache runs before each display, so images are loaded again rather than from
		// BitmapUtils' cache. Each view's tag holds its image index.
		for (int i = 0; i < data.size(); i++) {
			ImageView imageView = new ImageView(ctx);  
			imageView.setTag(i);  
			bitmapUtils.clearCache();
			bitmapUtils.display(imageView, data.get(i));
			imageViews.add(imageView);
		}
		
		
		
	}
	
	

	/**  
	 * 返回要滑动的viewpager的个数
	 */  
	@Override  
	public int getCount() {  
		// Lets the pager scroll forward almost without end. recipes must be non-empty, since
		// positions are reduced with % recipes.size().
		return Integer.MAX_VALUE;  
	}  

	/**  
	 * 把得到的view对象和 instantiateItem 方法返回的对象做比较是否是同一个  
	 * 系统会通过该方法判断是否显示原来的view  
	 * view：就是我们所要显示的数据，上面的数据box是每张图片上面显示的数据，所有这里view就是view  
	 * object：框架铺渲染之后的数据，就是上面的instantiateItem方法里面返回的资源  
	 */  
	@Override  
	public boolean isViewFromObject(View view, Object object) {  
		return view==object;  
	}  

	/**  
	 *  删除页卡,把instantiateItem加入的视图从ViewPager中移除  
	 *  arg0：是ViewPager，arg1是position，arg2是instantiateItem方法中返回资源  
	 */  
	@Override  
	public void destroyItem(ViewGroup container, int position, Object object) {  
		container.removeView((View) object);
	} 
	
	/**  
	 *创建指定位置的页卡并添加到ViewPager中  
	 */  
	@Override  
	public Object instantiateItem(ViewGroup container, final int position) {  
			// With 3 images, position 7 gives 7 % 3 = 1, the second image. If that cached view is
			// still attached to another page, for example position 4, a new ImageView is made for
			// the same URL.
			ImageView imagView = imageViews.get(position%recipes.size());  
		
			if (imagView.getParent() != null) {  
				// 缓存的ImageView已有父布局时，新建一个ImageView显示同一张图片  
				ImageView imageView = new ImageView(context);  
				imageView.setTag(imagView.getTag());  
				bitmapUtils.display(imageView, recipes.get(position%recipes.size()));  
				imagView = imageView;
			}
		 container.addView(imagView);
		return imagView;
	} 

	
	/**
	 * 通过指定位置获取baner上的动态数据
	 * @param position 图片下标
	 * @return
	 */
    public Object getItem(int position) {

        return recipes.get(position % recipes.size());

    }

	public List<String> getRecipes() {
		return recipes;
	}



	/**
	 * imageViews is built only in the constructor, so after this call pages still take cached
	 * views by index from the first list.
	 */
	public void setRecipes(List<String> recipes) {
		this.recipes = recipes;
	}
	
	
	

}
