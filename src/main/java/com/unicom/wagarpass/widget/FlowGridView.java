/*
 * Adds nothing to MyGridView and only gives the flow grid its own view type.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页的流量功能宫格：按内容展开高度的GridView（见MyGridView）。
 */
public class FlowGridView extends MyGridView {

	public FlowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
