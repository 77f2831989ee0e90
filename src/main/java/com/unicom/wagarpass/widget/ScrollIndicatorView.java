/*
 * Draws a row of page-indicator dots centred in the view, the dot at the chosen position in white
 * and the rest in translucent grey. A caller passes the dot count and highlighted index to
 * setCurStressPos, which stores them and schedules a redraw; onDraw does the rest.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.unicom.wagarpass.utils.DisplayUtils;

public class ScrollIndicatorView extends View{
    private static final int STRESS_COLOR = Color.WHITE ;
    private static final int OTHER_COLOR = 0x80999999;
    /**
     * mDotMargin, mTotalNum and mStressPos are static, so every instance shares them: init or
     * setCurStressPos on one view changes what all of them draw.
     */
    private static int mDotMargin = 10;
    private static int mTotalNum = 0;
    private static int mStressPos = 0;
    private int mDotDiameter = 0;
    private int mDotRadius = 0;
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

    public ScrollIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A stressPos outside 0..totalNum-1 leaves every dot grey; a totalNum of 0 or less draws
     * nothing.
     */
    public void setCurStressPos( int totalNum,int stressPos){
        mTotalNum = totalNum;
        mStressPos = stressPos;
        invalidate();
    }

    private void init( Context context){
        mOtherPaint = new Paint();
        mOtherPaint.setColor(OTHER_COLOR);
        mOtherPaint.setAntiAlias(true);
        mOtherPaint.setStrokeWidth(5.0f);
        mOtherPaint.setStyle(Paint.Style.FILL);

        mStressPaint = new Paint();
        mStressPaint.setColor(STRESS_COLOR);
        mStressPaint.setAntiAlias(true);
        mStressPaint.setStrokeWidth(5.0f);
        mStressPaint.setStyle(Paint.Style.FILL);
        // Diameter and gap are both 6 dp in pixels; the radius is half the diameter, rounded down.
        mDotDiameter = DisplayUtils.dip2px(context, 6.0f);
        mDotRadius = mDotDiameter / 2;
        mDotMargin = DisplayUtils.dip2px(context, 6.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if( mTotalNum > 0 ) {
            int x = 0;
            int y = 0;
            int width = getWidth();
            y = getHeight() /2;
            // x is a dot centre, so first to last centre spans (n-1)*(diameter+margin); e.g. width
            // 300, 3 dots, diameter and margin 12 gives begin 126 and centres 126, 150, 174,
            // centred on 150.
            int begin = (width - (((mTotalNum - 1) * (mDotDiameter + mDotMargin))))/2;
            for(int i = 0; i < mTotalNum; i++){
                x = begin + ((mDotMargin + mDotDiameter) * i);
                Log.d("HomeActivity", "x: " + x + " y: " + y);
                if( i == mStressPos){
                    Log.d("HomeActivity", "x: " + x + " y: " + y + " mStressPos: " + mStressPos);
                    canvas.drawCircle(x, y, mDotRadius, mStressPaint);
                }else{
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
