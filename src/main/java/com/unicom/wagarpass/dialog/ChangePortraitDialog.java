/*
 * Offers two ways to get a new portrait, camera or gallery, in a centred full-width dialog, and
 * reports the pick to a DialogDismissListener as a code plus the change_portrait string.
 */
package com.unicom.wagarpass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.listener.DialogDismissListener;
import com.unicom.wagarpass.utils.Logger;

public class ChangePortraitDialog extends Dialog implements View.OnClickListener{

	private LinearLayout mCameraItem;
	private LinearLayout mGalleryItem;
	
	private Context mContext;
	private DialogDismissListener mListener;
	
	/**
	 * The listener may be null; clicks then only dismiss the dialog.
	 */
	public ChangePortraitDialog(Context context, int theme, DialogDismissListener listener) {
		super(context, theme);
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_portrait);
		
		// The attributes are read, edited and written back so the full-width setting applies to
		// the dialog window.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		
		mCameraItem = (LinearLayout) findViewById(R.id.camera_item);
		mGalleryItem = (LinearLayout) findViewById(R.id.gallery_item);
		
		mCameraItem.setOnClickListener(this);
		mGalleryItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.camera_item:
				Logger.d(mContext, "camera_item");
				// Dismissed before the callback, so the listener runs with the dialog already
				// closing; code 0 means camera.
				dismiss();
				if(mListener != null) {
					// 0: camera
					mListener.onDismiss(0, mContext.getString(R.string.change_portrait));
				}
				break;
			case R.id.gallery_item:
				Logger.d(mContext, "gallery_item");
				// Same order as the camera branch, with code 1 for the gallery.
				dismiss();
				if(mListener != null) {
					// 1: gallery
					mListener.onDismiss(1, mContext.getString(R.string.change_portrait));
				}
				break;
			default :
				break;
		}
	}
}
