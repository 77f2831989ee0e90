/*
 * Asks the user to confirm logging out. Confirm logs the user out through UserAgent, shows a
 * toast, finishes the activities ActivityManager tracks and opens LoginActivity. Cancel closes the
 * dialog after 250 ms. The listener is told in both cases, always with an empty tag.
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
import com.unicom.wopluslife.activity.LoginActivity;
import com.unicom.wopluslife.listener.DialogDismissListener;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.ActivityManager;
import com.unicom.wopluslife.utils.Toaster;

public class ConfirmLogoutDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private Button mCancelBtn;
	private Button mConfirmBtn;
	private DialogDismissListener mListener;
	private Handler mDelayHandler = null;
	
	public ConfirmLogoutDialog(Context context, int theme, 
			DialogDismissListener listener) {
		super(context, theme);
		this.mContext = context;
		this.mListener = listener;
		// The Handler binds to the looper of the thread that builds the dialog.
		mDelayHandler = new Handler();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_logout);
		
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
			// The dismissal runs at once, before the activities below are finished. The
			// listener always gets 0, whether the user confirmed or cancelled.
			dismiss();
			if(mListener != null) {
				mListener.onDismiss(0, "");
			}
			Toaster.toast(mContext, mContext.getString(R.string.has_logout));
			// The session is cleared before LoginActivity starts. finishAllAvailableActivity also
			// runs before startActivity, so the LoginActivity started here is not yet among
			// whatever it finishes.
			UserAgent.getInstance().logout(mContext);
			Intent i = new Intent(mContext, LoginActivity.class);
			ActivityManager.getInstance().finishAllAvailableActivity();
			mContext.startActivity(i);
			break;
		case R.id.dialog_cancel_btn:
			 delayDismiss();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Dismisses the dialog 250 ms later on the handler's thread, then reports 0 in the same way as
	 * the confirm path.
	 */
	private void delayDismiss() {
		if (mDelayHandler != null) {
			mDelayHandler.postDelayed(new Runnable() {
				public void run() {
					  ConfirmLogoutDialog.this.dismiss();
					  if(mListener != null) {
							mListener.onDismiss(0, "");
				      }
				  }
			}, 250);
		} else {
			  this.dismiss();
			  if(mListener != null) {
					mListener.onDismiss(0, "");
		      }
		}
	}

}
