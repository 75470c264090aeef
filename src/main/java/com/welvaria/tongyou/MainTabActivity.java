/*
 * Builds four bottom tab views and shows one fragment at a time in realtabcontent. Index i of each
 * array describes tab i, and each fragment is tagged with its tab text, so later lookups and the
 * system's restore after recreation find the same instance. setCurrentTab detaches the old
 * fragment and attaches or creates the new one in a single transaction. current holds the shown
 * tab and survives recreation through the saved state.
 */
package com.welvaria.tongyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 主页：底部四个选项卡（首页、发需求、找需求、我的），内容放在 realtabcontent。
 * 切换时离开的页面 detach、进入的页面 attach，与 FragmentTabHost 相同。
 */
public class MainTabActivity extends FragmentActivity {
	// 定义数组来存放Fragment界面
	private Class<?>[] fragmentArray = { FragmentPage1.class, FragmentPage2.class,
			FragmentPage3.class, FragmentPage4.class };
	// 定义数组来存放按钮图片
	private int[] mImageViewArray = { R.drawable.draw_tabfirst, R.drawable.draw_tabsecond,
			R.drawable.draw_tabthird, R.drawable.draw_tabfourth };
	// Tab选项卡的文字
	private String[] mTextviewArray = { "首页", "发需求", "找需求", "我的" };
	private LinearLayout tabs;
	/**
	 * -1 means no tab is shown yet, so the first setCurrentTab has nothing to detach or deselect.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		tabs = (LinearLayout) findViewById(android.R.id.tabs);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < fragmentArray.length; i++) {
			View tab = inflater.inflate(R.layout.tab_item_view, tabs, false);
			((ImageView) tab.findViewById(R.id.imageview)).setImageResource(mImageViewArray[i]);
			((TextView) tab.findViewById(R.id.textview)).setText(mTextviewArray[i]);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			tabs.addView(tab);
		}
		if (savedInstanceState != null) {
			// 系统已恢复各页面的 attach 状态，只需标出当前选项卡
			current = savedInstanceState.getInt("tab");
			// Only the tab highlight is restored here; the FragmentManager brings back the
			// fragments themselves.
			tabs.getChildAt(current).setSelected(true);
		} else {
			setCurrentTab(0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", current);
	}

	public void setCurrentTab(int index) {
		// Tapping the tab already shown does nothing.
		if (index == current) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (current >= 0) {
			Fragment old = fm.findFragmentByTag(mTextviewArray[current]);
			if (old != null) {
				ft.detach(old);
			}
			tabs.getChildAt(current).setSelected(false);
		}
		Fragment fragment = fm.findFragmentByTag(mTextviewArray[index]);
		if (fragment == null) {
			// Created once by class name on the first visit, then reused through attach;
			// Fragment.instantiate needs a public no-argument constructor.
			ft.add(R.id.realtabcontent,
					Fragment.instantiate(this, fragmentArray[index].getName()),
					mTextviewArray[index]);
		} else {
			ft.attach(fragment);
		}
		ft.commit();
		// Runs the transaction at once, so a quick next tap already finds this fragment by tag.
		fm.executePendingTransactions();
		tabs.getChildAt(index).setSelected(true);
		current = index;
	}
}
