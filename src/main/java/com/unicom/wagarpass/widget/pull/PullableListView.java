/*
 * Reports whether the list sits at an edge. A pull down is allowed only when item 0 is shown with
 * its top not clipped, and a pull up only when the last item's bottom fits within the measured
 * height. An empty list allows both.
 */
package com.unicom.wagarpass.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView：滑到顶部时可下拉，滑到底部时可上拉；没有数据时两者都可以。
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() == getCount() - 1) {
			// Children are indexed from the first visible position, so if positions 7 to 12 are
			// shown, the last item is child 5.
			View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
			return last != null && last.getBottom() <= getMeasuredHeight();
		}
		return false;
	}
}
