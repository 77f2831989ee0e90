/*
 * Decodes the image named in the launching intent, shrunk until its longer side is at most
 * MAX_SIDE, then cuts the largest centred part of the requested aspect and shows it. The done
 * button writes that bitmap as PNG to the output Uri and returns it with RESULT_OK, and cancel
 * returns RESULT_CANCELED. A failed read or write finishes with Crop.RESULT_ERROR and carries the
 * exception.
 */
package com.unicom.wagarpass.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.unicom.wagarpass.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪界面：显示源图居中按比例（asSquare 时为正方形）裁出的部分，确定后以 PNG 写入 output，
 * 返回 RESULT_OK；读写失败返回 Crop.RESULT_ERROR，原因在 Crop.getError
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private static final int MAX_SIDE = 1024;	// 源图解码后的最长边上限

	private Bitmap mCropped;
	private Uri mOutput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop__activity_crop);
		Intent intent = getIntent();
		mOutput = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			Bitmap source = decode(intent.getData());
			// Aspect extras that are missing default to 0, which cropCenter treats as no crop.
			mCropped = cropCenter(source, intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0),
					intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
		} catch (IOException e) {
			finishWithError(e);
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mCropped);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_done) {
			try {
				// Closing in finally releases the stream even if compress throws, and any
				// exception here becomes the error result.
				OutputStream out = getContentResolver().openOutputStream(mOutput);
				try {
					mCropped.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, mOutput));
				finish();
			} catch (Exception e) {
				finishWithError(e);
			}
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Decodes the image, halving it until its longer side is at most MAX_SIDE.
	 */
	private Bitmap decode(Uri uri) throws IOException {
		if (uri == null) {
			throw new IOException("no image");
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, with no pixels. The stream is opened again
		// afterwards because the first one has been read.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = 1;
		// Doubles the sample size while the longer side is still too large. For 4000 by 3000 the
		// checks see 4000, 2000 and then 1000, so the sample size ends at 4.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		if (bitmap == null) {
			throw new IOException("cannot decode " + uri);
		}
		return bitmap;
	}

	/**
	 * The largest centred part of the given aspect; without an aspect the whole image.
	 */
	private static Bitmap cropCenter(Bitmap source, int aspectX, int aspectY) {
		int w = source.getWidth();
		int h = source.getHeight();
		if (aspectX <= 0 || aspectY <= 0) {
			return source;
		}
		// Compares width/height with aspectX/aspectY by cross-multiplying. At 1:1 a 1000 by 750
		// image is too wide, so the width becomes 750 and the cut starts at x 125, y 0.
		if (w * aspectY > h * aspectX) {
			w = h * aspectX / aspectY;
		} else {
			h = w * aspectY / aspectX;
		}
		return Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
	}

	private void finishWithError(Throwable error) {
		// A Throwable is Serializable, so the exception travels in the result intent for
		// Crop.getError.
		setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
		finish();
	}
}
