/*
 * Shows a centered, full-width dialog offering two ways to change the portrait: camera or gallery.
 * A tap on either row closes the dialog and reports the choice to the listener, with 0 for camera
 * and 1 for gallery. The report is tagged with the change_portrait string so a shared listener can
 * tell which dialog closed.
 */
package com.unicom.wopluslife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.listener.DialogDismissListener;
import com.unicom.wopluslife.utils.Logger;

public class ChangePortraitDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private LinearLayout mCameraItem;
	private LinearLayout mGalleryItem;
	
	private DialogDismissListener mListener;
	
	public ChangePortraitDialog(Context context, int theme,
			DialogDismissListener listener) {
		super(context, theme);
		this.mContext = context;
		this.mListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_portrait);
		
		Window dialogWindow = getWindow();
		// The width is set on the window's attributes and then written back with setAttributes, so
		// the window takes the full width.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	
		// These views exist only after setContentView, so the lookups and the click wiring must
		// follow it.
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
			// The dialog is dismissed before the listener is told, and a null listener just skips
			// the report.
			dismiss();
			if(mListener != null) {
				mListener.onDismiss(0, mContext.getString(R.string.change_portrait));
			}
			break;
			
		case R.id.gallery_item:
			
			Logger.d(mContext, "gallery_item");
			dismiss();
			if(mListener != null) {
				mListener.onDismiss(1, mContext.getString(R.string.change_portrait));
			}
			break;
			
		default:
			break;
		}
		
	}

}
