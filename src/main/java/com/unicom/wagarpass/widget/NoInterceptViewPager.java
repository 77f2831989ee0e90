/*
 * Decides the direction of each gesture from raw screen coordinates before the pager sees it. A
 * mostly horizontal move gives the gesture to the pager by forbidding the parent to intercept,
 * while a clearly vertical move gives it to the parent and stops passing moves to the pager. The
 * two flags carry this decision across the events of one gesture and are cleared on down and up.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

// 在dispatchTouchEvent中判断滑动方向：横向滑动时禁止父控件拦截，交由viewpager处理；
// 纵向滑动时不再分发给viewpager，交由父控件处理。

public class NoInterceptViewPager extends ViewPager {

	/**
	 * Raw coordinates are screen-relative, so the pager's own scrolling does not change the
	 * measured offsets.
	 */
	private float xDown,xMove,yDown,yMove;

	private boolean viewPagerScrolling = false;

	private boolean fatherScrolling = false;

	public NoInterceptViewPager(Context context) {
		super(context);
	}

	public NoInterceptViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN:    //手指下去
	            case MotionEvent.ACTION_POINTER_DOWN:
	                xDown = ev.getRawX();
	                yDown = ev.getRawY();
	                // Each new finger clears the parent's ownership; viewPagerScrolling is cleared
	                // only when a finger lifts.
	                fatherScrolling = false;
	                break;

	            case MotionEvent.ACTION_UP: //抬起手指
	            case MotionEvent.ACTION_POINTER_UP: //当有手指抬起时
	                viewPagerScrolling = false;

	                // Only the last finger lifting gives interception back to the parent; with two
	                // fingers down the pointer count is still 2 and the lock stays.
	                if (ev.getPointerCount() == 1) {
	                    getParent().requestDisallowInterceptTouchEvent(false);
	                }

	                break;
	            case MotionEvent.ACTION_MOVE:

	                xMove = ev.getRawX();
	                yMove = ev.getRawY();
	                if(fatherScrolling) {
	                	return false;
	                }
	                //viewpager已经开始滑动了
	                if (viewPagerScrolling) {
	                    return super.dispatchTouchEvent(ev);
	                }

	                // 相对按下位置纵向移动小、横向移动超过阈值时由viewpager处理
	                if( Math.abs(yMove - yDown) < 20
	                        && Math.abs(xMove - xDown) > 5) {

	                    getParent().requestDisallowInterceptTouchEvent(true);
	                    viewPagerScrolling = true;
	                    break;
	                }
	                else if(Math.abs(yMove - yDown) >= 20) {
	                	fatherScrolling = true;
	                }
	                // Returning false without calling super hides this move from the pager until a
	                // direction is decided.
	                return false;
	        }
	        return super.dispatchTouchEvent(ev);
	}
}
