/*
 * Shows the cooperation screen with one telephone item. The item is filled from UserUnitConfig's
 * "about_tel_num" unit. Tapping the item dials a number taken from its title text, and the back
 * button closes the screen.
 */
package com.unicom.wopluslife.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.env.UserUnitConfig;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.widget.user.SimpleUserItemView;

public class CooperateActivity extends BaseActivity implements View.OnClickListener {
	@ViewId(R.id.top_bar_left_btn)
	private ImageView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;

	@ViewId(R.id.cooperation_tel)
	private SimpleUserItemView mTelNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperate);
		Injector.inject(this, this);
		initTopBar();
		initContent();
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
		mTopBarRightIcon.setVisibility(View.GONE);
	}

	/**
	 * The item's content comes from the shared UserUnitConfig singleton, and this activity handles
	 * its taps.
	 */
	private void initContent() {
		UserUnitConfig uuc = UserUnitConfig.getInstance();
		mTelNumber.setUnit(uuc.getUnit("about_tel_num"));

		mTelNumber.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cooperation_tel:
			// The number is read from the tapped item's child view with id title, not from the
			// unit object.
			TextView title = (TextView) v.findViewById(R.id.title);
			String number = title.getText().toString();
			// The title text must split on "-" into exactly three fields, and only the first two
			// are joined. For example, "010-1234567-8" gives "0101234567" and dials
			// tel:0101234567. Empty text, or any other field count, does nothing.
			if (!TextUtils.isEmpty(number)) {
				String[] fields = number.split("-");
				if (fields.length == 3) {
					String realNumber = fields[0] + fields[1];
					Logger.d(this, "cooperation_tel num: " + realNumber);
					// ACTION_CALL places the call directly instead of opening the dialer, which on
					// Android requires the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + realNumber));
					startActivity(intent);
				}
			}
			break;

		case R.id.top_bar_left_btn:
			finish();
			break;
		}
	}
}
