/*
 * Shows an image as a circle with a white ring. setImageUrl either uses a local user picture for
 * an empty URL or passes the URL to the Universal Image Loader singleton with the options built in
 * init, and setImage sets a bitmap directly. Each onDraw takes the current drawable's bitmap (or
 * the local picture), can stretch it to the view width, cuts it into a bordered circle on a new
 * ARGB bitmap and draws that centred. The circle bitmap is kept in mShowBitmap and recycled at the
 * start of the next draw, so the view owns it between frames.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class AsyncCircleImageView extends ImageView {

	/**
	 * Used both as the fill of the circular mask and as the colour of the border stroke.
	 */
	private static final int COLOR = Color.WHITE; //颜色;
	// 是否进行压缩
	private boolean mResize = true;
	// 线宽
	private int mCircleStrokeWidth = 3;
	/**
	 * Shared by onDraw and circleBitmap; circleBitmap leaves it set for a stroked border, so
	 * onDraw resets it before drawing.
	 */
	private Paint mPaint = new Paint();
	private Paint mShadowPaint = new Paint();
	// 最终显示的图片
	private Bitmap mShowBitmap = null;
	private Context mContext = null;
	private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mDisplayOption = null;
	
	public AsyncCircleImageView(Context context) {
		super(context);
		init(context);
	}

	public AsyncCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AsyncCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * The same placeholder drawable is shown while loading, for an empty URI and on failure;
	 * images are cached in memory and on disk, decoded as RGB_565 and stretched exactly to the
	 * target size.
	 */
	private void init(Context context) {
		mContext = context;
		mDisplayOption = new DisplayImageOptions.Builder()
		.showImageOnLoading( R.drawable.user_photo_default) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.user_photo_default)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.user_photo_default) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)
		.cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true)
						.displayer(new SimpleBitmapDisplayer())
		.build();
		// The border width follows screen density instead of the fixed 3 pixels.
		mCircleStrokeWidth = DisplayUtils.dip2px(context, 2);
	}
	
	/**
	 * 调用imageview显示图片 imageview切成圆形后也可使用该方法
	 * 
	 * @param url 图片URL
	 * @param resize 是否调整大小使其适配imageview
	 */
	public void setImageUrl(String url, boolean resize) {
		// Stored before either branch and read by scaleBitmap during the next onDraw, so it
		// applies to local and downloaded images alike.
		mResize = resize;
		// 没有Url时使用本地图片
		if (TextUtils.isEmpty(url)) {
			// isEmpty covers both null and "", and both use the temp or asset picture; if neither
			// is found, the view keeps its current image.
			Bitmap bm = getLocalUserImage(mContext);
			if (bm != null) {
				setImageBitmap(bm);
				// The root view is asked to lay out again so the whole hierarchy re-measures after
				// the bitmap changes.
				getRootView().requestLayout();
			}
		} else {
			// 取网络图片
			mImageLoader.displayImage(url, this, mDisplayOption, mLoadListener);
		}
	}

	public void setImage(Bitmap bm) {
		setImageBitmap(bm);
		getRootView().requestLayout();
	}

	/**
	 * 自绘图片
	 * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 每次绘制前先回收上一次生成的图片
		if (mShowBitmap != null) {
			// Frees the previous frame's circle before a new one is allocated; mShowBitmap is
			// replaced a few steps later, so the recycled bitmap is not drawn again.
			recycle(mShowBitmap);
		}
		mShadowPaint.setAntiAlias(true);
		mShadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		final Drawable drawable = getDrawable();
		
		Bitmap bitmap = null;
		if (null != drawable) {
			// The drawable is treated as a BitmapDrawable, which is what setImageBitmap and the
			// loader's bitmap displayer set.
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// With no drawable, it falls back to the same local picture that an empty URL uses.
			bitmap = getLocalUserImage(mContext);
		}
		// 压缩
		bitmap = scaleBitmap(bitmap);
		// 裁剪圆形
		mShowBitmap = circleBitmap(bitmap);
		// 绘制圆形图片
		Rect sourceRect = new Rect(0, 0, mShowBitmap.getWidth(), mShowBitmap.getHeight());
		mPaint.reset();
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// Paint was just reset, so this circle uses the default black; for a 200px view the circle
		// bitmap is 194 wide, giving radius 97 - 3 = 94.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mShowBitmap.getWidth() / 2 - 3, mPaint);
		canvas.drawBitmap(mShowBitmap, sourceRect, calculateDestRect(sourceRect), mPaint);
	}
	
	/**
	 * Centres a rectangle of the source's size on the view centre, e.g. a 200x200 view and a
	 * 194x194 source give (3, 3, 197, 197).
	 */
	private Rect calculateDestRect(Rect sourceRect) {
		int left = getWidth() / 2;
		int top = getHeight() / 2;
		Rect destRect = new Rect(left - (sourceRect.width()/2), top - (sourceRect.height()/2),
				left + (sourceRect.width()/2), top + (sourceRect.height()/2));
		return destRect;
	}
	
	/**
	 * 生成圆形图片
	 * 
	 * @param bitmap 源图
	 * @return 带边框的圆形图片
	 */
	private Bitmap circleBitmap(Bitmap bitmap) {
		// 目标Bitmap大小
		int width = getWidth() - 6;
		// 源图大小
		int width2 = bitmap.getWidth();
		// A square whose side is the view width minus 6; the view height is not used, e.g. 200
		// wide gives 194x194.
		Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// 源矩形
		Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// 目标矩形
		Rect rectDst = new Rect((width - width2) / 2, // left
				(width - width2) / 2, // top
				(width + width2) / 2, // right
				(width + width2) / 2); // bottom
		mPaint.setAntiAlias(true);
		// Starts fully transparent so everything outside the circle stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		mPaint.setColor(COLOR);
		// The opaque disc is the mask: SRC_IN keeps the bitmap's pixels only where the disc has
		// already been drawn.
		canvas.drawCircle(width / 2, width/2, width/2, mPaint);
		// 添加模式
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rectSrc, rectDst, mPaint);
		// 绘制边框
		mPaint.reset();
		mPaint.setColor(COLOR);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mCircleStrokeWidth);
		mPaint.setAntiAlias(true);
		// The radius is reduced by half the stroke so the ring stays inside the bitmap, e.g. side
		// 194 and stroke 6 give radius 94, with the outer edge at 97.
		canvas.drawCircle(width / 2, width/2, width / 2 - mCircleStrokeWidth / 2, mPaint);
		return output;
	}

	/**
	 * 压缩图片
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {
		Bitmap resultBitmap = bitmap;
		// 是否需要压缩
		if (mResize) {
			int width = resultBitmap.getWidth();
			int height = resultBitmap.getHeight();

			// calculate the scale - in this case, we want the size similar to view width
			float scaleWidth = ((float) getWidth()) / width;
			float scaleHeight = ((float) getWidth()) / height;
			// createa matrix for the manipulation
			Matrix matrix = new Matrix();
			// resize the bitmap
			matrix.postScale(scaleWidth, scaleHeight);

			// recreate the new saveBitmap
			resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, width, height, matrix, true);
		}
		return resultBitmap;
	}
	
	/**
	 * 获取本地图
	 */
	private Bitmap getLocalUserImage(Context context) {
		// Looks in the temp folder first and then in assets; whatever the asset read returns, null
		// included, goes back to the caller.
		Bitmap localUserHeadCircle = PicUtils.getBitmapFromTemp("user.png");
		// 临时文件夹中没有获取头像 取assets中图片
		if (localUserHeadCircle == null) {
			localUserHeadCircle = PicUtils.readBmpFromAsset(context, "image/user.png");
		}
		return localUserHeadCircle;
	}
	
	/**
	 * 回收图片
	 */
	private void recycle(Bitmap bitmap) {
		// The guard means null or already recycled bitmaps are passed over, so repeated calls do
		// nothing further.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
