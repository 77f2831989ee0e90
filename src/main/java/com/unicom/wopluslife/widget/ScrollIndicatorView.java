/*
 * Draws a horizontal row of page-indicator dots centred in the view, with one dot painted opaque
 * white and the rest translucent grey. A caller sets the dot count and highlighted index through
 * setCurStressPos, which stores them and requests a redraw. onDraw then reads those values to
 * place and paint each dot. Dot size and spacing are fixed in dp when the view is constructed.
 */
package com.unicom.wopluslife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.unicom.wopluslife.utils.DisplayUtils;

public class ScrollIndicatorView extends View {

    private static final int STRESS_COLOR = 0xffffffff;
    private static final int OTHER_COLOR  = 0x80999999;

    /**
     * These three fields are static, so the count, highlighted index and spacing are shared by
     * every instance of this view, and a call on one instance changes what all of them draw.
     */
    private static int mTotalNum  = 0;
    private static int mStressPos = 0;
    private static int mDotMargin = 10;

    private int mDotDiameter = 0;
    private int mDotRadius   = 0;

    private Paint mOtherPaint = null;
    private Paint mStressPaint = null;

    public ScrollIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * @param total 指示器点的总数
     * @param index 当前高亮的指示点
     */
    public void setCurStressPos(int total, int index) {
        mTotalNum = total;
        mStressPos = index;
        invalidate();
    }

    private void init(Context context) {
        mOtherPaint = new Paint();
        mOtherPaint.setColor(OTHER_COLOR);
        mOtherPaint.setAntiAlias(true);
        mOtherPaint.setStrokeWidth(5);
        mOtherPaint.setStyle(Paint.Style.FILL); // 设置填满

        mStressPaint = new Paint();
        mStressPaint.setColor(STRESS_COLOR);
        mStressPaint.setAntiAlias(true);
        mStressPaint.setStrokeWidth(5);
        mStressPaint.setStyle(Paint.Style.FILL); // 设置填满

        // Diameter and spacing are both 6dp converted to pixels, and the radius uses integer
        // division, so an odd pixel diameter loses half a pixel.
        mDotDiameter = DisplayUtils.dip2px(context, 6);
        mDotRadius = mDotDiameter / 2;
        mDotMargin = DisplayUtils.dip2px(context, 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A count of zero or less draws no dots.
        if (mTotalNum > 0) {

            int width  = getWidth();
            int height = getHeight();

            // 垂直方向的中心点
            int y = height / 2;
            // 水平方向的起始位置(圆点组是水平居中的)
            int begin = (width - (mTotalNum - 1) * (mDotDiameter + mDotMargin)) / 2;
            for (int i = 0; i < mTotalNum; i++) {
                // begin is the centre of the first dot, not its left edge. For example, width 300,
                // 3 dots, diameter 12 and margin 12 give begin = (300 - 2*24)/2 = 126, so the
                // centres are 126, 150 and 174, symmetric about 150.
                int x = begin + i * (mDotDiameter + mDotMargin);
                Log.d("HomeActivity", "x: " + x + " y: " + y);
                // An index outside 0..total-1 matches no dot, so every dot is drawn grey.
                if (i == mStressPos) {
                    Log.d("HomeActivity", "x: " + x + " y: " + y + " mStressPos: " + mStressPos);
                    canvas.drawCircle(x, y, mDotRadius, mStressPaint);
                } else {
                    Log.d("HomeActivity", "x: " + x + " y: " + y + " mOtherPaint: " + i);
                    canvas.drawCircle(x, y, mDotRadius, mOtherPaint);
                }
            }

        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
