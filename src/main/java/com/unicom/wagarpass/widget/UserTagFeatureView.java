/*
 * Draws a vertical zigzag of overlapping rounded squares, one per name, each labelled with the
 * name and followed by a dot, a bar tracking a count, and the count with 次. lensData and recColor
 * are read at each namesData index, so both must be at least as long as namesData. Every size is
 * recomputed from the view height in onDraw.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.unicom.wagarpass.R;

public class UserTagFeatureView extends View {

    private int backColor = 0;

    private int groupCount = 0;

    private String[] namesData = new String[]{"沃通行证","沃通行证"};

    private Integer[] lensData = new Integer[]{1,1};

    /**
     * Five colours by default, so without setRecColor at most five names can be drawn.
     */
    private int[] recColor = new int[]{getResources().getColor(R.color.user_tag_blue), getResources().getColor(R.color.user_tag_yellow), getResources().getColor(R.color.user_tag_green),getResources().getColor(R.color.user_tag_red),getResources().getColor(R.color.user_tag_purple)};

    private float betSpace = 50;

    private float textSpace = 30;

    private float recLine = 100;

    private float recRadius = 30;

    private float circleRadius = 10;

    private int textSize = 35;

    private int textColor = Color.WHITE;

    private float cellWidth = 10;

    private float coverArea = recLine*2/3;

    public UserTagFeatureView(Context context) {
        super(context);
    }

    public UserTagFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserTagFeatureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null is ignored; no setter calls invalidate, so new data appears only on the next redraw.
     */
    public void setNamesData(String[] namesData){
       if(namesData != null){
           this.namesData = namesData;
       }
    }


    public void setLensData(Integer[] lensData){
        if(lensData != null){
            this.lensData = lensData;
        }
    }

    public void setRecColor(int[] recColor){
        if(recColor != null){
            this.recColor = recColor;
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        backColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int height = getHeight() - paddingTop - paddingBottom;
        int width = getWidth() - paddingLeft -paddingRight;
        canvas.save();
        canvas.translate(paddingLeft, paddingTop);
        canvas.clipRect(0,0,width,height);
        canvas.drawColor(backColor);
        int count = namesData.length;
        int maxCellLens = 22;
        // All sizes follow recLine; e.g. height 700 with 2 names: recLine 200, recRadius 66.7,
        // betSpace 100, textSpace 40, circleRadius 25, cellWidth 10, coverArea 133.3.
        if(count <= 3){
            recLine  = (height * 2)/7;
            maxCellLens = 15;
        }else {
            recLine  = height/4;
        }
        recRadius = recLine/3;
        betSpace = recLine/2;
        textSpace = recLine/5;
        circleRadius = recLine/8;
        cellWidth = recLine/20;
        coverArea = recLine*2/3;
        float reTopMargin =0;
        float reLeftMargin = 50;
        float rStartX = 0;
        float rStartY = 0;
        float rHorSpace  = recLine + (count - 1) * coverArea;
        // One square plus an overlap step per extra name; half the leftover height is the top
        // offset, e.g. (700 - 333.3)/2 = 183.3.
        float deltHeight = (height - rHorSpace)/2;
        RectF oval1 = null;
        Paint paint = new Paint();
        for(int i = 0;i < namesData.length;i ++ ) {

            reTopMargin = coverArea * i + deltHeight;
            // Odd indices shift right by coverArea; the reset on even ones keeps the shift from
            // accumulating.
            if(i%2 != 0){
                reLeftMargin = reLeftMargin + coverArea;
            }else {
                reLeftMargin = 50;
            }
            rStartX = reLeftMargin;
            rStartY = reTopMargin;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(recColor[i]);
            // Squares are drawn at alpha 190 so overlaps show through; dot and bar use the same
            // colour opaque.
            paint.setAlpha(190);
            paint.setAntiAlias(true);
            oval1 = new RectF(rStartX, rStartY, rStartX +recLine, rStartY+recLine);
            canvas.drawRoundRect(oval1, recRadius, recRadius,paint);
            paint.setAlpha(255);
            //画圆
            canvas.drawCircle(rStartX + recLine + betSpace, rStartY + recLine/2 , circleRadius, paint);
            //画矩形条
            int barLens = lensData[i] > maxCellLens ? maxCellLens : lensData[i];
            RectF oval2 = new RectF(rStartX + recLine + betSpace + circleRadius/2, rStartY + recLine/2 - circleRadius/2, rStartX + recLine + betSpace + circleRadius/2 + barLens * cellWidth, rStartY + recLine/2 + circleRadius/2);
            canvas.drawRoundRect(oval2, circleRadius/2,circleRadius/2,paint);
            Paint pFont = new Paint();
            Rect rect = new Rect();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            String text = (lensData[i] +"次");
            int texttop;
            int textleft;
            // pFont is a fresh Paint at its default text size, not the 35 px drawn; half its text
            // height is added to the square's centre for the baseline.
            pFont.getTextBounds(text, 0, text.length(), rect);
            textleft = rect.width();
            texttop = rect.height();
            canvas.drawText(text,rStartX + recLine + betSpace + barLens*cellWidth + textSpace + circleRadius,(oval1.bottom + oval1.top + texttop)/2,paint);
            canvas.save();
            String train = namesData[i];
            int nameLength = train.length();
            int trainLtop;
            int trainLleft;
            pFont.getTextBounds(train, 0, train.length(), rect);
            trainLleft = rect.width();
            trainLtop = rect.height();
            // 0 when the name fits in one square width; e.g. 4 characters * 35 = 140 < 200 gives
            // 0, so the text is centred at centerX - 70, otherwise it starts 10 px in.
            int row = (nameLength * textSize)/((int)recLine);
            float textLeft = 0;
            float textTop = 0;
            if(row < 1){
                textLeft = oval1.centerX() - (train.length() * textSize)/2;
            }else {
                textLeft = oval1.left + 10;
            }

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            // Wraps the name at recLine - 10 px; the layout's height centres it vertically, and
            // restore undoes the translate for the next name.
            StaticLayout layout = new StaticLayout(
                    train,
                    textPaint,
                    ((int) recLine) - 10,
                    Layout.Alignment.ALIGN_NORMAL,
                    1,0, true
            );
            textTop = oval1.centerY()-layout.getHeight()/2;
            canvas.translate(textLeft,textTop);
            layout.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

}
