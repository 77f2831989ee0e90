/*
 * Adds nothing to MyGridView and only gives the life-service grid its own view type.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页、特权页的生活服务宫格：按内容展开高度的GridView（见MyGridView）。
 */
public class LifeServiceGridView extends MyGridView {

	public LifeServiceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
