/*
 * Pages itself forward on a timer. startSliding posts a runnable that moves one page ahead every
 * four seconds, wraps from the last page to the first, and reposts itself. stopSliding removes it.
 * The handler is bound to the thread that built the view.
 */
package com.welvaria.tongyou.wxapi;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：startSliding()之后每隔几秒翻到下一页，stopSliding()停止。
 */
public class AutoScrollViewPager extends ViewPager {
	/** 翻页间隔（毫秒） */
	private static final int INTERVAL = 4000;
	private final Handler handler = new Handler();
	private boolean sliding = false;

	private final Runnable slide = new Runnable() {
		@Override
		public void run() {
			// With no adapter or only one page it skips paging but still reposts, so the loop runs
			// until stopSliding.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startSliding() {
		// The flag keeps a second start from queuing another loop, which would double the paging
		// rate.
		if (!sliding) {
			sliding = true;
			handler.postDelayed(slide, INTERVAL);
		}
	}

	public void stopSliding() {
		sliding = false;
		handler.removeCallbacks(slide);
	}
}
