/*
 * Offers two ways to recover a password, by mobile or by mail, and opens the matching screen. The
 * activity registers itself with ActivityManager on creation, then unregisters and finishes on
 * every click it receives, so it does not stay behind the screen it opens.
 */
package com.unicom.wagarpass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.utils.ActivityManager;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;
	@ViewId(R.id.choose_find_pwd_way_layout)
	private LinearLayout mFindPwdLayout;
	@ViewId(R.id.find_pwd_by_mobile)
	private LinearLayout mFindByMobile;
	@ViewId(R.id.find_pwd_by_mail)
	private LinearLayout mFindByMail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		ActivityManager.getInstance().pushActivity(this);
		initTopBar();
		initViews();
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}

	private void initViews() {
		mFindByMail.setOnClickListener(this);
		mFindByMobile.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pwd_by_mobile:
			StatService.onEvent(this, "id_password", "forget_message", 1);
			Intent mobile = new Intent(this,
					WagarPassFindPasswordActivity.class);
			// Only this branch sets an extra; the mail branch starts its screen with none.
			mobile.putExtra("type", 1);
			startActivity(mobile);
			break;
		case R.id.find_pwd_by_mail:
			StatService.onEvent(this, "id_password", "forget_mail", 1);
			Intent mail = new Intent(this, AccountInputActivity.class);
			startActivity(mail);
			break;
		default:
			break;
		}
		// Reached for every click, including the back button, which has no case of its own and
		// falls to default, so back also removes this screen from ActivityManager before
		// finishing.
		ActivityManager.getInstance().popActivity(this);
		finish();
	}
}
