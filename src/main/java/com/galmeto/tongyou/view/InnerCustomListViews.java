/*
 * Adds nothing to ListView; its two constructors only pass their arguments through, so it behaves
 * as a plain ListView.
 */
package com.galmeto.tongyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 首页里的内嵌列表
 */
public class InnerCustomListViews extends ListView {

	public InnerCustomListViews(Context context) {
		super(context);
	}

	public InnerCustomListViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
