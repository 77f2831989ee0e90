/*
 * Moves a pullable child, plus a header above it and a footer below it, by a pull offset that
 * follows the finger. dispatchTouchEvent turns finger movement into pullDownY or pullUpY and moves
 * the state through changeState. On release it starts the refresh or load callback. mBackTask then
 * springs the offset back on the Handler, stopping at the header or footer height while work runs.
 * refreshFinish and loadmoreFinish show the result, wait a second and retract. onLayout places all
 * three children from the current offset, so each change ends in requestLayout.
 */
package com.unicom.wagarpass.widget.pull;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;

/**
 * 下拉刷新、上拉加载更多的布局。布局文件里只放一个实现了Pullable的子View（如PullableListView），
 * 头部refresh_head和底部load_more由本类加在它的上下。下拉过刷新距离松手回调onRefresh，
 * 在底部上拉过加载距离松手回调onLoadMore；完成后调用refreshFinish/loadmoreFinish(SUCCEED或FAIL)。
 */
public class PullToRefreshLayout extends RelativeLayout {

	// 状态
	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int RELEASE_TO_LOAD = 3;
	public static final int LOADING = 4;
	public static final int DONE = 5;

	// 刷新、加载的结果
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/** 回弹每一步的间隔（毫秒） */
	private static final int BACK_STEP_MS = 5;
	/** 结果停留的时间（毫秒） */
	private static final int RESULT_SHOW_MS = 1000;

	/**
	 * Written only through changeState, which also updates the header and footer views.
	 */
	private int state = INIT;
	private OnRefreshListener mListener;

	private float lastY;
	/** 下拉的距离，与上拉距离不会同时不为0 */
	private float pullDownY = 0;
	/** 上拉的距离（负数） */
	private float pullUpY = 0;
	/** 释放刷新的距离 */
	private float refreshDist = 200;
	/** 释放加载的距离 */
	private float loadmoreDist = 200;
	/** 列表显示区域的高度，拉动的距离以它为准；0表示用本布局的高度 */
	private int showAreaHeight = 0;
	/** 手指滑动距离与拉动距离的比，拉得越远越难拉 */
	private float ratio = 2;
	/** 刷新或加载中时手指又按下拉动了 */
	private boolean isTouch = false;
	/** 多点触控时忽略一次移动，避免跳动 */
	private int mEvents;
	/**
	 * Set to false when a pull is pushed back past zero, so the same gesture can turn into a pull
	 * the other way; reset on each press.
	 */
	private boolean canPullDown = true;
	private boolean canPullUp = true;

	private Animation rotateAnimation;
	private Animation refreshingAnimation;

	private View refreshView;
	private View pullView;
	private View refreshingView;
	private View refreshStateImageView;
	private TextView refreshStateTextView;

	private View pullableView;

	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private View loadStateImageView;
	private TextView loadStateTextView;

	/**
	 * Runs the spring-back steps and the delayed retract on the thread that created the layout.
	 */
	private final Handler mHandler = new Handler();

