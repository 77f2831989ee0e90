/*
 * Draws a fixed-scale bar chart on the canvas in onDraw, with one bar per value in the data array.
 * The setters only store data, group titles, bar colors and background color in fields, and onDraw
 * reads them each time it runs. onDraw moves the origin past the padding, then clips and fills the
 * content area. It then draws the axis, eleven grid lines labelled 0 to 20 in steps of 2, three
 * tick marks, the bars, and a title under each bar.
 */
package com.unicom.wagarpass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.unicom.wagarpass.R;

/**
 * 使用自定义绘图来实现统计图。
 * 
 * @Title: BarChartView.java
 */
public class BarChartView extends View {
	private int backColor = 0x00000000;
	private int lineColor = Color.GRAY;
	private int textColor = Color.WHITE;

	/** 数据组数目，默认4组 **/
	private int groupCount = 4;
	/** Y轴上限，默认20 **/
	private int maxCeil = 20;

	/** 右边留空部分，默认0 **/
	private float rightSpace = 0;
	/** 底部留空部分，默认40 **/
	private float bottomSpace = 40;
	
	/** 颜色模型 **/
	private int[] barColor = {
			getResources().getColor(R.color.user_tag_blue),
			getResources().getColor(R.color.user_tag_yellow),
			getResources().getColor(R.color.user_tag_green),
			getResources().getColor(R.color.user_tag_red),
			getResources().getColor(R.color.user_tag_purple) };

	/** 柱间距 **/
	private int barSpace = 30;

	/** 图表数据 **/
	private int[] data = { 2, 3, 8, 12 };
	/** 组标题 **/
	private String[] dataTitle = { "0-6", "6-12", "12-18", "18-24" };

	/** 文字大小（默认为20） **/
	private int textSize = 20;

	public BarChartView(Context context) {
		super(context);
	}

	public BarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置X轴标题，数目须与数据组数目一致
	 * @param title
	 *
	 * @Methods Name setDataTitle
	 */
	public void setDataTitle(String[] title) {
		// A title array is kept only if it is non-null and its length equals groupCount, which
		// setData sets, so new data must come before its titles; for example, after setData with
		// three values, a four-title array is ignored and the old titles stay.
		if (title != null && groupCount == title.length)
			dataTitle = title;
	}

	public void setBarColor(int[] color) {
		barColor = color;
	}

	/**
	 * 设置数据组数目及数据
	 * @param data
	 *
	 * @Methods Name setData
	 */
	public void setData(int[] data) {
		groupCount = data.length;
		this.data = data;
	}

