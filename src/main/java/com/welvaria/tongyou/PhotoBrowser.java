/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent under "url", with a
 * row of dot indicators below it. onCreate must set the adapter before calling initIndicator,
 * because the number of dots is taken from the adapter's getRecipes() list. The page-change
 * listener relies on dotsViews having been filled by initIndicator. It marks the current page red
 * and all other dots white.
 */
package com.welvaria.tongyou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.tongyou.adapter.PhotoBrowserAdapter;
import com.welvaria.tongyou.wxapi.AutoScrollViewPager;

import java.util.ArrayList;

public class PhotoBrowser  extends Activity{
	ImageView img;
	private AutoScrollViewPager headViewPager;
	private LinearLayout indicatorLayout;
	ImageView[] dotsViews;				//图片指示器数组
	Bitmap whiteDot;					//白点样式
	Bitmap redDot;						//红点样式
	//图片地址列表
	private ArrayList<String> adlist = new ArrayList<String>();
	private PhotoBrowserAdapter headViewPagerAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_browser);
		// This replaces the empty list created at the field declaration with the list carried by
		// the intent.
		adlist=getIntent().getStringArrayListExtra("url");
		headViewPager = (AutoScrollViewPager) this.findViewById(R.id.headViewPager);
		indicatorLayout = (LinearLayout) findViewById(R.id.initIndicator);
		headViewPagerAdapter = new PhotoBrowserAdapter(this, adlist);
		headViewPager.setAdapter(headViewPagerAdapter);
		initIndicator();
		headViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageSelected(int position) {
				for (int i = 0; i < dotsViews.length; i++) {
					// The position is reduced modulo the list size, so with 3 images page 4 gives
					// 4 % 3 = 1 and the second dot turns red. With an empty list the loop never
					// runs, so the modulo by zero is never reached.
					if (position%headViewPagerAdapter.getRecipes().size() == i) {
						dotsViews[i].setImageBitmap(redDot);
					} else {
						dotsViews[i].setImageBitmap(whiteDot);
					}
				}
			}

			public void onPageScrolled(int position, float arg1, int arg2) {
			}
			
			
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initIndicator() {
		//得到一个像素密度
		float densityDpi = getResources().getDisplayMetrics().density;
		// Converts 10 dp to pixels. For example, density 1.5 gives 15 + 0.5 = 15.5, which
		// truncates to 15; density 2.625 gives 26.25 + 0.5, which truncates to 26.
		int dotsWidth = (int) (densityDpi * 10 + 0.5f);	//加0.5f为四舍五入

		//图片1
		redDot = Bitmap.createBitmap(dotsWidth, dotsWidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(redDot);
		Paint paint = new Paint();
		paint.setAntiAlias(true); 				// 防止锯齿
		paint.setColor(Color.RED);
		// Centre and radius use integer division, so for an odd width such as 15 the circle has
		// centre 7 and radius 7.
		canvas.drawCircle(dotsWidth / 2, dotsWidth / 2, dotsWidth / 2, paint);
		//图片2
		whiteDot = Bitmap.createBitmap(dotsWidth, dotsWidth, Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(whiteDot);
		// The same Paint is reused for the white dot, keeping anti-aliasing on and changing only
		// the colour.
		paint.setColor(Color.WHITE);
		canvas1.drawCircle(dotsWidth / 2, dotsWidth / 2, dotsWidth / 2, paint);

		//指示器长度
		dotsViews = new ImageView[headViewPagerAdapter.getRecipes().size()];
		// The first dot starts red to match page 0, which is shown before any onPageSelected call.
		// The 10-pixel left padding is in raw pixels, not dp.
		for (int i = 0; i < dotsViews.length; i++) {
			ImageView imageView = new ImageView(this);
			if (i == 0) {
				imageView.setImageBitmap(redDot);
			} else {
				imageView.setImageBitmap(whiteDot);
			}
			imageView.setPadding(10, 0, 0, 0);
			dotsViews[i] = imageView;
			indicatorLayout.addView(imageView);							//添加图片指示器到布局
		}

	}
}
