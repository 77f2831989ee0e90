/*
 * Custom view that draws a pie chart on the left and a legend on the right. Each setter replaces
 * the count, titles, colours or values and then invalidates. onDraw uses the smaller of dataCount
 * and the data length, gives each slice its share of the total, and starts at the top going
 * clockwise. Colours repeat when there are more slices than colours, and missing titles show as
 * empty.
 */
package com.unicom.wagarpass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 使用自定义绘图来实现饼图（用户画像页的常用手机型号）：左边饼图按数据占比分扇区，
 * 右边图例为色块、标题和百分比。
 */
public class PieChartView extends View {

	private int textColor = Color.GRAY;

	/** 数据组数目 **/
	private int dataCount = 0;
	/** 组标题 **/
	private String[] dataTitle = {};
	/** 颜色模型 **/
	private int[] color = { Color.BLUE, Color.YELLOW, Color.GREEN, Color.RED, Color.MAGENTA };
	/** 图表数据 **/
	private Integer[] data = {};

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	/**
	 * 12sp converted to pixels once; it sets the legend text size, the colour square size and the
	 * row spacing.
	 */
	private final float textSize;

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	}

	public void setDataCount(int count) {
		dataCount = count;
		invalidate();
	}

	public void setDataTitle(String[] title) {
		dataTitle = title;
		invalidate();
	}

	public void setColor(int[] color) {
		this.color = color;
		invalidate();
	}

	public void setData(Integer[] data) {
		this.data = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Values past dataCount are ignored, and a dataCount larger than the array is capped at
		// its length.
		int count = Math.min(dataCount, data.length);
		int total = 0;
		for (int i = 0; i < count; i++) {
			total += data[i];
		}
		// Nothing is drawn when the values sum to zero or less, which also keeps the divisions
		// below away from zero.
		if (total <= 0 || color.length == 0) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		// 饼图占左半边
		float d = Math.min(width / 2f, height);
		// The diameter is the smaller of half the content width and the full height, centred
		// vertically: width 400 and height 150 give d = 150 at the content top.
		mOval.set(left, top + (height - d) / 2, left + d, top + (height + d) / 2);

		mPaint.setStyle(Paint.Style.FILL);
		// -90 degrees is twelve o'clock, and positive sweeps go clockwise.
		float start = -90;
		for (int i = 0; i < count; i++) {
			// For example, values 30 and 10 give sweeps of 270 and 90 degrees.
			float sweep = 360f * data[i] / total;
			mPaint.setColor(color[i % color.length]);
			canvas.drawArc(mOval, start, sweep, true, mPaint);
			start += sweep;
		}

		// 图例：每行一个色块、标题和百分比，整体竖直居中
		mPaint.setTextSize(textSize);
		float lineHeight = textSize * 1.8f;
		// The legend starts two text heights to the right of the pie.
		float x = left + d + textSize * 2;
		float y = top + (height - lineHeight * count) / 2;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(color[i % color.length]);
			canvas.drawRect(x, y + (lineHeight - textSize) / 2, x + textSize, y + (lineHeight + textSize) / 2, mPaint);
			mPaint.setColor(textColor);
			String title = i < dataTitle.length ? dataTitle[i] : "";
			// Each percent is rounded on its own, so the total may not be 100: three equal values
			// each show 33%.
			String percent = Math.round(100f * data[i] / total) + "%";
			// Subtracting half of descent plus ascent puts the text's visual middle on the row's
			// middle.
			canvas.drawText(title + "  " + percent, x + textSize * 1.5f, y + lineHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
			y += lineHeight;
		}
	}
}
