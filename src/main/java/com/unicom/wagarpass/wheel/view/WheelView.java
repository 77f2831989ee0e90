/*
 * Vertical wheel picker that draws adapter item views itself rather than holding them as children.
 * The current item sits in the centre, shifted by mOffset pixels of partial scroll. Drags and
 * flings feed moveBy, which turns whole item heights into current-item changes and keeps the
 * remainder in mOffset. A Scroller drives flings and the final snap through computeScroll, and
 * when motion stops with zero offset the scrolling listeners get onScrollingFinished.
 */
package com.unicom.wagarpass.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：显示适配器的若干项，当前项居中并以 wheel_val 标出；拖动、快速滑动改变当前项，
 * 停下时对齐到最近的一项。
 */
public class WheelView extends View {

	/**
	 * Length in milliseconds of the snap to the nearest item.
	 */
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = 5;
	/**
	 * Cached height of one item, 0 until measured and reset when the adapter changes.
	 */
	private int mItemHeight = 0;
	/** Pixels the items are moved up from their rest position, always within one item height. */
	private int mOffset = 0;
	/** Item views by index, each built once by the adapter. */
	private final SparseArray<View> mItems = new SparseArray<View>();

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Scroller mScroller;
	/**
	 * Scroller position already applied, so each computeScroll step moves only by the difference.
	 */
	private int mLastScrollY;
	/**
	 * Non-null only while a finger is down; computeScroll treats null as the touch having ended.
	 */
	private VelocityTracker mVelocityTracker;
	private float mLastTouchY;
	/**
	 * True from the first drag move until the wheel settles with zero offset.
	 */
	private boolean mScrolling = false;
	private int mMinFlingVelocity;
	private Drawable mCenterDrawable;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		// Highlight drawn over the centre slot after the items.
		mCenterDrawable = getResources().getDrawable(R.drawable.wheel_val);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setVisibleItems(int count) {
		// Changes the measured height; onDraw also draws one more item beyond each side than half
		// this count.
		mVisibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		// Cached views and height belong to the old adapter, so both are dropped and worked out
		// again.
		mItems.clear();
		mItemHeight = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Centres the given item (clamped to the adapter's range) at once, telling the changing
	 * listeners when it differs from the current one.
	 */
	public void setCurrentItem(int index) {
		if (getItemsCount() == 0) {
			return;
		}
		// Stops any fling or snap so it cannot move the wheel off the newly set item.
		mScroller.forceFinished(true);
		mOffset = 0;
		// Clamped into range: index 12 with 10 items becomes 9, and -3 becomes 0.
		changeCurrentItem(Math.max(0, Math.min(index, getItemsCount() - 1)));
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private View getItemView(int index) {
		View view = mItems.get(index);
		if (view == null) {
			// Views are created with no convert view or parent, then reused for as long as the
			// adapter stays set.
			view = mAdapter.getItem(index, null, null);
			mItems.put(index, view);
		}
		return view;
	}

	private int getItemHeight() {
		if (mItemHeight == 0 && getItemsCount() > 0) {
			// The height comes from the current item's view, measured without limits.
			View view = getItemView(Math.min(mCurrentItem, getItemsCount() - 1));
			view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			mItemHeight = view.getMeasuredHeight();
		}
		// At least 1, so the division and modulo in moveBy never see zero.
		return Math.max(mItemHeight, 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getSuggestedMinimumWidth();
		if (getItemsCount() > 0) {
			// Called first so an item view has been measured before its width is read.
			getItemHeight();
			width = Math.max(width, getItemView(Math.min(mCurrentItem, getItemsCount() - 1)).getMeasuredWidth());
		}
		// Tall enough for mVisibleItems whole items plus padding.
		int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Top of the centre slot: view height 250 and item height 50 give 100.
		int centerTop = (getHeight() - itemHeight) / 2;
		// One extra item on each side fills rows scrolled partly into view: with 5 visible, items
		// from current-3 to current+3 are drawn.
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= getItemsCount()) {
				continue;
			}
			// Measured on every draw: callers may change an item's text size at any time
			View view = getItemView(index);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, itemHeight);
			canvas.save();
			// Each item sits i rows from the centre and is shifted up by mOffset: offset 20 puts
			// the current item's top at centerTop - 20.
			canvas.translate(getPaddingLeft(), centerTop + i * itemHeight - mOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// The highlight spans the full view width, padding included.
		mCenterDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
		mCenterDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when disabled or empty, so views beneath never receive them.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchY = event.getY();
			// A new touch stops a running fling or snap so the finger takes control.
			mScroller.forceFinished(true);
			if (getParent() != null) {
				// Keeps scrolling parents from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			startScrolling();
			// A finger moving up gives a positive dy, which scrolls toward higher indexes.
			moveBy((int) (mLastTouchY - event.getY()));
			mLastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second, negated so that upward flicks are positive like
			// moveBy's dy.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) -mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// A tap with no move never set mScrolling, so it neither flings nor snaps.
			if (mScrolling) {
				// The Scroller starts at 0, so computeScroll measures movement from here.
				mLastScrollY = 0;
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// The fling range is set very wide; moveBy stops it at either end of the list.
					mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					invalidate();
				} else {
					justify();
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (!mScrolling) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			// Applies only the change since the previous frame.
			moveBy(y - mLastScrollY);
			mLastScrollY = y;
			postInvalidate();
		} else if (mVelocityTracker == null) {
			// The finger is up and the fling is over: settle on the nearest item, then finish
			if (mOffset != 0) {
				justify();
			} else {
				mScrolling = false;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingFinished(this);
				}
				invalidate();
			}
		}
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Scrolls the items up by dy pixels (down when negative), changing the current item each
	 * whole item height; the first and last items cannot be moved past the centre.
	 */
	private void moveBy(int dy) {
		int itemHeight = getItemHeight();
		int offset = mOffset + dy;
		// Java's / and % truncate toward zero, so a negative offset keeps its sign: item height 50
		// and offset -70 give target current-1 and offset -20.
		int target = mCurrentItem + offset / itemHeight;
		offset = offset % itemHeight;
		int last = getItemsCount() - 1;
		// Past either end, or at the first or last item but pulled beyond it, the target is
		// clamped, the offset zeroed and any fling stopped.
		if (target < 0 || (target == 0 && offset < 0) || target > last || (target == last && offset > 0)) {
			target = Math.max(0, Math.min(target, last));
			offset = 0;
			mScroller.forceFinished(true);
		}
		mOffset = offset;
		changeCurrentItem(target);
		invalidate();
	}

	private void justify() {
		int itemHeight = getItemHeight();
		int distance = -mOffset;
		// Snaps back by the offset, or forward to the neighbour when more than half an item has
		// scrolled: height 50, offset 30 scrolls 20 more, so moveBy reaches the next item with
		// offset 0.
		if (Math.abs(mOffset) > itemHeight / 2) {
			distance = mOffset > 0 ? itemHeight - mOffset : -itemHeight - mOffset;
		}
		// Reset so computeScroll measures the snap from the Scroller's start at 0.
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		// Listeners hear only real changes of index.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}
}
