/*
 * Fetches the user's coupons and activities with one request and shows them in two lists, switched
 * by a segmented control. onCreate registers the screen with ActivityManager, wires the top bar
 * and the segment group, and sends GET_COUPON_LIST_DATA with an empty JSON body. The HttpListener
 * callbacks build both adapters from the response and hide the wait view. A tap acts on whichever
 * list is visible: a coupon either toggles its checkbox in edit mode or opens WebViewActivity, and
 * an activity opens WebViewActivity when it has a URL. Status 102 ends the session and returns to
 * login.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.adapter.ActivityAdapter;
import com.unicom.wopluslife.adapter.CouponAdapter;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.data.ActivityItem;
import com.unicom.wopluslife.data.CouponItem;
import com.unicom.wopluslife.dialog.ConfirmLogoutDialog;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpMethod;
import com.unicom.wopluslife.http.HttpRequestParam;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.http.HttpStatus;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.ActivityManager;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.Toaster;
import com.unicom.wopluslife.widget.segment.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListActivity extends BaseActivity implements View.OnClickListener,
                                                               AdapterView.OnItemClickListener,
                                                               HttpListener,
                                                               SegmentedRadioGroup.OnSegmentSelectedListener{
	
	@ViewId(R.id.top_bar_left_btn)
	private ImageView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;

	@ViewId(R.id.segment_radio_group)
	private SegmentedRadioGroup mSegmentGroup;
	@ViewId(R.id.coupon_list_view)
	private ListView mCouponListView;
	@ViewId(R.id.logout_btn)
	private Button mLogoutBtn;
	@ViewId(R.id.ac_list_view)
	private ListView mActivityListView;
	
	/**
	 * Both adapters stay null until onSuccess parses a response containing "cps" or "acts". Each
	 * list gets its item-click listener in the same step as its adapter.
	 */
	private CouponAdapter mCouponAdapter;
	private ActivityAdapter mActivityAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		Injector.inject(this, this);
		
		// Registering here lets popActivity on back, and finishAllAvailableActivity on an expired
		// session, close this screen.
		ActivityManager.getInstance().pushActivity(this);
		
		initTopBar();
		initView();
		getDataFromServer(this);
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
		mTopBarCityChose.setText(getString(R.string.edit));
		mTopBarCityChose.setOnClickListener(this);
		// The right text is labelled "edit" and wired to onClick but then hidden, so the edit
		// toggle only runs if the view is made visible again.
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}
	
	private void initView() {
		mLogoutBtn.setOnClickListener(this);
		mSegmentGroup.setOnSegmentSelectedListener(this);
		// The activity segment is the initial selection, and the listener is registered before
		// that selection is made.
		mSegmentGroup.setSelectedSegment(R.id.button_activity);
	}
	
	private void getDataFromServer(Context context) {
		// The wait view is shown twice: once before the request with no message, and once after
		// with the coupon_list_wait text. Each HttpListener callback except onProgress hides it.
		showWaitView(context, null);
		JSONObject jsonObject = new JSONObject();
		HttpAsyncClient.getInstance().request(new HttpRequestParam(context, 
				HttpMethod.GET_COUPON_LIST_DATA, jsonObject,false, this));
		showWaitView(this, getString(R.string.coupon_list_wait));
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.top_bar_right_text:
			// Compares the current label with the edit and cancel strings. The label and the
			// adapter's edit mode flip together: edit turns edit mode on and shows cancel, and
			// cancel turns it off and shows edit.
			if(getString(R.string.edit).equals(mTopBarCityChose.getText())) {
				mCouponAdapter.setEdit(true);
				mTopBarCityChose.setText(getString(R.string.cancel));
			} else if(getString(R.string.cancel).equals(mTopBarCityChose.getText())) {
				mCouponAdapter.setEdit(false);
				mTopBarCityChose.setText(getString(R.string.edit));
			}
			break;
		case R.id.top_bar_left_btn:
			// Removes this screen from ActivityManager's list before finishing, so a later
			// finishAllAvailableActivity does not reach it.
			ActivityManager.getInstance().popActivity(this);
			finish();
			break;
		case R.id.logout_btn:
			// As on the Me tab: the user confirms, then the session ends and login opens.
			new ConfirmLogoutDialog(this, R.style.GenderSelectDialog, null).show();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// List visibility, set in onSegmentSelected, decides how a tap is read. In edit mode a
		// coupon tap only toggles that row's checkbox.
		if(mCouponListView.getVisibility() == View.VISIBLE) {
			if(mCouponAdapter.isEdit()) {
				mCouponAdapter.changeCheckBoxState(position);
			} else {
				Logger.d(this, "onItemClick see detail: " + position);
				// Positions at or past getCount are ignored, so getItem is only called for rows
				// that exist.
				if(position < mCouponAdapter.getCount()) {
					CouponItem item = (CouponItem)mCouponAdapter.getItem(position);
					// Coupons open in WebViewActivity, with the item under
					// "intent_extra_coupon_item".
					Intent i = new Intent(this,WebViewActivity.class);
					i.putExtra("intent_extra_coupon_item", item);
					startActivity(i);
				}
			}
		} else if (mActivityListView.getVisibility() == View.VISIBLE) {
			if(position < mActivityAdapter.getCount()) {
				ActivityItem item = (ActivityItem)mActivityAdapter.getItem(position);
				// Activity items without a URL are ignored.
				if(item != null && !TextUtils.isEmpty(item.getUrl())) {
					Intent i = new Intent(this, WebViewActivity.class);
					i.putExtra("intent_extra_activity_item", item);
					startActivity(i);
				}
			}
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		try {
			if(responseData != null && responseData.getData() != null) {
				if(responseData.getStatusCode() == 100) {
					JSONObject cps = responseData.getData().optJSONObject("cps");
					if(cps != null) {
						List<CouponItem> couponItemList = new ArrayList<CouponItem>();
						JSONArray validCPSArray = cps.optJSONArray("valid");
						if(validCPSArray != null && validCPSArray.length() > 0) {
							for(int i = 0; i < validCPSArray.length(); i++) {
								CouponItem couponItem = new CouponItem().fromJson(
										(JSONObject)validCPSArray.get(i));
								couponItem.setIsUsed(2);//valid
								couponItemList.add(couponItem);
							}
						}
						JSONArray usedCPSArray = cps.optJSONArray("used");
						if(usedCPSArray != null && usedCPSArray.length() > 0) {
							for(int i = 0; i < usedCPSArray.length(); i++) {
								CouponItem couponItem = new CouponItem().fromJson(
										(JSONObject)usedCPSArray.get(i));
								couponItem.setIsUsed(1);//used
								couponItemList.add(couponItem);
							}
						}
						JSONArray timeOutCPSArray = cps.optJSONArray("timeOut");
						if(timeOutCPSArray != null && timeOutCPSArray.length() > 0) {
							for(int i = 0; i < timeOutCPSArray.length(); i++) {
								CouponItem couponItem = new CouponItem().fromJson(
										(JSONObject)timeOutCPSArray.get(i));
								couponItem.setIsUsed(1);//used
								couponItemList.add(couponItem);
							}
						}
						// Each successful response builds a new adapter, replacing any earlier
						// one.
						mCouponAdapter = new CouponAdapter(this,couponItemList);
						mCouponListView.setAdapter(mCouponAdapter);
						mCouponAdapter.notifyDataSetChanged();
						mCouponListView.setOnItemClickListener(this);
					}
					JSONObject acts = responseData.getData().optJSONObject("acts");
					if(acts != null) {
						List<ActivityItem> activityList = new ArrayList<ActivityItem>();
						JSONArray validACArray = acts.optJSONArray("valid");
						if(validACArray != null && validACArray.length() > 0) {
							for(int i = 0; i < validACArray.length(); i++) {
								ActivityItem ac = new ActivityItem().fromJson(
										(JSONObject)validACArray.get(i));
								Logger.d(this, "Activity heiheihiehie: " + ac.getActNo());
								activityList.add(ac);
							}
						}
						JSONArray usedACArray = acts.optJSONArray("used");
						if(usedACArray != null && usedACArray.length() > 0) {
							for(int i = 0; i < usedACArray.length(); i++) {
								ActivityItem ac = new ActivityItem().fromJson(
										(JSONObject)usedACArray.get(i));
								activityList.add(ac);
							}
						}
						JSONArray timeOutACArray = acts.optJSONArray("timeOut");
						if(timeOutACArray != null && timeOutACArray.length() > 0) {
							for(int i = 0; i < timeOutACArray.length(); i++) {
								ActivityItem ac = new ActivityItem().fromJson(
										(JSONObject)timeOutACArray.get(i));
								activityList.add(ac);
							}
						}
						// Activities are gathered in the same valid, used, timeOut order, but
						// without a status mark. The response timestamp is passed to the adapter
						// together with the list.
						mActivityAdapter = new ActivityAdapter(this);
						mActivityAdapter.setInActivityPage(true);
						mActivityListView.setAdapter(mActivityAdapter);
						mActivityAdapter.setData(activityList, responseData.getTimestamp());
						mActivityAdapter.notifyDataSetChanged();
						mActivityListView.setOnItemClickListener(this);
					}
				} else if (responseData.getStatusCode() == 102) {
					// An expired session logs the user out, finishes every registered activity,
					// shows the cookie_has_exceed message and starts LoginActivity.
					UserAgent.getInstance().logout(this);
					Intent i = new Intent(this, LoginActivity.class);
					ActivityManager.getInstance().finishAllAvailableActivity();
					Toaster.toast(this, getString(R.string.cookie_has_exceed));
					startActivity(i);
				} else {
					// Any other status shows the error message returned by the server.
					Toaster.toast(this, responseData.getErrorMsg());
				}
			}
			
			// Reached on every normal path, including a null response or null data, so the wait
			// view is always dismissed.
			hideWaitView(getContext());
		} catch (Exception e) {
			// A parse failure, such as an array element that is not a JSON object, also hides the
			// wait view. In that case no adapter is attached for the list that was being built.
			hideWaitView(getContext());
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onFail(HttpResponseData responseData) {
		// Every failure hides the wait view; only NO_NETWORK shows a message.
		hideWaitView(getContext());
		if(responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
			Toaster.toast(this, getString(R.string.no_network));
		}
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		// A timeout only hides the wait view, with no message to the user.
		hideWaitView(getContext());
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {
		
	}

	@Override
	public void onSegmentSelected(RadioGroup radioGroup, RadioButton radioButton) {
		// Only one list is visible at a time. Ids other than the two segment buttons leave
		// visibility unchanged.
		if (R.id.button_activity == radioButton.getId()) {
			//活动列表
			Logger.d(this, "button_activity");
			mCouponListView.setVisibility(View.GONE);
			mActivityListView.setVisibility(View.VISIBLE);
		} else if (R.id.button_coupon == radioButton.getId()){
			//优惠券列表
			Logger.d(this, "button_coupon");
			mActivityListView.setVisibility(View.GONE);
			mCouponListView.setVisibility(View.VISIBLE);
		}
	}
}
