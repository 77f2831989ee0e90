/*
 * Shows a notice about an unusual login, using the record from the "historyItem" extra and the
 * message from the "tips" extra. Confirming passes the same record on to LoginHistoryActivity and
 * closes the screen. Cancelling just closes it. Both paths, and any other teardown, store the
 * record's detail login time in UserAgent as the last abnormal login time.
 */
package com.unicom.wagarpass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.HistoryItem;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.Logger;

/**
 * @description:登陆ip验证活动
 * @name AbnormalLoginConfirmActivity
 * 
 */
public class AbnormalLoginConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewId(R.id.dialog_confirm_btn)
	private TextView mConfirm; // 详细登录内容
	@ViewId(R.id.dialog_cancel_btn)
	private TextView mCancle; // 取消按钮
	@ViewId(R.id.tip_content)
	private TextView mTips; // 异地登陆提醒文字内容
	private HistoryItem historyItem = null;// 当最后一次登陆信息为异地登陆或者本地登陆以外的异常IP登陆的页面显示内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abnormal_login_confirm);
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		// The record arrives only through the starting intent, and both onClick and onDestroy read
		// it later.
		historyItem = (HistoryItem) getIntent().getSerializableExtra(
				"historyItem");
		String tips = getIntent().getStringExtra("tips");
		mTips.setText(tips);
		mConfirm.setOnClickListener(this);
		mCancle.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs on every teardown, including after either button calls finish. The cancel path
		// therefore stores the same time twice, and the confirm path stores it once.
		UserAgent.getInstance().setLastAbLoginTime(
				historyItem.getDetailLoginTime());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel_btn:
			UserAgent.getInstance().setLastAbLoginTime(
					historyItem.getDetailLoginTime());
			finish();
			break;
		case R.id.dialog_confirm_btn:
			Intent i = new Intent(AbnormalLoginConfirmActivity.this, LoginHistoryActivity.class);
			Bundle bundle = new Bundle();
			// The record is put back under the same "historyItem" key it arrived with.
			bundle.putSerializable("historyItem", historyItem);
			Logger.d(this, historyItem.toJsonString());
			i.putExtras(bundle);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}
}
