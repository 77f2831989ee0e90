/*
 * Shows a bottom-sheet dialog offering one payment method and a cancel button. Picking the method
 * closes the dialog and passes the method label and the stored order id to the caller's listener.
 * Cancel or a touch outside only closes it.
 */
package com.unicom.wagarpass.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.listener.OnPaySelectClickListener;

public class PaySelectManager {

	private Context context;

	private static PaySelectManager instance = null;

	private String userOrderId;

	public PaySelectManager() {
	}

	/**
	 * showShareDialog reads context and userOrderId, so it needs this constructor rather than the
	 * empty one.
	 */
	public PaySelectManager(Context context, String userOrderId) {
		super();
		this.context = context;
		this.userOrderId = userOrderId;
	}

	public Dialog showShareDialog(final OnPaySelectClickListener listener) {
		final Dialog shareDialog = new Dialog(context, R.style.ShareTheme_Sheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout payWaySelectDialogView = (LinearLayout) inflater.inflate(
				R.layout.pay_way_select, null, false);
		TextView tv_pay_way_zhifubao = (TextView) payWaySelectDialogView.findViewById(R.id.tv_pay_way_zhifubao);
		Button mCancelButton = (Button) payWaySelectDialogView
				.findViewById(R.id.btn_share_cancel);
		// Pins the sheet to the bottom edge at full width. The attributes are applied before the
		// content is set and the dialog is shown.
		WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		shareDialog.onWindowAttributesChanged(lp);
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.setContentView(payWaySelectDialogView);
		shareDialog.show();
		tv_pay_way_zhifubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				shareDialog.dismiss();
				// The dialog is dismissed before the callback, and a null listener just closes it.
				if (listener != null) {
					listener.OnPaySelectClickListener("支付宝",userOrderId);
				}
			}

		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		return shareDialog;
	}

}
