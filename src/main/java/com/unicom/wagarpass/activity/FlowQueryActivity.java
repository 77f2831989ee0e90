/*
 * Fetches the user's data-traffic figures from the server and shows them as an arc gauge, used and
 * remaining totals, a suggested daily amount and estimated hours left for four kinds of use.
 * onCreate wires the views and sends one GET_USER_FLOW_DATA request with this activity as
 * listener. The HttpListener callbacks then hide the wait view and either fill the panel or show a
 * no-network layout, a no-result layout or a toast. The isGotData flag lets onNeedLogin tell
 * onResume to send the request again.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.ArcProgressbar;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class FlowQueryActivity extends BaseActivity implements View.OnClickListener,
		HttpListener {
	@ViewId(R.id.tv_flow_rest)
	private TextView mFlowRest;
	@ViewId(R.id.tv_flow_used)
	private TextView mFlowUsed;
	@ViewId(R.id.tv_flow_suggest_day_use)
	private TextView mSuggestDayUse;
	@ViewId(R.id.flow_progress_bar)
	private ArcProgressbar mProgressBar;
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;
	@ViewId(R.id.btn_flow_buy)
	private Button mFlowBuy;
	@ViewId(R.id.rest_flow_amount)
	private TextView mRestFlowView;
	@ViewId(R.id.flow_web_rest_hours)
	private TextView mWebRest;
	@ViewId(R.id.flow_message_rest_hours)
	private TextView mMessageRest;
	@ViewId(R.id.flow_music_rest_hours)
	private TextView mMusicRest;
	@ViewId(R.id.flow_video_rest_hours)
	private TextView mVideoRest;
	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;
	@ViewId(R.id.btn_reload)
	private Button mReload;
	@ViewId(R.id.no_result_found)
	private LinearLayout mNoResult;
	@ViewId(R.id.ll_flow_query)
	private LinearLayout ll_flow_query;
	private Context context;
	/**
	 * Starts true so the first onResume after onCreate does not send a second request; only
	 * onNeedLogin clears it and only a status-0 success sets it again.
	 */
	private boolean isGotData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_query);
		context = this;
		// Must run before initTopBar and initView, which dereference the @ViewId fields that
		// nothing else in this class assigns.
		Injector.inject(this, this);
		initTopBar();
		initView();
		getDataFromServer(this);
		// The data panel stays hidden until onSuccess gets status 0 and makes it visible.
		ll_flow_query.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetch only when the previous attempt ended in onNeedLogin.
		if (!isGotData) {
			getDataFromServer(this);
		}
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
	}

	private void initView() {
		mFlowBuy.setOnClickListener(this);
		mReload.setOnClickListener(this);
		mProgressBar.setBarStrokeWidth(20);
		mProgressBar.setBgStrokeWidth(20);
		mProgressBar.setBgColor(Color.parseColor("#fbd0b3"));
		mProgressBar.setBarColor(Color.parseColor("#92ee2f"));
		mProgressBar.setDiameter(250);
		mProgressBar.setShowSmallBg(false);
		mProgressBar.setShowMoveCircle(true);
	}

	/**
	 * Shows the wait view first; every callback except onProgress hides it again. Exceptions from
	 * building or sending the request are only printed.
	 */
	private void getDataFromServer(Context context) {
		showWaitView(context, "加载中...");
		try {
			HttpRequestParam param = new HttpRequestParam(context,
					HttpMethod.GET_USER_FLOW_DATA, new JSONObject(), false,
					this);
			HttpAsyncClient.getInstance().request(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_flow_buy:
			// Logs an analytics event, then opens the top-up page in the in-app web view, passing
			// the page address and the top-bar title as extras.
			StatService.onEvent(this, "id_unicom_ability", "trafficbuy", 1);
			Intent i = new Intent(this, WagarPassWebViewActivity.class);
			String buyUrl ="http://traffic.example/traffic/union?channelCode=sk12";
			i.putExtra("webview_detail_url", buyUrl);
			i.putExtra("top_bar_title_text", "流量充值");
			startActivity(i);
			break;
		case R.id.btn_reload:
			// Reload is reached from the no-network layout that onFail shows, and repeats the same
			// request.
			getDataFromServer(this);
			break;
		case R.id.top_bar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		// Clears both error layouts first so a reload after an error does not leave them over
		// fresh data.
		mNoNetworkLayout.setVisibility(View.GONE);
		mNoResult.setVisibility(View.GONE);
		if (responseData != null) {
			if (responseData.getStatusCode() == 0) {
				isGotData = true;
				JSONObject data = responseData.getData().optJSONObject("user");
				hideWaitView(context);
				try {
					ll_flow_query.setVisibility(View.VISIBLE);
					int total = data.optInt("total");
					int unusedValue = data.optInt("unusedValue");
					int dayUsed = data.optInt("dayUsed");
					int usedValue = data.optInt("usedValue");
					String uesdPercent = data.optString("uesdPercent");
					int dayUnused = data.optInt("dayUnused");
					String mobile = data.optString("mobile");
					// Fraction of the quota left: 300 unused of 1000 total gives 0.3, which adds
					// round(280 * 0.3) = 84 to the gauge progress.
					double restPercent = (unusedValue * 1.0 / total);
					mProgressBar.addProgress((int) Math
							.round(28 * 10 * restPercent));
					mRestFlowView.setText(unusedValue + "");
					mProgressBar.setmRestFlow(unusedValue);
					// At or below 10% left, e.g. 100 of 1000, the bar turns red instead of the
					// green set in initView.
					if (restPercent <= 0.1) {
						mProgressBar.setBarColor(Color.parseColor("#fe2a1f"));
					}
					DecimalFormat df = new DecimalFormat("0.0");
					int web_ = 2, message_ = 1, music_ = 30, video_ = 120; // 各类型每小时耗用流量(M)
					// Each estimate divides the remaining MB by that type's hourly rate and keeps
					// one decimal: 300 MB left shows about 150.0 hours of web, 300.0 of messages,
					// 10.0 of music and 2.5 of video.
					mWebRest.setText("≈" + df.format(unusedValue * 1.0 / web_) + "小时");
					mMessageRest.setText("≈" + df.format(unusedValue * 1.0 / message_)
							+ "小时");
					mMusicRest.setText("≈" + df.format(unusedValue * 1.0 / music_)
							+ "小时");
					mVideoRest.setText("≈" + df.format(unusedValue * 1.0 / video_)
							+ "小时");
					mFlowRest.setText(unusedValue + "M");
					mFlowUsed.setText(usedValue + "M");
					mSuggestDayUse.setText(dayUnused + "M");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (responseData.getStatusCode() == 1024) {
				hideWaitView(context);
				mNoResult.setVisibility(View.VISIBLE);
				Toaster.toast(this, "查询失败，请稍后再试！");
			} else {
				hideWaitView(this);
				Toaster.toast(this, responseData.getErrorMsg());
			}
		} else {
			hideWaitView(this);
			Toaster.toast(this, getString(R.string.load_fail));
		}

	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		// Only the no-network status shows the layout with the reload button; statuses other than
		// this and wrong APN type just hide the wait view.
		if (responseData != null
				&& responseData.getStatus() == HttpStatus.NO_NETWORK) {
			mNoNetworkLayout.setVisibility(View.VISIBLE);
			Toaster.toast(this, getString(R.string.no_network));
		} else if (responseData != null
				&& responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(this, getString(R.string.wrong_apn_type),
					3);
		}
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {

	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		hideWaitView(this);
		Toaster.toast(this, "网络链接超时，请重试！");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		hideWaitView(this);
		// Marks data as not loaded so onResume sends the request again the next time this screen
		// returns to the foreground.
		isGotData = false;
	}

}
