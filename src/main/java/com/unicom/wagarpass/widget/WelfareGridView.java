/*
 * Adds nothing to MyGridView and only gives the welfare grid its own view type.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页、特权页的福利宫格：按内容展开高度的GridView（见MyGridView）。
 */
public class WelfareGridView extends MyGridView {

	public WelfareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
