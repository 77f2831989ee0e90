/*
 * Confirmation screen shown after a coupon transfer. On creation it broadcasts a transfer-success
 * action, sets an optional title from the intent, and reads intentType, which then drives
 * navigation. Continuing opens WagarPassCouponListActivity or WonderfulActivitiesListActivity,
 * checking all opens MyCardCouponListActivity_2, and back returns intentType to the caller.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;

/**
 * 划转成功Activity
 */
public class WagarCouponConductSucessActivity extends BaseActivity implements View.OnClickListener {

	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;  // 标题
	
	@ViewId(R.id.tv_conduct_success_title)
	private TextView tv_conduct_success_title;
	@ViewId(R.id.btn_go_on)
	private TextView btn_go_on;
	@ViewId(R.id.btn_check_all_coupons)
	private TextView btn_check_all_coupons;
	private Context context;
	private int intentType,goodsId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wagar_coupon_conduct_sucess);
		context=this;
		Injector.inject(this, this);
		initTopBar();
		initView();
		sendBroadCast();
	}
	
	/**发送广播**/
	private void sendBroadCast(){
		Intent intent=new Intent();
		// Receivers registered for this action string learn that the transfer finished.
		intent.setAction("intent_coupon_conduct_success_action");
		sendBroadcast(intent);
	}
	
	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
	}

	
	// 获取数据
	private void initView(){
		btn_go_on.setOnClickListener(this);
		btn_check_all_coupons.setOnClickListener(this);
		String title=getIntent().getStringExtra("title");
		// Every "null" substring is removed from the title; an empty or missing result keeps the
		// layout's default text.
		if(title!=null)
			title=title.replace("null", "");
		// Defaults to 0 when absent, in which case the continue button does nothing.
		intentType=getIntent().getIntExtra("intentType", 0);
		
		if(title!=null&&!"".equals(title))
			tv_conduct_success_title.setText(title);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_check_all_coupons:
			// 查看全部代金券
			intent=new Intent();
			intent.setClass(context, MyCardCouponListActivity_2.class);
			startActivity(intent);
			finish();
			break;
		case R.id.top_bar_left_btn:
			// 返回
			intent=new Intent();
			intent.putExtra("intentType", intentType);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_go_on:
			// 继续划转
			intent=new Intent();
			// A value of 1 leads to WagarPassCouponListActivity and 2 to
			// WonderfulActivitiesListActivity; both finish this screen.
			if(intentType==1){
				intent.setClass(context, WagarPassCouponListActivity.class);
				startActivity(intent);
				finish();
			}else if (intentType==2) {
				intent.setClass(context, WonderfulActivitiesListActivity.class);
				startActivity(intent);
				finish();
			}
			break;

		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key mirrors the top bar back button and returns intentType with
		// RESULT_OK; other keys return false without calling super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent();
			intent.putExtra("intentType", intentType);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return false;
	}
	
}
