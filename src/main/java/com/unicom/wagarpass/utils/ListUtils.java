/*
 * Gives a null-tolerant list size, and measures a ListView's full content height by building every
 * adapter row and adding up the measured heights.
 */
package com.unicom.wagarpass.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

	/**
	 * 列表长度，null为0
	 */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}

	/**
	 * 按所有子项测量出ListView各行高度之和(不含分隔线)
	 */
	public static int getLitViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		// Rows may be no wider than the list's current width, which is 0 if the list has not been
		// laid out yet.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Rows without layout params get match-parent width and wrap-content height, so
			// measure() has params to work from.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// UNSPECIFIED height lets each row report its full natural height instead of being cut
			// to the list's height.
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		return total;
	}
}
