/*
 * Shows a bitmap as a circular avatar with a white ring, taken either from a URL loaded
 * asynchronously by Universal Image Loader or from a locally stored user picture. setImageUrl and
 * setImage only put a bitmap into the ImageView. The circle is rebuilt in every onDraw: the
 * current drawable's bitmap is optionally stretched to the view width in scaleBitmap, masked to a
 * disc with a ring in circleBitmap, then drawn centred. The mResize flag set by setImageUrl
 * decides whether that stretch happens, and mShowBitmap keeps the last circle so the next draw can
 * recycle it.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.DisplayUtils;
import com.unicom.wagarpass.utils.PicUtils;

/**
 * This class use for Show circle system image.
 */
public class SAsyncCircleImageView extends ImageView {

    //COLOR
    private static final int COLOR = 0xFFFFFFFF;
    /** Whether need resize the bitmap */
    private boolean mResize = true;
    /** The width. */
    private int mCircleStrokeWidth = 3;
    /** The mPainter. */
    private Paint mPaint = new Paint();
    /** shadow mPainter. */
    private Paint mShadowPaint = new Paint();
    /** Used to show bitmap */
    private Bitmap mShowBitmap = null;
    //Context
    private Context mContext = null;
    //Load listener
    private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
    //Image load
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    //mDisplayOption
    private DisplayImageOptions mDisplayOption = null;

    /**
     * The Constructor
     * 
     * @param context
     */
    public SAsyncCircleImageView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The Constructor
     * @param context
     * @param attrs
     */
    public SAsyncCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The Constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SAsyncCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
                // Loading, an empty or bad URI and a decode failure all show the same default user
                // photo, so the view has that photo as its drawable until a load succeeds; RGB_565
                // stores 2 bytes per pixel against 4 for ARGB_8888.
                mDisplayOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_photo_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.user_photo_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.user_photo_default) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）}
                .displayer(new SimpleBitmapDisplayer()) // 设置显示风格}
                .build();
        // Replaces the field's default of 3 with 2 dp in pixels; circleBitmap uses it as the
        // ring's stroke width.
        mCircleStrokeWidth = DisplayUtils.dip2px(context, 2);
    }

    /**
     * Set user image.
     * @param url
     */
    public void setImageUrl(String url, boolean resize){
        // Stored first because it takes effect only later, when onDraw passes the bitmap through
        // scaleBitmap.
        mResize = resize;
        if(TextUtils.isEmpty(url)){
            // With no URL the stored user picture is used; if neither source yields a bitmap, the
            // current image stays as it is.
            Bitmap bm = getLocalUserImage(mContext);
            if(bm != null) {
                setImageBitmap(bm);
                getRootView().requestLayout();//重新加载一下
            }
        }else {
            // The whole disc cache is cleared before each URL load, so no disc-cached copy of any
            // image is reused.
            mImageLoader.clearDiscCache();
            mImageLoader.displayImage(url, this, mDisplayOption, mLoadListener);
        }
    }

    /**
     * Set user image.
     * @param bm
     */
    public void setImage(Bitmap bm){
            setImageBitmap(bm);
            getRootView().requestLayout();//重新加载一下
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mShowBitmap is always a bitmap created by circleBitmap, never the drawable's own, so
        // this frees only the previous frame's circle.
        if(mShowBitmap != null){
            recycle(mShowBitmap);
        }
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Drawable drawable = getDrawable();
        Bitmap bitmap;
        if( drawable != null){
           // Assumes a BitmapDrawable; any other drawable type makes this cast throw.
           bitmap = ((BitmapDrawable)drawable).getBitmap();
        }else {
           bitmap = getLocalUserImage(mContext);
        }
        // A new circle bitmap of getWidth() - 6 pixels is allocated each frame, so the view must
        // be wider than 6 px.
        mShowBitmap = circleBitmap(scaleBitmap(bitmap));
        Rect rect = new Rect(0, 0, mShowBitmap.getWidth(), mShowBitmap.getHeight());
        mPaint.reset();
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // mPaint was just reset, so this fills a default black circle, 3 px smaller in radius than
        // half the circle bitmap, beneath it.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mShowBitmap.getWidth() / 2 - 3, mPaint);
        canvas.drawBitmap(mShowBitmap, rect, calculateDestRect(rect), mPaint);
    }

    /**
     * Centres src in the view with integer halves; e.g. a 100 px source in a 106 px view maps to
     * 3..103.
     */
    private Rect calculateDestRect(Rect src) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        return new Rect(centerX - src.width() / 2, centerY - src.height() / 2,
            centerX + src.width() / 2, centerY + src.height() / 2);
    }

    private Bitmap circleBitmap(Bitmap bitmap) {
        int outWidth = getWidth() - 6;
        int innerWidth = bitmap.getWidth();
        Bitmap output = Bitmap.createBitmap(outWidth, outWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Centres the source as a square of its width; with resizing on it is 6 px wider than
        // outWidth, e.g. 106 into 100 gives -3..103, so 3 px per side is cut off.
        Rect rectDst = new Rect((outWidth - innerWidth) / 2, (outWidth - innerWidth) / 2,
                (outWidth + innerWidth) / 2, (outWidth + innerWidth) / 2);
        mPaint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        mPaint.setColor(COLOR);
        canvas.drawCircle(outWidth / 2, outWidth / 2, outWidth / 2, mPaint);
        // SRC_IN keeps the bitmap only where the white circle was painted, masking it to a disc.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rectSrc, rectDst, mPaint);
        // Clears the SRC_IN mode so the ring below paints normally over the image.
        mPaint.reset();
        mPaint.setColor(COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleStrokeWidth);
        mPaint.setAntiAlias(true);
        // Inset by half the stroke so the whole ring lies inside the bitmap rather than being
        // clipped at its edge.
        canvas.drawCircle(outWidth / 2, outWidth / 2, outWidth / 2 - mCircleStrokeWidth / 2,
                mPaint);
        return output;
    }

    /**
     * Scales each axis to getWidth() independently, so aspect ratio is not kept; e.g. 200x100 into
     * a 100 px view scales by 0.5 and 1.0. With mResize false src is returned as is.
     */
    private Bitmap scaleBitmap(Bitmap src) {
        
       if(mResize){
        int width = src.getWidth();
        int height = src.getHeight();
        float destSize = getWidth();
        // 计算出这次要缩小的比例
        float scaleWidth = destSize / width;
        float scaleHeight = destSize / height;
        // 产生resize后的Bitmap对象
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        src = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
       }
        return src;
    }

    /**
     * Prefers the temp-storage copy of user.png, then the bundled asset; may still return null.
     */
    private Bitmap getLocalUserImage(Context context) {
        Bitmap bm = PicUtils.getBitmapFromTemp("user.png");
        if( bm == null ) {
            bm = PicUtils.readBmpFromAsset(context, "image/user.png");
        }
        return bm;
    }

    private void recycle(Bitmap bm){
        if( (bm != null) && (!bm.isRecycled())){
            bm.recycle();
        }
    }

}
