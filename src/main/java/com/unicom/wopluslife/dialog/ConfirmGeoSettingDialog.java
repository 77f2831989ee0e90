/*
 * Asks for confirmation before sending the user to the system location settings. Confirm schedules
 * a dismissal and opens the settings screen at once; cancel only schedules the dismissal. In both
 * cases the dialog closes 250 ms later and then calls the listener with 1 for confirm or 0 for
 * cancel, plus an empty tag.
 */
package com.unicom.wopluslife.dialog;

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

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.listener.DialogDismissListener;

/**
 * 开启地理位置前弹窗
 */
public class ConfirmGeoSettingDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private Button mCancelBtn;
	private Button mConfirmBtn;
	
	private DialogDismissListener mListener;
	private Handler mDelayHandler = null;
	
	public ConfirmGeoSettingDialog(Context context, int theme, 
			DialogDismissListener listener) {
		super(context, theme);
		this.mContext = context;
		this.mListener = listener;
		// A Handler made this way binds to the looper of the constructing thread, so the dialog
		// must be built on a thread with a looper, such as the UI thread.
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
	
		mCancelBtn = (Button) this.findViewById(R.id.dialog_cancel_btn);
		mConfirmBtn = (Button) this.findViewById(R.id.dialog_confirm_btn);
		
		mCancelBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.dialog_confirm_btn:
			// The dismissal is only queued, so the settings activity is started before the dialog
			// goes away.
			delayDismiss(1);
			//  设置地理位置源
			Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    	mContext.startActivity(i);
			break;
		case R.id.dialog_cancel_btn:
			 delayDismiss(0);
			break;
			
		default:
			break;
		}
		
	
	}
	
	/**
	 * Dismisses the dialog 250 ms later on the handler's thread and then passes pos unchanged to
	 * the listener.
	 */
	private void delayDismiss(final int pos) {
		
		if (mDelayHandler != null) {
			mDelayHandler.postDelayed(new Runnable() {
				public void run() {
					  ConfirmGeoSettingDialog.this.dismiss();
					  if(mListener != null) {
							mListener.onDismiss(pos, "");
				      }
				  }
			}, 250);
		} else {
			  this.dismiss();
			  if(mListener != null) {
					mListener.onDismiss(pos, "");
		      }
		}
	}

}
