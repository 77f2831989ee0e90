/*
 * Shows a clear button as the right compound drawable while the field is focused, enabled and not
 * empty, and puts back the layout's own right drawable otherwise. Text changes and focus changes
 * both run updateClearControl, which picks the drawable. onTouchEvent treats a release at the
 * right edge as a tap on the button and empties the text, and the text watcher then hides the
 * button.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示一个“×”，点它清空输入。
 */
public class CleanableEditText extends EditText {

	/**
	 * Drawn in code and sized in the constructor to a square the size of the text.
	 */
	private Drawable mClearDrawable;
	/** 布局里原有的右侧图标，清除按钮隐藏时放回去 */
	private Drawable mRightDrawable;

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = (int) getTextSize();
		mClearDrawable = new ClearDrawable();
		mClearDrawable.setBounds(0, 0, size, size);
		// Index 2 of the left, top, right, bottom array is the right drawable.
		mRightDrawable = getCompoundDrawables()[2];
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearControl();
			}
		});
		// Sets the starting drawable, so a field that starts unfocused keeps its layout drawable.
		updateClearControl();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearControl();
	}

	private void updateClearControl() {
		if (mClearDrawable == null) {
			// 父类构造过程中还没准备好
			return;
		}
		boolean show = isFocused() && isEnabled() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = show ? mClearDrawable : mRightDrawable;
		// Skips the setter when the wanted drawable is already in place, so each keystroke does
		// not reapply the drawables.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && getCompoundDrawables()[2] == mClearDrawable) {
			// The hit area runs from the button's left edge to the view's right edge, padding
			// included. With width 600, right padding 20 and a 40-pixel button, any x of 540 or
			// more counts.
			int left = getWidth() - getPaddingRight() - mClearDrawable.getBounds().width();
			if (event.getX() >= left) {
				// Consuming the release stops EditText from also handling it, and the empty text
				// hides the button through afterTextChanged.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 清除按钮：灰色圆底白色叉
	 */
	private static class ClearDrawable extends Drawable {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int mAlpha = 255;

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			float r = Math.min(b.width(), b.height()) / 2f;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xFFBBBBBB);
			// setColor also replaces the alpha, so the drawable's own alpha is applied again after
			// each colour change.
			mPaint.setAlpha(mAlpha);
			canvas.drawCircle(cx, cy, r, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setAlpha(mAlpha);
			// For a 40-pixel square the radius is 20, the stroke is 5 and each cross arm reaches 8
			// pixels from the centre.
			mPaint.setStrokeWidth(r / 4);
			float d = r / 2.5f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
		}

		@Override
		public void setAlpha(int alpha) {
			mAlpha = alpha;
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			mPaint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
