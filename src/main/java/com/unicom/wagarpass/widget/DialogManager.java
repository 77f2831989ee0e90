/*
 * Builds and shows a full-width dialog at the bottom of the screen with camera, gallery and cancel
 * buttons. All three share one click handler, which closes the dialog and reports the choice to
 * the listener under DIALOG_PHOTO.
 */
package com.unicom.wagarpass.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.listener.DialogOnClickListener;

/**
 * 头像来源选择对话框：拍照或从相册选取，结果以 (DIALOG_PHOTO, BUTTON_CAMERA / BUTTON_GALLERY) 回调
 */
public class DialogManager {

	public static final int DIALOG_PHOTO = 100;		// 头像来源对话框
	public static final int BUTTON_CAMERA = 101;	// 拍照
	public static final int BUTTON_GALLERY = 102;	// 相册

	/**
	 * Shows the sheet at the bottom of the screen; a choice closes it before the listener runs.
	 */
	public static Dialog showShareDialog(Context context, final DialogOnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.ShareTheme_Sheet);
		View view = LayoutInflater.from(context).inflate(R.layout.crop_dialog_layout, null, false);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback, so the dialog closes whatever the listener does;
				// cancel and a null listener stop here.
				dialog.dismiss();
				int id = v.getId();
				// Any id other than the camera one maps to BUTTON_GALLERY, and only the gallery
				// button reaches that branch.
				if (listener != null && id != R.id.crop_cancel) {
					listener.onDialogButtonClick(DIALOG_PHOTO,
							id == R.id.crop_camera ? BUTTON_CAMERA : BUTTON_GALLERY);
				}
			}
		};
		view.findViewById(R.id.crop_camera).setOnClickListener(onClick);
		view.findViewById(R.id.crop_gallery).setOnClickListener(onClick);
		view.findViewById(R.id.crop_cancel).setOnClickListener(onClick);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		// Pushes the edited width and gravity back to the window so the sheet spans the bottom of
		// the screen.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
