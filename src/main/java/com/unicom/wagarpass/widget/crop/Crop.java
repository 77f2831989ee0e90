package com.unicom.wagarpass.widget.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.utils.Toaster;

/**
 * 图片裁剪请求：从相册选图、拍照，并以 REQUEST_CROP 启动裁剪界面 CropImageActivity
 */
public class Crop {

	public static final int REQUEST_PICK = 9162;	// 相册选图
	public static final int REQUEST_CAMERA = 9163;	// 拍照
	public static final int REQUEST_CROP = 6709;	// 裁剪界面
	public static final int RESULT_ERROR = 404;		// 裁剪失败，原因见 getError

	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_ACTION = "action";
	static final String EXTRA_ERROR = "error";

	/**
	 * One intent collects all the options and is the one finally started.
	 */
	private final Intent mCropIntent = new Intent();

	public Crop(Uri source) {
		// CropImageActivity reads the source image from the intent's data.
		mCropIntent.setData(source);
	}

	/**
	 * 裁剪结果写入的位置
	 */
	public Crop output(Uri output) {
		mCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	/**
	 * 裁剪为正方形
	 */
	public Crop asSquare() {
		// Without this the aspect extras are absent, and CropImageActivity reads 0 and keeps the
		// whole image.
		mCropIntent.putExtra(EXTRA_ASPECT_X, 1);
		mCropIntent.putExtra(EXTRA_ASPECT_Y, 1);
		return this;
	}

	/**
	 * Starts the crop screen; its result comes back under REQUEST_CROP. action is the request code
	 * the source image came back with (REQUEST_PICK or REQUEST_CAMERA) and travels in the intent.
	 */
	public void crop(Activity activity, int action) {
		mCropIntent.setClass(activity, CropImageActivity.class);
		mCropIntent.putExtra(EXTRA_ACTION, action);
		activity.startActivityForResult(mCropIntent, REQUEST_CROP);
	}

	public static Throwable getError(Intent result) {
		// Returns null when the result carries no error extra.
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}

	/**
	 * 拍照，照片写入 output；结果以 REQUEST_CAMERA 返回
	 */
	public static void takePhoto(Activity activity, Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to output, so the caller reads it from there.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 从相册选图；结果以 REQUEST_PICK 返回，图片在结果的 getData()
	 */
	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		// When no app can pick images, a toast is shown instead of an exception being thrown.
		try {
			activity.startActivityForResult(intent, REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			Toaster.toast(activity, R.string.crop__pick_error);
		}
	}
}
