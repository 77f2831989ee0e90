/*
 * Shows the user's coupons in a pull-to-refresh list that loads one page at a time from the
 * server. onCreate binds the views, gives the list an empty adapter, asks for page 1 and registers
 * a broadcast receiver. Every request goes through getDataFromServer with this activity as
 * listener, so results come back to onSuccess, onFail, onTimeOut or onNeedLogin. Two fields tie
 * the flow together: mDataPage holds the last page merged into the list, and type decides whether
 * a wait dialog is shown. A pull-down refresh or a received broadcast sets mDataPage to 0 and
 * starts over, while load-more asks for mDataPage + 1.
 */
package com.unicom.wagarpass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.CouponListAdapter;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.CouponListItem;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.PreferenceUtil;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.pull.PullToRefreshLayout;
import com.unicom.wagarpass.widget.pull.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WagarPassCouponListActivity extends BaseActivity implements
		View.OnClickListener, HttpListener, PullToRefreshLayout.OnRefreshListener {

	/** context指向自身 */
	private Context context;

	/** 顶部条 */
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle; // 标题

	@ViewId(R.id.refresh_view_layout)
	private PullToRefreshLayout mPullRefreshLayout = null;

	@ViewId(R.id.ac_list_view)
	private PullableListView mListView;

	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;
	@ViewId(R.id.btn_reload)
	private Button mReload;

	@ViewId(R.id.no_item_layout)
	private LinearLayout mNoCouponLayout;

	private CouponListAdapter mCouponListAdapter = null;

	/**
	 * Holds the number of the last page merged into the adapter. A value of 0 means nothing is
	 * loaded or a refresh is pending, and then the next non-empty response replaces the list
	 * whatever its page number.
	 */
	private int mDataPage = 0;

	/**
	 * Created and registered in initBroadCast and unregistered in onDestroy.
	 */
	ReceiveBroadCast receiveBroadCast = null;
	private int type = 0;// 0：显示加载框；1：下拉刷新或加载更多，不显示加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wagar_pass_coupon_list);
		context = this;
		Injector.inject(this, this);
		initTopBar();
		initListView();
		// 获取优惠券
		getDataFromServer(WagarPassCouponListActivity.this, 1);
		// regist
		initBroadCast();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initBroadCast, which onCreate always makes.
		unregisterReceiver(receiveBroadCast);
	}

	private void initBroadCast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter inFilter = new IntentFilter();
		// Each broadcast with this action reloads the list from page 1 (see ReceiveBroadCast).
		inFilter.addAction("intent_coupon_conduct_success_action");
		registerReceiver(receiveBroadCast, inFilter);
	}

	/**
	 * 初始化 Top Bar
	 */
	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		// The title comes from the activity's own label.
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
		mReload.setOnClickListener(this);
	}

	/**
	 * 从服务器获取个人优惠券
	 * 
	 */
	private void getDataFromServer(Context context, int page) {
		try {
			JSONObject couponsParam = new JSONObject();
			// Page 1 adds no "page" key, so its request carries an empty JSON object.
			if (page > 1) {
				couponsParam.put("page", page);
			}
			if (type == 0) {
				showWaitView(context, "加载中...");
			}
			HttpAsyncClient.getInstance()
					.request(
							new HttpRequestParam(context,
									HttpMethod.GET_COUPONS_LIST_DATE,
									couponsParam, false,
									WagarPassCouponListActivity.this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化List View顺道组件.
	 */
	private void initListView() {
		mPullRefreshLayout.setOnRefreshListener(this);
		mCouponListAdapter = new CouponListAdapter(this);
		// The adapter starts with an empty list so the list view has an adapter before the first
		// response arrives; onSuccess later swaps in real data with setData.
		List<CouponListItem> coupons = new ArrayList<CouponListItem>();
		mCouponListAdapter.setData(coupons);
		mCouponListAdapter.setInActivityPage(false);
		mListView.setAdapter(mCouponListAdapter);
		mCouponListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.btn_reload:
			// Reload asks for page 1 without changing type or mDataPage; the response still
			// replaces the list because onSuccess treats outPage == 1 as a first page.
			getDataFromServer(WagarPassCouponListActivity.this, 1);
			break;
		default:
			break;
		}
	}

	private class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same reset as onRefresh, so the response replaces the list instead of being appended
			// to it.
			mDataPage = 0;
			type = 1;
			// 重新请求网络数据
			getDataFromServer(WagarPassCouponListActivity.this, 1);
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		// Any success hides the no-network layout that onFail may have shown.
		mNoNetworkLayout.setVisibility(View.GONE);
		hideWaitView(context);
		// Setting type back to 0 means a later reload shows the wait dialog again.
		type = 0;
		try {
			// Responses for any other method are ignored.
			if (responseData != null && HttpMethod.GET_COUPONS_LIST_DATE == responseData
						.getMethod()) {
				if (responseData.getStatusCode() == 0) {
					JSONArray array = responseData.getData().optJSONArray(
							"couponList");
					// optInt gives 0 when "page" is absent. With outPage 0 and mDataPage 1,
					// neither branch below matches, so the coupons are dropped.
					int outPage = responseData.getData().optInt("page");
					if (array != null && array.length() > 0) {
						mNoCouponLayout.setVisibility(View.GONE);
						List<CouponListItem> coupons = new ArrayList<CouponListItem>();
						for (int i = 0; i < array.length(); i++) {
							coupons
									.add(new CouponListItem()
											.fromJson((JSONObject) array
													.get(i)));
						}
						// Example: with mDataPage 2, load-more asks for page 3, a reply with page
						// 3 is appended and mDataPage becomes 3. A repeated reply with page 2
						// fails outPage > mDataPage and is ignored.
						if (outPage == 1 || (mDataPage == 0)) {
							// 第一页：替换数据并缓存
							mCouponListAdapter.setData(coupons);
							mCouponListAdapter.notifyDataSetChanged();
							mDataPage = 1;
							// Passes the raw array text to PreferenceUtil with the current city
							// name and "pref_coupon_list_key"; only first pages are stored.
							PreferenceUtil
									.putString(UserAgent.getInstance()
											.getRealCurCityName(), "pref_coupon_list_key",
											array.toString());
						} else if (outPage > 1 && outPage > mDataPage) {
							if (coupons.size() > 0) {
								mCouponListAdapter.addData(coupons);
								mCouponListAdapter.notifyDataSetChanged();
								mDataPage = outPage;
							}
						}
					} else if (outPage == 1 || mDataPage == 0) {
						// An empty first page empties the list and shows the no-coupon layout.
						mCouponListAdapter.setData(new ArrayList<CouponListItem>());
						mCouponListAdapter.notifyDataSetChanged();
						mNoCouponLayout.setVisibility(View.VISIBLE);
					}
					// Both indicators are closed whichever gesture started the request. An empty
					// later page leaves the current list and mDataPage unchanged.
					if (mPullRefreshLayout != null) {
						mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				} else {
					// On a non-zero status the list data stays as it is, but the no-coupon layout
					// is shown over it together with the server's message.
					mNoCouponLayout.setVisibility(View.VISIBLE);
					Toaster.toast(WagarPassCouponListActivity.this,
							responseData.getErrorMsg());
					if (mPullRefreshLayout != null) {
						mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(WagarPassCouponListActivity.this);
		if (mPullRefreshLayout != null) {
			// Both indicators are closed here as well, so a failed pull gesture does not stay
			// spinning.
			mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
		if (responseData != null) {
			if (responseData.getStatus() == HttpStatus.NO_NETWORK) {
				// Only NO_NETWORK shows the no-network layout. Its reload button requests page 1,
				// and the next success hides the layout.
				mNoNetworkLayout.setVisibility(View.VISIBLE);
				Toaster.toast(WagarPassCouponListActivity.this,
						getString(R.string.no_network));
			} else if (responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
				Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
			}
		}

	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		hideWaitView(WagarPassCouponListActivity.this);
		if (mPullRefreshLayout != null) {
			// A timeout also closes both pull indicators and does not change the list or
			// mDataPage.
			mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
		Toaster.toast(WagarPassCouponListActivity.this, "网络链接超时，请重试！");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		hideWaitView(WagarPassCouponListActivity.this);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Setting mDataPage to 0 makes the page-1 reply replace the list, and type 1 skips the
		// dialog because the pull indicator is already shown.
		mDataPage = 0;
		type = 1;
		getDataFromServer(WagarPassCouponListActivity.this, 1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		type = 1;
		// Example: with mDataPage 1 this asks for page 2. If nothing is loaded yet (mDataPage 0),
		// it asks for page 1, which sends no page key.
		getDataFromServer(WagarPassCouponListActivity.this, mDataPage + 1);
	}
}
