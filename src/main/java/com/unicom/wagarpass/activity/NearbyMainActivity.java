/*
 * Shows a menu of nearby-place categories and 33 keyword tags, and turns any tap on them into a
 * keyword that searchNearbyPOI passes to NearbyDetailActivity under the extra "key". onCreate sets
 * the layout, fills the @ViewId fields through Injector and registers with the shared
 * ActivityManager. Only then does it wire the top bar and the tap targets, so the fields are used
 * only after injection. The back button pops this activity from ActivityManager and finishes it.
 */
package com.unicom.wagarpass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.ResourceUtils;

public class NearbyMainActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;

	@ViewId(R.id.nearby_food_list)
	private RelativeLayout mFoodList;

	@ViewId(R.id.nearby_hotel_list)
	private RelativeLayout mHotelList;

	@ViewId(R.id.nearby_joy_list)
	private RelativeLayout mJoyList;

	@ViewId(R.id.nearby_traffic_list)
	private RelativeLayout mTrafficList;

	@ViewId(R.id.nearby_service_list)
	private RelativeLayout mServiceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_main);
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		ActivityManager.getInstance().pushActivity(this);
		initTopBar();
		initView();
	}

	private void initView() {
		mFoodList.setOnClickListener(this);
		mHotelList.setOnClickListener(this);
		mJoyList.setOnClickListener(this);
		mTrafficList.setOnClickListener(this);
		mServiceList.setOnClickListener(this);

		// keyword tags nearby_item_10 .. nearby_item_42; the tag marks them as search keywords
		for (int i = 10; i <= 42; i++) {
			// Runs for i = 10 through 42, which is 33 views. Each name must resolve to a TextView
			// in activity_nearby_main, or the cast or the setTag call fails.
			TextView tag = (TextView) findViewById(ResourceUtils.getId(this,
					"nearby_item_" + i));
			// Any non-null tag sends the view to the keyword branch of onClick. The value 0 itself
			// is never read.
			tag.setTag(0);
			tag.setOnClickListener(this);
		}
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Keyword tags are recognised by their non-null tag, and their visible text becomes the
		// search keyword. The category rows are RelativeLayouts, so they and untagged views fall
		// through to the id switch.
		if (v instanceof TextView && v.getTag() != null) {
			// Logs a Baidu StatService event "id_local_search" labelled with the tapped keyword
			// and a count of 1, before the search starts.
			StatService.onEvent(this, "id_local_search",((TextView) v).getText().toString(), 1);
			searchNearbyPOI(((TextView) v).getText().toString());
		} else {

			switch (v.getId()) {

			case R.id.top_bar_left_btn:
				ActivityManager.getInstance().popActivity(this);
				finish();
				break;

			// Each category row searches with a fixed Chinese category keyword instead of a tag's
			// text.
			case R.id.nearby_food_list:
				searchNearbyPOI("美食");
				break;

			case R.id.nearby_hotel_list:
				searchNearbyPOI("酒店");
				break;

			case R.id.nearby_joy_list:
				searchNearbyPOI("休闲娱乐");
				break;

			case R.id.nearby_traffic_list:
				searchNearbyPOI("交通设施");
				break;

			case R.id.nearby_service_list:
				searchNearbyPOI("生活服务");
				break;
			default:

				break;

			}
		}

	}

	private void searchNearbyPOI(String key) {
		Intent i = new Intent(this, NearbyDetailActivity.class);
		i.putExtra("key", key);
		startActivity(i);
	}

}
