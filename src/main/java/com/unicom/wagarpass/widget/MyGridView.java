/*
 * Lets a grid inside a scrolling parent grow to its full content height unless its height is given
 * exactly.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView等可滚动容器里的GridView：高度不是定值时按全部内容展开，不再自己滚动。
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 代码里给了确定高度（如TabHomeActivity按两行设置）时照用，否则按内容的全部高度
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// A MeasureSpec keeps its mode in the top two bits, so the largest size that fits is
			// MAX_VALUE shifted right by two.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
