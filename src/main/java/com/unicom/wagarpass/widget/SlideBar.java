/*
 * Draws the 26 letters in equal vertical slots and maps each touch to a slot index. A press, or a
 * move into a new slot, reports the letter with true and highlights it over a dark backdrop. A
 * release or cancel reports the last chosen letter with false and clears the highlight.
 * onTouchEvent always returns true, so the bar keeps the whole gesture.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的A-Z字母条：按住或滑过某个字母时回调OnTouchLetterChangeListener(true, 字母)，
 * 松手时回调(false, 最后的字母)。
 */
public class SlideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	private static final int TEXT_COLOR = 0xFF666666;
	private static final int CHOSEN_COLOR = 0xFF3399FF;
	private static final int TOUCHED_BG = 0x40000000;

	private OnTouchLetterChangeListener mListener;
	/** 当前按住的字母下标，-1表示没有 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 14sp in pixels, the largest letter size on a tall bar.
	 */
	private final float mMaxTextSize;

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mChoose != -1) {
			canvas.drawColor(TOUCHED_BG);
		}
		float slot = (float) getHeight() / LETTERS.length;
		// Each letter takes 80% of its slot, up to the cap: a 520-pixel bar has 20-pixel slots and
		// so 16-pixel letters if the cap allows.
		mPaint.setTextSize(Math.min(slot * 0.8f, mMaxTextSize));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// While a letter is held, that letter is blue and the rest are white over the
			// backdrop; otherwise every letter is grey.
			mPaint.setColor(i == mChoose ? CHOSEN_COLOR : (mChoose != -1 ? Color.WHITE : TEXT_COLOR));
			mPaint.setFakeBoldText(i == mChoose);
			// 字母竖直居中在自己的格子里
			float y = slot * i + slot / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch at y 45 on a 520-pixel bar gives 45 / 520 * 26 = 2.25, cast to 2, which is C.
		// The clamps cover a finger dragged above or below the bar.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchLetterChange(true, LETTERS[index]);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a change of slot reports and redraws, so moving within one letter fires
			// nothing.
			if (index != mChoose) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchLetterChange(true, LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Falls back to the slot under the finger when no letter is chosen, so a release
			// always names a letter.
			String letter = LETTERS[mChoose == -1 ? index : mChoose];
			mChoose = -1;
			if (mListener != null) {
				mListener.onTouchLetterChange(false, letter);
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 字母变化的回调
	 */
	public interface OnTouchLetterChangeListener {
		void onTouchLetterChange(boolean isTouched, String letter);
	}
}