	/** 松手后回弹：回到0，刷新/加载中时停在头部/底部露出的位置 */
	private final Runnable mBackTask = new Runnable() {
		@Override
		public void run() {
			// Speed grows with the total pull: 8 pixels per step at rest, and 13 when the pull is
			// half of areaHeight, since tan of a quarter pi is 1.
			float moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / areaHeight() * (pullDownY + Math.abs(pullUpY))));
			// While isTouch is clear, a running refresh or load holds the pull at the header or
			// footer height and stops posting.
			if (!isTouch) {
				if (state == REFRESHING && pullDownY <= refreshDist) {
					pullDownY = refreshDist;
					requestLayout();
					return;
				}
				if (state == LOADING && -pullUpY <= loadmoreDist) {
					pullUpY = -loadmoreDist;
					requestLayout();
					return;
				}
			}
			if (pullDownY > 0) {
				pullDownY -= moveSpeed;
			} else if (pullUpY < 0) {
				pullUpY += moveSpeed;
			}
			// Going past zero ends the pull and, when no work is running, puts the views back to
			// the INIT look.
			if (pullDownY < 0) {
				pullDownY = 0;
				pullView.clearAnimation();
				if (state != REFRESHING && state != LOADING) {
					changeState(INIT);
				}
			}
			if (pullUpY > 0) {
				pullUpY = 0;
				pullUpView.clearAnimation();
				if (state != REFRESHING && state != LOADING) {
					changeState(INIT);
				}
			}
			requestLayout();
			// Keeps stepping every 5 ms until both offsets are back at zero.
			if (pullDownY + Math.abs(pullUpY) != 0) {
				mHandler.postDelayed(this, BACK_STEP_MS);
			}
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
		refreshingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 设置列表显示区域的高度
	 */
	public void setShowAreaHeight(int showAreaHeight) {
		this.showAreaHeight = showAreaHeight;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The single child from the layout file. dispatchTouchEvent casts it to Pullable, so it
		// must implement that interface.
		pullableView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		refreshView = inflater.inflate(R.layout.refresh_head, this, false);
		loadmoreView = inflater.inflate(R.layout.load_more, this, false);
		// The header goes in at index 0 and the footer at the end; onLayout positions both itself.
		addView(refreshView, 0);
		addView(loadmoreView);

		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateImageView = refreshView.findViewById(R.id.state_iv);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);

		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateImageView = loadmoreView.findViewById(R.id.loadstate_iv);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		changeState(INIT);
	}

	private float areaHeight() {
		// The floor of 1 keeps the tan formulas from dividing by zero before the first measure.
		return showAreaHeight > 0 ? showAreaHeight : Math.max(getMeasuredHeight(), 1);
	}

	private void hide() {
		// Removing first keeps a single retract loop running.
		mHandler.removeCallbacks(mBackTask);
		mHandler.post(mBackTask);
	}

	/**
	 * 刷新结束
	 *
	 * @param refreshResult SUCCEED 成功，FAIL 失败
	 */
	public void refreshFinish(int refreshResult) {
		// Ignored unless a refresh is running, so a late or repeated call changes nothing.
		if (state != REFRESHING) {
			return;
		}
		refreshingView.clearAnimation();
		refreshingView.setVisibility(View.GONE);
		refreshStateImageView.setVisibility(View.VISIBLE);
		if (refreshResult == SUCCEED) {
			refreshStateTextView.setText(R.string.refresh_succeed);
			refreshStateImageView.setBackgroundResource(R.drawable.load_succeed);
		} else {
			refreshStateTextView.setText(R.string.refresh_fail);
			refreshStateImageView.setBackgroundResource(R.drawable.load_failed);
		}
		finishLater();
	}

	/**
	 * 加载更多结束
	 *
	 * @param loadResult SUCCEED 成功，FAIL 失败
	 */
	public void loadmoreFinish(int loadResult) {
		if (state != LOADING) {
			return;
		}
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		loadStateImageView.setVisibility(View.VISIBLE);
		if (loadResult == SUCCEED) {
			loadStateTextView.setText(R.string.load_succeed);
			loadStateImageView.setBackgroundResource(R.drawable.load_succeed);
		} else {
			loadStateTextView.setText(R.string.load_fail);
			loadStateImageView.setBackgroundResource(R.drawable.load_failed);
		}
		finishLater();
	}

	/** 结果露出时停留一会儿再收起 */
	private void finishLater() {
		changeState(DONE);
		if (pullDownY > 0 || pullUpY < 0) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A pull during the wait that changes the state cancels this retract.
					if (state == DONE) {
						hide();
					}
				}
			}, RESULT_SHOW_MS);
		} else {
			changeState(INIT);
		}
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		// Resets both the header and the footer, since one state field serves both.
		case INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshingView.clearAnimation();
			refreshingView.setVisibility(View.GONE);
			refreshStateTextView.setText(R.string.pull_to_refresh);
			pullView.clearAnimation();
			pullView.setVisibility(View.VISIBLE);
			loadStateImageView.setVisibility(View.GONE);
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			pullView.startAnimation(rotateAnimation);
			break;
		case REFRESHING:
			pullView.clearAnimation();
			pullView.setVisibility(View.INVISIBLE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(refreshingAnimation);
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			pullUpView.startAnimation(rotateAnimation);
			break;
		case LOADING:
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(refreshingAnimation);
			loadStateTextView.setText(R.string.loading);
			break;
		// DONE and any other value keep the result views set by the finish methods.
		default:
			break;
		}
	}

	/** 不限制拉动方向 */
	private void releasePull() {
		canPullDown = true;
		canPullUp = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// Stops a running retract so the finger takes over from the current offset.
			mHandler.removeCallbacks(mBackTask);
			mEvents = 0;
			releasePull();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// A pointer change skips the next move, since lastY may come from another finger.
			mEvents = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEvents == 0) {
				Pullable pullable = (Pullable) pullableView;
				// A pull that is already open keeps priority, so the finger can push it back. A
				// new pull down needs the child's canPullDown, this layout's canPullDown flag and
				// no load in progress.
				if (pullDownY > 0 || (pullable.canPullDown() && canPullDown && state != LOADING)) {
					// 下拉，或者正在下拉时往回推
					pullDownY = pullDownY + (ev.getY() - lastY) / ratio;
					if (pullDownY < 0) {
						pullDownY = 0;
						canPullDown = false;
						canPullUp = true;
					}
					if (pullDownY > areaHeight()) {
						pullDownY = areaHeight();
					}
					if (state == REFRESHING) {
						isTouch = true;
					}
				} else if (pullUpY < 0 || (pullable.canPullUp() && canPullUp && state != REFRESHING)) {
					// 上拉，或者正在上拉时往回推
					pullUpY = pullUpY + (ev.getY() - lastY) / ratio;
					if (pullUpY > 0) {
						pullUpY = 0;
						canPullDown = true;
						canPullUp = false;
					}
					if (pullUpY < -areaHeight()) {
						pullUpY = -areaHeight();
					}
					if (state == LOADING) {
						isTouch = true;
					}
				} else {
					releasePull();
				}
			} else {
				mEvents = 0;
			}
			lastY = ev.getY();
			// Sets how many finger pixels move the pull one pixel: 2 at rest and 4 at half of
			// areaHeight.
			ratio = (float) (2 + 2 * Math.tan(Math.PI / 2 / areaHeight() * (pullDownY + Math.abs(pullUpY))));
			if (pullDownY > 0 || pullUpY < 0) {
				requestLayout();
			}
			if (pullDownY > 0) {
				// Crossing refreshDist switches between INIT and RELEASE_TO_REFRESH, and a DONE
				// pull pushed below it also goes back to INIT.
				if (pullDownY <= refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
					changeState(INIT);
				}
				if (pullDownY >= refreshDist && state == INIT) {
					changeState(RELEASE_TO_REFRESH);
				}
			} else if (pullUpY < 0) {
				if (-pullUpY <= loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
					changeState(INIT);
				}
				if (-pullUpY >= loadmoreDist && state == INIT) {
					changeState(RELEASE_TO_LOAD);
				}
			}
			// 拉动中不让子View收到点击、长按
			if (pullDownY + Math.abs(pullUpY) > 8) {
				// Past 8 pixels the event is rewritten to CANCEL before it reaches the children,
				// so no press or long press fires during a pull.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// If released beyond the threshold, isTouch is cleared so the retract stops at the
			// header or footer. If released short of it while work runs, isTouch stays set and the
			// pull retracts fully.
			if (pullDownY > refreshDist || -pullUpY > loadmoreDist) {
				isTouch = false;
			}
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			// Every release starts the retract; for a new refresh or load it stops at the header
			// or footer.
			hide();
			break;
		default:
			break;
		}
		super.dispatchTouchEvent(ev);
		// Always true, so this layout keeps getting the gesture, while the super call still passes
		// it to the children.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (refreshView.getMeasuredHeight() > 0) {
			// The measured header and footer heights become the trigger distances; 200 stands
			// until they are measured.
			refreshDist = refreshView.getMeasuredHeight();
		}
		if (loadmoreView.getMeasuredHeight() > 0) {
			loadmoreDist = loadmoreView.getMeasuredHeight();
		}
		int width = r - l;
		// Only one of the two offsets is nonzero, so their sum is the signed pull. With a
		// 200-pixel header and pullDownY 120, the header spans -80 to 120 and the child starts at
		// 120.
		int offset = (int) (pullDownY + pullUpY);
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, offset + pullableView.getMeasuredHeight());
		int bottom = offset + pullableView.getMeasuredHeight();
		loadmoreView.layout(0, bottom, width, bottom + loadmoreView.getMeasuredHeight());
	}

	/**
	 * 刷新、加载更多的回调
	 */
	public interface OnRefreshListener {
		/** 下拉松手后刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉松手后加载更多 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
