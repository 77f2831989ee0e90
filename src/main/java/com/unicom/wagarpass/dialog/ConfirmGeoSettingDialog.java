/*
 * Asks the user to turn on location. Cancel only closes the dialog; confirm also opens the system
 * location-source settings screen. In both cases the dismissal and the optional
 * DialogDismissListener callback wait 250 ms on a Handler bound to the thread that built the
 * dialog. The callback receives position 0 for cancel and 1 for confirm.
 */
package com.unicom.wagarpass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.listener.DialogDismissListener;

public class ConfirmGeoSettingDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button mCancelBtn;

	private Button mConfirmBtn;

	private Handler mDelayHandler = null;

	private Context mContext;

	private DialogDismissListener mListener;

	public ConfirmGeoSettingDialog(Context context, int themResId,
			DialogDismissListener listener) {
		super(context, themResId);
		mContext = context;
		mListener = listener;
		mDelayHandler = new Handler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_geo_setting);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);

		mCancelBtn = (Button) findViewById(R.id.dialog_cancel_btn);
		mConfirmBtn = (Button) findViewById(R.id.dialog_confirm_btn);
		mCancelBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel_btn:
			delayDismiss(0);
			break;
		case R.id.dialog_confirm_btn:
			delayDismiss(1);
			// The settings activity starts at once, while the dialog's own dismissal is still
			// waiting in the handler queue.
			Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mContext.startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * pos is passed unchanged to onDismiss, along with an empty message. The else branch dismisses
	 * synchronously when no handler exists, but the constructor always creates one.
	 */
	private void delayDismiss(final int pos) {
		if (mDelayHandler != null) {
			mDelayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
					if (null != mListener) {
						mListener.onDismiss(pos, "");
					}
				}
			}, 250);
		} else {
			dismiss();
			if (null != mListener) {
				mListener.onDismiss(pos, "");
			}

		}

	}

}
