/*
 * Shows a centered, full-width two-button confirmation dialog and reports which button was pressed
 * to a CustomTwoButtonDialogOnClickListener. The title, message and button labels are kept in
 * fields and copied into the views only in onCreate. Because of that, setContent and setTitle must
 * be called before the dialog is first shown to have any visible effect.
 */
package com.unicom.wagarpass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.listener.CustomTwoButtonDialogOnClickListener;

public class ConfirmDialogTwo extends Dialog implements
		android.view.View.OnClickListener {

	private TextView mCancelBtn;

	private TextView mConfirmBtn;

	private String mTipContentText;

	private String mTipTitleText;

	private Handler mDelayHandler = null;

	private Context mContext;

	private CustomTwoButtonDialogOnClickListener mListener;

	private TextView mTipTitle;

	private TextView mTipContent;

	private String mConfirmBtnText;
	
	private String mCancelBtnText;

	/**
	 * listener is never null-checked, and onClick calls it directly, so it must not be null. A
	 * null or empty button label keeps the text the layout already gives that button.
	 */
	public ConfirmDialogTwo(Context context, String tips, String confirmBtnText, String cancelBtnText, int themResId,
			CustomTwoButtonDialogOnClickListener listener) {
		super(context, themResId);
		mContext = context;
		mTipContentText = tips;
		mListener = listener;
		mDelayHandler = new Handler();
		mConfirmBtnText = confirmBtnText;
		mCancelBtnText = cancelBtnText;
	}

	/**
	 * Changes only the stored text; once onCreate has run, the visible message does not change.
	 */
	public void setContent(String str) {
		mTipContentText = str;
	}
	
	/**
	 * This overloads Dialog.setTitle rather than overriding it. A String argument resolves to this
	 * method, which does not set the window title; it stores the text for the layout's own title
	 * view.
	 */
	public void setTitle(String title) {
		mTipTitleText = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_two_btn);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// CENTER gravity plus a MATCH_PARENT width makes the dialog span the screen width. The
		// changed attributes take effect only when written back with setAttributes.
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		
		mTipTitle = (TextView) findViewById(R.id.tip_title);
		// A null or empty title falls back to a fixed default title string.
		mTipTitle.setText(!TextUtils.isEmpty(mTipTitleText) ? mTipTitleText : "提示");
		
		mTipContent = (TextView) findViewById(R.id.tip_content);
		mTipContent.setText(mTipContentText);

		mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
		
		if(!TextUtils.isEmpty(mCancelBtnText)) {
			mCancelBtn.setText(mCancelBtnText);
		}
		
		mConfirmBtn = (TextView) findViewById(R.id.dialog_confirm_btn);
		
		if(!TextUtils.isEmpty(mConfirmBtnText)) {
			mConfirmBtn.setText(mConfirmBtnText);
		}
		
		mCancelBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss first and then call the listener, so the callback runs after the
		// dialog is already closed. Any other view id does nothing.
		switch (v.getId()) {
		case R.id.dialog_cancel_btn:
			dismiss();
			mListener.onCancelButtonClick();

			break;
		case R.id.dialog_confirm_btn:
			dismiss();
			mListener.onConfirmButtonClick();
			break;
		default:
			break;
		}
	}

}