	@Override
	public void setBackgroundColor(int color) {
		// The color is only stored, not passed to super, and onDraw paints it over the padded,
		// clipped content area.
		backColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		int allHeight = getHeight() - paddingTop - paddingBottom;
		int allWidth = getWidth() - paddingLeft - paddingRight;

		// 画布坐标系按内边距平移
		canvas.save();
		// The save just before this lets the final restore undo both this shift and the following
		// clip.
		canvas.translate(paddingLeft, paddingTop);

		// 在画布上下文环境中设置裁剪
		canvas.clipRect(0, 0, allWidth, allHeight);
		// 设置背景色
		canvas.drawColor(backColor);

		Rect rt = new Rect();

		// 除横坐标外其它标题
		String yTitle = String.valueOf(maxCeil);
		String yUnit = "(次数)";
		String xUnit = "(h)";
		int topLocation = 10;

		// 局部变量
		float yTitleWidth, yUnitWidth, xUnitWidth;
		float xlabel_high, h;

		Paint p = new Paint();

		// Y轴标题
		p.getTextBounds(yTitle, 0, yTitle.length(), rt);
		yTitleWidth = rt.width();
		// Y轴单位
		p.getTextBounds(yUnit, 0, yTitle.length(), rt);
		yUnitWidth = rt.width();
		// X轴单位
		p.getTextBounds(xUnit, 0, yTitle.length(), rt);
		xUnitWidth = rt.width();
		// 横坐标标题高度
		xlabel_high = textSize + 5;
		// 每格高度（整数除法）
		h = (int) (allHeight - xlabel_high - topLocation) / 21;

		// (绘制纵坐标的数字区域的宽度) + 纵坐标的间隔*4 + 柱的间隔*8
		float groupWidth = (allWidth - yTitleWidth - (textSize * 5))
				/ (4 * 4);

		p.setColor(lineColor);
		// 画轴
		canvas.drawLine(yTitleWidth + textSize * 3, 10, yTitleWidth
				+ textSize * 3, allHeight - (xlabel_high), p);

		Paint px = new Paint();// 文字画笔
		px.setColor(this.textColor);
		px.setTextSize(textSize);// 设置文字大小
		// Grid line i sits 2*i*h above the baseline allHeight - 2*textSize and is labelled 2*i, so
		// value v is v*h up, the same height the bars use; with a 400 px content height and
		// textSize 20, h = (400 - 25 - 10) / 21 = 17, so value 12 is 204 px high.
		int tmpValue = 0;
		float y_location = 0;
		for (int i = 0; i <= 10; i++) {
			/** ************画坐标单位**************** */
			if (i == 0) {
				px.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(yUnit, 0, allHeight - textSize * 2 + 10, px);// Y坐标单位

				px.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(xUnit, allWidth, allHeight - textSize * 2 + 10, px);// X坐标单位
			}
			px.setTextAlign(Paint.Align.RIGHT);
			// 画横向刻度线
			canvas.drawLine(yTitleWidth + textSize * 3 - 2, allHeight
					- textSize * 2 - y_location, allWidth - textSize * 2,
					allHeight - textSize * 2 - y_location, p);
			String V = String.valueOf(tmpValue);// 刻度值的字符串表示方式
			// 绘制数字
			canvas.drawText(V, yTitleWidth + textSize * 3 - 7, allHeight
					- textSize * 2 - y_location + 10, px);
			y_location += h * 2;
			tmpValue += 2;// 每次递增2
		}
		// 可用绘图宽度
		float leftWidth = allWidth - rightSpace - yTitleWidth - 10 - 5;
		float drawWidth = leftWidth - groupCount * 2 * barSpace;

		// 先绘制3根刻度线
		float xtemp = yTitleWidth + textSize * 3 + 4 * groupWidth;
		// Groups are 4*groupWidth apart, so ticks at 4, 8 and 12 groupWidths right of the axis
		// fall in the gaps between the first four bars.
		for (int i = 0; i < 3; i++) {
			// 画刻度短线
			canvas.drawLine(xtemp, allHeight - textSize * 2, xtemp,
					allHeight - textSize * 2 - 5, p);
			xtemp += groupWidth * 4 ;
		}
		// 绘制柱状图，与刻度线错开
		float startX = yTitleWidth + textSize * 3 + groupWidth;
		// Bar i spans from 1 + 4i to 3 + 4i groupWidths right of the axis, and its color repeats
		// through barColor by index modulo its length; groupWidth is the width left after the
		// label and 5*textSize, split into 16, e.g. (480 - 20 - 100) / 16 = 22.5.
		for (int i = 0; i < data.length; i++) {
			// 画条柱
			p.setColor(barColor[i % barColor.length]);
			canvas.drawRect(startX, allHeight - textSize * 2 - data[i] * h,
					startX + 2 * groupWidth, allHeight - textSize * 2, p);
			startX = startX + groupWidth * 4;
		}

		// 绘制横坐标标题
		if (dataTitle != null && dataTitle.length > 0) {
			px.setTextAlign(Paint.Align.CENTER);
			px.setColor(this.textColor);
			float x = yTitleWidth + textSize * 3 + groupWidth * 2;
			// Title i is centred at 2 + 4i groupWidths, the middle of bar i, and only as many are
			// drawn as both groupCount and dataTitle allow.
			for(int i=0 ;  i < groupCount && i < dataTitle.length ; i++){
				canvas.drawText(dataTitle[i], x, allHeight -textSize/2, px);
				x = x+4*groupWidth;
			}
		}
		// 恢复坐标原点
		canvas.restore();
	}
}
