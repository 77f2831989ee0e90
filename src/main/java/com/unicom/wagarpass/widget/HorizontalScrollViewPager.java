/*
 * Turns pages on a Handler timer. mScrollTask moves one page forward and posts itself again, and
 * schedule keeps a single post pending. A touch down removes the post, and a release or cancel
 * starts the full interval again. Attaching resumes the timer and detaching drops it, so a
 * detached pager posts nothing.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的ViewPager（首页、特权页的广告条）：startAutoScroll后每隔setInterval毫秒翻到下一页，
 * 到最后一页回到第一页；手指按住时暂停，松开后重新计时。
 */
public class HorizontalScrollViewPager extends ViewPager {

	/** 默认翻页间隔（毫秒） */
	private static final int DEFAULT_INTERVAL = 3000;

	private int mInterval = DEFAULT_INTERVAL;
	private boolean mAutoScroll = false;
	private final Handler mHandler = new Handler();

	/**
	 * Posts itself again after each step, so one post keeps the loop going until it is removed.
	 */
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			mHandler.postDelayed(this, mInterval);
		}
	};

	public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置翻页间隔（毫秒）
	 */
	public void setInterval(int interval) {
		// Takes effect from the next post, so a delay already queued keeps its old value.
		mInterval = interval;
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		schedule();
	}

	private void schedule() {
		// Removing first keeps at most one task pending, so repeated calls do not speed up paging.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			// Jumping back to page 0 without smooth scrolling avoids sweeping back across every
			// page.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mHandler.removeCallbacks(mScrollTask);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mAutoScroll) {
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			schedule();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
