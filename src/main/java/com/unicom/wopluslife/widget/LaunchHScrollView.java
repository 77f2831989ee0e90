/*
 * A horizontal pager that lays pages side by side, each one screen wide. notifyDataChanged
 * replaces the pages, adds them as children and jumps to a start page; onLayout places child i at
 * i times the screen width; touch handling drags the content with scrollBy and then snaps to a
 * page through a Scroller that computeScroll advances each frame. screenCur tracks the current
 * page, and each jump or snap reports the index to the page change listener. onLayout casts every
 * child to LinearLayout, and initView casts the context to Activity to read the screen width.
 */
package com.unicom.wopluslife.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.unicom.wagarpass.utils.DisplayUtils;
import com.unicom.wagarpass.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LaunchHScrollView extends ViewGroup implements View.OnClickListener {
	// 静止状态
	private static final int TOUCH_STATE_REST = 0;
	// 滑动标记
	private static final int TOUCH_STATE_SCROLLING = 1;
	// 翻页速度
	private static final int SNAP_VELOCITY = 600;
	// 宽
	private int mScreenWidth = 0;
	// 按下的X
	private float mLastMotionX = 0;
	// Views
	private List<View> views = new ArrayList<View>();
	// 当前页码
	private int screenCur = 0;
	// 滚动器
	private Scroller mScroller;

	// 触摸状态
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * How far, in pixels, a finger must move sideways before onInterceptTouchEvent takes the
	 * gesture.
	 */
	private int mTouchSlop;
	private Context mContext;
	private VelocityTracker mVelocityTracker;
	private ViewPager.OnPageChangeListener mPageChangeListener = null;
	// 第一页边框
	private ImageView mPageOneBoardView = null;
	// 第一页熊猫
	private ImageView mPageOnePandaView = null;
	// 第一页手机形状
	private ImageView mPageOneMobileView = null;
	// 第二页手机形状
	private ImageView mPageTwoMobileView = null;
	// 第二页APP图标们
	private ImageView mPageTwoAppIconView = null;
	// 第二页周边图标
	private ImageView mPageTwoSurroundIconView = null;
	// 第三页APP图标们
	private ImageView mPageThreeAppIconView = null;
	// 第三页旋风
	private ImageView mPageThreeRingView = null;
	// 第三页4颗星
	private ImageView mPageThreeStar1View = null;
	private ImageView mPageThreeStar2View = null;
	private ImageView mPageThreeStar3View = null;
	private ImageView mPageThreeStar4View = null;
	/**
	 * Full sizes at zero scroll progress; execAnimation shrinks the board and panda from these.
	 */
	private int mBoardWidth;
	private int mBoardHeight;
	private int mPandaWidth;
	private int mPandaHeight;
	
	public LaunchHScrollView(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}

	public LaunchHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}

	public LaunchHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView(context);
	}

	/**
	 * 初始化View
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// 获取屏宽
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;// 手机屏幕宽度像素值
		mScroller = new Scroller(mContext);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		Logger.d(mContext, "initView mScreenWidth: " + mScreenWidth);
		
		// Converted from dp to pixels once, so the animation math works in pixels.
		mBoardWidth = DisplayUtils.dip2px(mContext, 272);
		mBoardHeight = DisplayUtils.dip2px(mContext, 205);
		mPandaWidth = DisplayUtils.dip2px(mContext, 195);
		mPandaHeight = DisplayUtils.dip2px(mContext, 265);
		
	}

	/**
	 * 生成Slide中的View
	 */
	private void generateSlideView() {
		// The pages of an earlier call are removed first, so each page is shown once.
		removeAllViews();
		for (int i = 0; i < views.size(); i ++) {
			View view = views.get(i);
			initSubView(view, i);
			addView(view);
		}
	}
	
	/**
	 * 设置第i页的子View事件
	 * @param view
	 * @param position
	 */
	private void initSubView(View view, int position) {
	}
	
	/**
	 * 每一页数据变化时调用
	 * 
	 * @param srcViews 页面
	 * @param initPos 初始页
	 */
	public void notifyDataChanged(List<View> srcViews, int initPos) {
		// Copies the caller's elements into its own list, so later changes to srcViews do not
		// change the pages.
		this.views.clear();
		this.views.addAll(srcViews);

		int pageSize = srcViews.size();
		// With an empty list, the old children stay attached and no move happens, though views is
		// now empty.
		if (pageSize != 0) {
			generateSlideView();
			// Jumps to the start page without animation and notifies the listener.
			startMove(initPos);
		}
	}
	
	/**
	 * 设置滑动页面监听
	 * 
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener, int pagerPos) {
		mPageChangeListener = listener;
		// 回调 PageSelectedListener.onPageSelected
		mPageChangeListener.onPageSelected(pagerPos);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScrollOffset returns true while a snap is running; postInvalidate schedules
		// another frame, which calls computeScroll again until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 在滑动过程中执行自定义动画
	 * @param scrollX
	 */
	private void execAnimation(int scrollX) {
		// E.g. with a 1080 screen, scrollX 540 gives page 0 at progress 0.5, and scrollX 1620
		// gives page 1 at progress 0.5.
		int currentPage = scrollX / mScreenWidth;
		// 每一页当前要滑动的距离
		float pageScrollX = (float) scrollX % mScreenWidth / mScreenWidth;
		Logger.d(this, "execAnimation scrollX: "  + scrollX + " page: " + currentPage + " progress: " + pageScrollX);
		if (currentPage == 0) {
			if (null != mPageOneBoardView) {
				LayoutParams params = mPageOneBoardView.getLayoutParams();
				// The size shrinks in step with progress, e.g. at 0.5 the board is half of
				// mBoardWidth by half of mBoardHeight.
				params.width = (int) (mBoardWidth * (1 - pageScrollX));
				params.height = (int) (mBoardHeight * (1 - pageScrollX));
				mPageOneBoardView.setLayoutParams(params);
			}
			if (null != mPageOnePandaView) {
				LayoutParams params = mPageOnePandaView.getLayoutParams();
				params.width = (int) (mPandaWidth *(1 - pageScrollX));
				params.height = (int) (mPandaHeight * (1 - pageScrollX));
				mPageOnePandaView.setLayoutParams(params);
			}
		}
		else if (currentPage == 1) {
			mPageThreeStar1View.setVisibility(View.GONE);
			mPageThreeStar2View.setVisibility(View.GONE);
			mPageThreeStar3View.setVisibility(View.GONE);
			mPageThreeStar4View.setVisibility(View.GONE);
			mPageThreeRingView.clearAnimation();
			mPageThreeRingView.setVisibility(View.GONE);
		}
		else if (currentPage == 2) {
			if (null != mPageThreeRingView) {
				mPageThreeStar1View.setVisibility(View.VISIBLE);
				mPageThreeStar2View.setVisibility(View.VISIBLE);
				mPageThreeStar3View.setVisibility(View.VISIBLE);
				mPageThreeStar4View.setVisibility(View.VISIBLE);
				mPageThreeRingView.setVisibility(View.VISIBLE);
				rotateAnimation(mPageThreeRingView);
			}
		}
	}

	/**
	 * 旋风动画
	 * 
	 * @param view
	 */
	public void rotateAnimation(View view) {
		// Turns about its own centre at a steady speed, one full turn every 20 seconds, repeating
		// without end.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		rotateAnimation.setDuration(20000);// 设置动画持续时间
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		view.startAnimation(rotateAnimation);
	}

	/**
	 * 移动到某页
	 * 
	 * @param index
	 */
	protected void startMove(int index) {
		Logger.d(this, "startMove index:" + index);
		screenCur = index;
		// Scrolls straight to the page's left edge, e.g. index 2 on a 1080 screen gives scrollX
		// 2160.
		scrollTo(index * mScreenWidth, 0);
		invalidate();
		// 回调 PageSelectedListener.onPageSelected
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageSelected(index);
		}
	}

	/**
	 * 移动到某页 采用动画
	 * 
	 * @param index
	 */
	protected void snap2Next(int index) {
		screenCur = index;
		if (screenCur > getChildCount() - 1) {
			screenCur = getChildCount() - 1;
		}
		int distance = screenCur * mScreenWidth - getScrollX();
		// The duration is twice the distance in milliseconds, e.g. 540px takes 1080ms.
		mScroller.startScroll(getScrollX(), 0, distance, 0, Math.abs(distance) * 2);
		invalidate();
		// 回调 PageSelectedListener.onPageSelected
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageSelected(index);
		}
	}

	/**
	 * 据当前移动的距离定位到某页
	 */
	private void snapToDestination() {
		final int scrollX = getScrollX();
		// Rounds to the nearest page: with a 1080 screen, scrollX 600 gives (540+600)/1080 = 1 and
		// scrollX 500 gives 0.
		int destScreen = (mScreenWidth / 2 + scrollX) / mScreenWidth;
		snap2Next(destScreen);
	}

	/**
	 * 在Touch事件之前调用 注：如果为拖动操作，有效时机是在父View拦截之前
	 * 
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once dragging has started, every move is intercepted without checking the slop again.
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A down during an unfinished snap is intercepted at once, so the finger catches the
			// moving page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(mLastMotionX - x);
			if (xDiff > this.mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		default:
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	/**
	 * 直接处理Touch事件
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else {
			mVelocityTracker.addMovement(event);
		}

		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mScroller != null) {
				if (!mScroller.isFinished()) {
					// Stops a running snap where it is, so the drag continues from the current
					// offset.
					mScroller.abortAnimation();
				}
			}

			this.mLastMotionX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - x);
			// Dragging applies only while scrollX is between the first and last page offsets, e.g.
			// 0 to 2160 for three pages on a 1080 screen.
			if (getScrollX() >= 0 && getScrollX() <= mScreenWidth * (views.size() - 1))
			{
				scrollBy(deltaX, 0);
				mLastMotionX = x;
			}
			break;

		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();

			// A positive velocity means the finger moved right, so a fling faster than 600px/s
			// goes back one page whatever the distance dragged.
			if (velocityX > SNAP_VELOCITY && screenCur > 0)
			{
				snap2Next(screenCur - 1);
			}
			else if (velocityX < -SNAP_VELOCITY && screenCur < (getChildCount() - 1))
			{
				snap2Next(screenCur + 1);
			}
			else
			{
				snapToDestination();
			}

			// The tracker is released after every up, and a new one is obtained on the next event.
			if (mVelocityTracker != null)
			{
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
		}

		// Returns true for every event, so this view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * 设置自身大小
	 * 
	 * @see android.view.View#measure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = this.getChildAt(i);
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
		}

		// The view's own size is the size in each spec, whatever the spec mode.
		this.setMeasuredDimension(width, height);
	}

	/**
	 * 布局
	 * 
	 * @see android.view.View#layout(int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Logger.d(mContext, "onLayout mScreenWidth: " + mScreenWidth);
		int startLeft = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// 子控件一律占满全屏
			LinearLayout view = (LinearLayout) this.getChildAt(i);
			LayoutParams params = view.getLayoutParams();
			params.width = mScreenWidth;
			params.height = this.getHeight();
			view.setLayoutParams(params);
			// Child i spans i times the screen width to the next multiple, e.g. page 2 on a 1080
			// screen covers 2160 to 3240.
			view.layout(startLeft, 0, startLeft + mScreenWidth, this.getHeight());
			startLeft += mScreenWidth;
		}
	}

	@Override
	public void onClick(View view) {
	}
}
