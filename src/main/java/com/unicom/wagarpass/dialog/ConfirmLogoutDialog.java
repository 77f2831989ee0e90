/*
 * Confirms a logout. Cancel closes the dialog after 250 ms and reports position 0 to the optional
 * DialogDismissListener. Confirm closes it at once and also reports 0. It then shows a logged-out
 * toast, logs the user out through UserAgent and updates the push alias. Finally it finishes the
 * activities tracked by ActivityManager and starts MainActivity from the dialog's context.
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
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.MainActivity;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.listener.DialogDismissListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Toaster;

public class ConfirmLogoutDialog extends Dialog implements
		android.view.View.OnClickListener {

	private TextView mCancelBtn;

	private TextView mConfirmBtn;

	private Handler mDelayHandler = null;

	private Context mContext;

	private DialogDismissListener mListener;

	/**
	 * The Handler is created on the constructing thread, so the delayed cancel dismissal runs on
	 * that thread's looper.
	 */
	public ConfirmLogoutDialog(Context context, int themResId,
			DialogDismissListener listener) {
		super(context, themResId);
		mContext = context;
		mListener = listener;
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

		mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
		mConfirmBtn = (TextView) findViewById(R.id.dialog_confirm_btn);
		mCancelBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// onDismiss receives 0 for both buttons, so the listener cannot tell a cancel from a
		// confirmed logout by position.
		switch (v.getId()) {
		case R.id.dialog_cancel_btn:
			delayDismiss();
			break;
		case R.id.dialog_confirm_btn:
			// Dismissed at once, while the activity below is still there to hold its window.
			dismiss();
			if (null != mListener) {
				mListener.onDismiss(0, "");
			}
			// The toast and the logout both use mContext, so they run before the activities behind
			// it are asked to finish.
			Toaster.toast(mContext, mContext.getString(R.string.has_logout));
			
			UserAgent.getInstance().logout(mContext);
			
			WoPlusLifeApplication.getInstance().setJPushAlias("");
			Intent i = new Intent(mContext,MainActivity.class);
			// The finish pass runs before startActivity, so the MainActivity launched next is not
			// among the activities it closes.
			ActivityManager.getInstance().finishAllAvailableActivity();
			mContext.startActivity(i);

			break;
		default:
			break;
		}
	}

	/**
	 * Used only by the cancel path; it dismisses synchronously if there is no handler.
	 */
	private void delayDismiss() {
		if (mDelayHandler != null) {
			mDelayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
					if (null != mListener) {
						mListener.onDismiss(0, "");
					}
				}
			}, 250);
		} else {
			dismiss();
			if (null != mListener) {
				mListener.onDismiss(0, "");
			}

		}

	}

}
