/*
 * Single-button notice dialog: it shows the tip text passed to the constructor, centred at full
 * width, and when its button is pressed it closes itself and calls the confirm listener.
 */
package com.unicom.wagarpass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.listener.CustomOneButtonDialogOnClickListener;

public class ConfirmDialogOne extends Dialog implements View.OnClickListener{
	
	private CustomOneButtonDialogOnClickListener mListener;
	private Context mContext = null;
	private TextView mTip;
	private TextView mGotIt;

	private Handler mDelayHandler = null;

	public ConfirmDialogOne(Context context, int theme, String mTip, CustomOneButtonDialogOnClickListener listener) {
		super(context, theme);
		this.mContext = context;
		// Stored until onCreate puts it into the tip view, since that view does not exist yet.
		this.mTipContent = mTip;
		this.mListener = listener;
		this.mDelayHandler = new Handler();
	}
	// 标题提示
	private String mTipContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_confirm_one_btn);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		
		mTip = (TextView) findViewById(R.id.dialog_one_tip);
		// The tip is set only once here; later changes to mTipContent do not reach the view.
		mTip.setText(mTipContent);
		mGotIt = (TextView) findViewById(R.id.dialog_confirm_btn);
		mGotIt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.dialog_confirm_btn:
				// Closes first, then notifies; the listener is called without a null check, so one
				// must be passed to the constructor.
				dismiss();
				mListener.onConfirmButtonClick();
				break;
			default :
				break;
		}
	}
}
