/*
 * Shows one coupon that arrives as a Serializable CouponItem under the "intent_extra_coupon_item"
 * extra. Its title fills the title, description and instruction views. Its begin and end
 * timestamps are turned into dates by DateUtils and placed into a format string. Its image is
 * loaded through CouponAdapter.display when a URL is present. Without the extra, the views keep
 * their layout defaults. The back button is the only control.
 */
package com.unicom.wopluslife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.adapter.CouponAdapter;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.data.CouponItem;
import com.unicom.wopluslife.utils.DateUtils;
import com.unicom.wopluslife.widget.AsyncCircleImageView;

public class CouponDetailActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewId(R.id.top_bar_left_btn)
	private ImageView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;
	
	@ViewId(R.id.coupon_item_image)
	private AsyncCircleImageView mImage;
	@ViewId(R.id.coupon_item_title)
	private TextView mTitle;
	@ViewId(R.id.coupon_item_desc)
	private TextView mDesc;
	@ViewId(R.id.coupon_item_validity_term)
	private TextView mValidityTerm;
	@ViewId(R.id.coupon_item_instruction)
	private TextView mInstruction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);
		
		Injector.inject(this, this);
		
		// readIntentData writes into the injected views, so it must run after Injector.inject.
		readIntentData();
		initTopBar();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}
	
	private void readIntentData() {
		Intent intent = getIntent();
		CouponItem item = (CouponItem) intent.getSerializableExtra("intent_extra_coupon_item");
		if(item != null) {
			mTitle.setText(item.getTitle());
			// The description and instruction views both receive the item title, not separate
			// fields.
			mDesc.setText(item.getTitle());
			// The validity-term format string receives the begin date first and the end date
			// second, each converted from a long by DateUtils.long2Date.
			mValidityTerm.setText(String.format(getString(R.string.coupon_item_validity_term), 
					DateUtils.long2Date(item.getValidityBegin()),DateUtils.long2Date( item.getValidityEnd())));
			mInstruction.setText(item.getTitle());
			// A null or empty image URL skips loading, and the image view keeps whatever the
			// layout gives it.
			if(!TextUtils.isEmpty(item.getImgUrl())) {
				CouponAdapter.display(mImage, item.getImgUrl());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		}
	}
}
