/*
 * Progress arc view that draws a background arc of fixed span, a progress arc over it measured in
 * degrees, a faint filled circle inside and a white dot at the arc's head. addProgress moves the
 * target and restarts a posted task that steps the drawn value 4 degrees every 16 ms until it
 * matches, redrawing each step. Stroke widths and diameter are in dp and are multiplied by the
 * display density when measuring and drawing.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 流量查询页的剩余流量圆弧：底弧从130°起共280°，进度弧（0~280，单位为度）画在其上，
 * addProgress后进度弧逐步长到目标位置，弧头可画一个随之移动的小圆。宽度、直径的单位为dp。
 */
public class ArcProgressbar extends View {

	/**
	 * Android angles start at three o'clock and grow clockwise, so 130° begins lower left and the
	 * 280° span ends at 50°, lower right, leaving a gap at the bottom.
	 */
	private static final int START_ANGLE = 130;
	private static final int MAX_PROGRESS = 280;
	/** 进度动画每步增加的角度和间隔 */
	private static final int STEP_ANGLE = 4;
	private static final int STEP_MS = 16;

	private int barStrokeWidth = 20;
	private int bgStrokeWidth = 20;
	private int bgColor = Color.LTGRAY;
	private int barColor = Color.GREEN;
	private int diameter = 250;
	private boolean showSmallBg = true;
	private boolean showMoveCircle = true;

	/** 目标进度和正在显示的进度 */
	private int progress = 0;
	/**
	 * Trails progress during the animation and is the value onDraw uses.
	 */
	private int drawnProgress = 0;
	/** 剩余流量（M），没有剩余时不画弧头小圆 */
	private int mRestFlow = 0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float density;

	private final Runnable mGrowTask = new Runnable() {
		@Override
		public void run() {
			// Moves toward the target from either side without overshooting: drawn 270 and target
			// 280 step to 274, 278, 280.
			if (drawnProgress < progress) {
				drawnProgress = Math.min(progress, drawnProgress + STEP_ANGLE);
			} else if (drawnProgress > progress) {
				drawnProgress = Math.max(progress, drawnProgress - STEP_ANGLE);
			}
			invalidate();
			if (drawnProgress != progress) {
				// Reposts itself until the two match; going from 0 to 280 takes 70 steps, about
				// 1.1 seconds.
				postDelayed(this, STEP_MS);
			}
		}
	};

	public ArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		// Round caps make each stroke end reach half its width beyond the arc's angles.
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setBarStrokeWidth(int barStrokeWidth) {
		this.barStrokeWidth = barStrokeWidth;
		requestLayout();
		invalidate();
	}

	public void setBgStrokeWidth(int bgStrokeWidth) {
		this.bgStrokeWidth = bgStrokeWidth;
		requestLayout();
		invalidate();
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		invalidate();
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		invalidate();
	}

	public void setDiameter(int diameter) {
		this.diameter = diameter;
		requestLayout();
		invalidate();
	}

	/** 是否在弧内画一个浅色圆底 */
	public void setShowSmallBg(boolean showSmallBg) {
		this.showSmallBg = showSmallBg;
		invalidate();
	}

	/** 是否在进度弧头画小圆 */
	public void setShowMoveCircle(boolean showMoveCircle) {
		this.showMoveCircle = showMoveCircle;
		invalidate();
	}

	/**
	 * 进度增加（度数，总共280），超出范围按0~280算
	 */
	public void addProgress(int add) {
		// Adds to the current target and clamps: at 250, adding 50 gives 280; at 20, adding -50
		// gives 0.
		progress = Math.max(0, Math.min(MAX_PROGRESS, progress + add));
		// Removing first leaves a single queued task, so repeated calls do not speed up the
		// animation.
		removeCallbacks(mGrowTask);
		post(mGrowTask);
	}

	public void setmRestFlow(int restFlow) {
		mRestFlow = restFlow;
		invalidate();
	}

	private float maxStroke() {
		// The thicker of the two strokes, in pixels.
		return Math.max(barStrokeWidth, bgStrokeWidth) * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Diameter plus one full stroke width, half a stroke on each side: 250 dp and 20 dp at
		// density 2 give 540 px.
		int size = (int) (diameter * density + maxStroke());
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The arc is centred in the content area, whatever size the layout gives the view.
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = diameter * density / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		if (showSmallBg) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(bgColor);
			// setAlpha after setColor replaces the colour's own alpha with a fixed quarter
			// opacity.
			mPaint.setAlpha(0x40);
			// The inner circle stops one thickest-stroke width inside the arc's radius.
			canvas.drawCircle(cx, cy, radius - maxStroke(), mPaint);
		}

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(bgColor);
		mPaint.setStrokeWidth(bgStrokeWidth * density);
		canvas.drawArc(mOval, START_ANGLE, MAX_PROGRESS, false, mPaint);

		if (drawnProgress > 0) {
			mPaint.setColor(barColor);
			mPaint.setStrokeWidth(barStrokeWidth * density);
			canvas.drawArc(mOval, START_ANGLE, drawnProgress, false, mPaint);
		}

		if (showMoveCircle && mRestFlow > 0) {
			// The dot follows the drawn value, not the target, so it moves with the animation and
			// sits on the arc's centre line.
			double angle = Math.toRadians(START_ANGLE + drawnProgress);
			float x = (float) (cx + radius * Math.cos(angle));
			float y = (float) (cy + radius * Math.sin(angle));
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.WHITE);
			// The dot's radius is 40% of the bar stroke width, so its diameter stays within the
			// stroke.
			canvas.drawCircle(x, y, barStrokeWidth * density * 0.4f, mPaint);
		}
	}
}
