/*
 * Shows a static no-result page whose only active control is the top-bar back button, which
 * removes the activity from ActivityManager and finishes it. It calls Injector.inject without
 * injectFuncs, and hides the top bar's city text and right icon.
 */
package com.unicom.wagarpass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.utils.ActivityManager;

public class NoResultFoundActivity extends BaseActivity implements View.OnClickListener{
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_result_found);
		Injector.inject(this, this);
		ActivityManager.getInstance().pushActivity(this);
		initTopBar();
	}
	
	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			// Popping before finish keeps ActivityManager's stack free of an activity that is
			// closing.
			ActivityManager.getInstance().popActivity(this);
			finish();
			break;

		default:
			
			break;
		}		
	}

}
