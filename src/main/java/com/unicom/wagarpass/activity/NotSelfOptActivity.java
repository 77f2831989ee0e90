/*
 * Presents two buttons that open LockAccountActivity and PassWordChangeActivity, plus a top-bar
 * back button that pops this activity from ActivityManager and finishes it. Neither button
 * finishes this activity, so returning from either screen lands here again. Setup runs in this
 * order: layout, injection, ActivityManager registration, then listeners.
 */
package com.unicom.wagarpass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.utils.ActivityManager;

public class NotSelfOptActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;

	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;

	@ViewId(R.id.modify_password)
	private Button mModifyPwd;

	@ViewId(R.id.lock_account)
	private Button mLockAccount;

	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;

	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_self_operation);
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		ActivityManager.getInstance().pushActivity(this);
		initTopBar();
		initView();
	}

	private void initView() {
		mLockAccount.setOnClickListener(this);
		mModifyPwd.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTopBar() {
		// The back button is made visible explicitly, while the city text and right image of the
		// shared top bar are hidden.
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lock_account:
			Intent i = new Intent(this, LockAccountActivity.class);
			startActivity(i);
			break;
		case R.id.modify_password:
			Intent j = new Intent(this, PassWordChangeActivity.class);
			startActivity(j);
			break;
		case R.id.top_bar_left_btn:
			ActivityManager.getInstance().popActivity(this);
			finish();
			break;
		default:
			break;
		}

	}

}
