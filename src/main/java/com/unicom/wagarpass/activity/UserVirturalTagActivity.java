/*
 * Builds a usage profile screen from the signed-in user's login history. The history comes from
 * one of two places: the copy cached on UserAgent, or a SAFE_CENTER_LOGIN_HISTORY request whose
 * onSuccess callback caches it. Either way, initContent flattens it into HistoryItem records.
 * doDataAnalysis then counts apps, phone models, cities and time-of-day blocks, and updateViews
 * pushes the results into the label text, the two feature lists, the pie chart and the bar chart.
 * The count lists and totals are shared fields rewritten on each analysis, and isGotData decides
 * whether onResume asks the server again.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.HistoryItem;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.view.BarChartView;
import com.unicom.wagarpass.view.PieChartView;
import com.unicom.wagarpass.widget.UserTagFeatureView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户画像
 * 
 */
public class UserVirturalTagActivity extends BaseActivity implements View.OnClickListener, HttpListener {

	/**
	 * Set once history has been rendered from the cache or from a successful response; while it is
	 * false, onResume requests the history again.
	 */
	private boolean isGotData = false;

	/**
	 * Names kept for display, at most five per category, in the same order as the matching count
	 * list; the Rest field sums the counts of every entry past the fifth, and the Total field sums
	 * all entries.
	 */
	private List appNameStr = new ArrayList();
	private List appNameCount = new ArrayList();
	private int appNameTotal = 0;
	private int appNameRest = 0;
	private List mobileTypeStr = new ArrayList();
	private List mobileTypeCount = new ArrayList();
	private int mobileTypeTotal = 0;
	private int mobileTypeRest = 0;
	private List cityStr = new ArrayList();
	private List cityCount = new ArrayList();
	private int cityTotal = 0;
	private int cityRest = 0;
	/**
	 * Logins per time-of-day block, indexed by the value belongBlock returns.
	 */
	private int[] oftenUsedTimeCount = { 0, 0, 0, 0 }; // 0-6, 6-12, 12-18,
														// 18-24

	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;

	@ViewId(R.id.login_app_list)
	private UserTagFeatureView mLoginApp;
	@ViewId(R.id.login_city_list)
	private UserTagFeatureView mLoginCity;
	@ViewId(R.id.user_tag_pie_chart)
	private PieChartView mPieChart;
	@ViewId(R.id.user_tag_bar_chart)
	private BarChartView mBarChart;
	@ViewId(R.id.no_result_tips)
	private TextView mNoResultTips;
	@ViewId(R.id.use_footer_layout)
	private ScrollView mPage;
	@ViewId(R.id.user_tag_head_gender)
	private ImageView mHead;
	@ViewId(R.id.user_labels)
	private TextView mUserLabels;
	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;
	@ViewId(R.id.btn_reload)
	private Button mReload;

	/**
	 * Five chart colours, filled in initViews and shared by every list and chart.
	 */
	private int colors[] = null;

	private List<HistoryItem> mHistoryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_tag);

		// The annotated view fields are used right after this, so injection has to come before
		// initTopBar and initViews.
		Injector.inject(this, this);
		Injector.injectFuncs(this);

		ActivityManager.getInstance().pushActivity(this);

		initTopBar();
		initViews();

		// A cached history is rendered at once and marks the data as got, so onResume skips the
		// request; with no cache the server is asked.
		if (UserAgent.getInstance().getLoginHistoryStr() != null) {
			initContent(UserAgent.getInstance().getLoginHistoryStr());
			mNoResultTips.setText("数据加载中...");
			isGotData = true;
		} else {
			getDataFromServer(this);
		}
	}

	private void initViews() {
		colors = new int[] { getResources().getColor(R.color.user_tag_blue), getResources().getColor(R.color.user_tag_yellow),
				getResources().getColor(R.color.user_tag_green), getResources().getColor(R.color.user_tag_red),
				getResources().getColor(R.color.user_tag_purple) };

		// Gender 0 selects the boy head image; any other value selects the girl one.
		if (UserAgent.getInstance().getGender() == 0) {
			mHead.setImageResource(R.drawable.user_tag_head_boy);
		} else {
			mHead.setImageResource(R.drawable.user_tag_head_girl);
		}

		mReload.setOnClickListener(this);
	}

	private void updateViews() {
		String userLabels = "";

		// Labels take at most the first three entries of each list, which doDataAnalysis has
		// already sorted by count, highest first.
		for (int i = 0; i < ((appNameStr.size() > 3) ? 3 : appNameStr.size()); i++) {
			userLabels += appNameStr.get(i) + "  ";
		}

		for (int i = 0; i < ((cityStr.size() > 3) ? 3 : cityStr.size()); i++) {
			userLabels += cityStr.get(i) + "  ";
		}

		for (int i = 0; i < ((mobileTypeStr.size() > 3) ? 3 : mobileTypeStr.size()); i++) {
			userLabels += mobileTypeStr.get(i) + "  ";
		}

		// Each pass doubles the string, so five passes leave 32 back-to-back copies of the labels.
		for (int i = 0; i < 5; i++) {
			userLabels += userLabels;
		}

		mUserLabels.setText(userLabels);

		// 常登陆应用名称
		if (appNameRest > 0) {
			appNameStr.set(4, "其他");
			appNameCount.set(4, (Integer) appNameCount.get(4) + appNameRest);
		}

		int size = appNameStr.size();
		
		// The raw lists are copied into typed arrays of the list's size, because the views take
		// arrays.
		String[] arr = (String[])appNameStr.toArray(new String[size]);
		Integer[] count = (Integer[])appNameCount.toArray(new Integer[size]);
		
		mLoginApp.setNamesData(arr);
		mLoginApp.setLensData(count);

		mLoginApp.setRecColor(colors);

		// 常登陆手机型号

		if (mobileTypeRest > 0) {
			mobileTypeStr.set(4, "其他");
			mobileTypeCount.set(4, (Integer) mobileTypeCount.get(4) + mobileTypeRest);
		}

		
		size = mobileTypeStr.size();
		arr = (String[]) mobileTypeStr.toArray(new String[size]);
		
		count = (Integer[])mobileTypeCount.toArray(new Integer[size]);
		
		// The slice count follows the list size, which is at most five after doDataAnalysis.
		mPieChart.setDataCount(size);
		mPieChart.setDataTitle(arr);
		mPieChart.setColor(colors);
		mPieChart.setData(count);

		// 常登陆城市
		if (cityRest > 0) {
			cityStr.set(4, "其他");
			cityCount.set(4, (Integer) cityCount.get(4) + cityRest);
		}

		size = cityStr.size();
		arr = (String[]) cityStr.toArray(new String[size]);
		
		count = (Integer[])cityCount.toArray(new Integer[size]);
		
		mLoginCity.setNamesData(arr);
		mLoginCity.setLensData(count);
		mLoginCity.setRecColor(colors);

		// 常登陆时间
		mBarChart.setData(oftenUsedTimeCount);
		mBarChart.setBarColor(colors);

		// The no-result tip is hidden and the page shown only after every view has been given its
		// data.
		mNoResultTips.setVisibility(View.GONE);
		mPage.setVisibility(View.VISIBLE);
	}

	private void initContent(JSONArray logs) {
		mHistoryList = new ArrayList<HistoryItem>();

		try {
			JSONObject object = null;

			// Only the first 20 log entries are read; each one's history array is flattened into a
			// single list, and entries without one add nothing.
			for (int i = 0; i < (logs.length() > 20 ? 20 : logs.length()); i++) {
				object = (JSONObject) logs.get(i);

				JSONArray history = object.optJSONArray("history");

				if (history != null && history.length() > 0) {
					for (int j = 0; j < history.length(); j++) {
						JSONObject record = (JSONObject) history.get(j);
						mHistoryList.add(new HistoryItem().fromJson(record));
					}
				}
			}

			doDataAnalysis(mHistoryList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void doDataAnalysis(List<HistoryItem> list) {
		// The maps are keyed in reverse string order; because sortMap's sort is stable, entries
		// with equal counts keep this descending key order.
		Map<String, Integer> appNameMap = new TreeMap<String, Integer>(mapComparator);
		Map<String, Integer> mobileTypeMap = new TreeMap<String, Integer>(mapComparator);
		Map<String, Integer> cityMap = new TreeMap<String, Integer>(mapComparator);
		// Reset so the time blocks count only this list.
		oftenUsedTimeCount = new int[] { 0, 0, 0, 0 };
		
		HistoryItem item;
		
		int count;
		for (int i = 0; i < list.size(); i++) {
			item = list.get(i);

			// A missing key counts as 0, so each key ends with the number of records that carry
			// it.
			if(appNameMap.get(item.getLoginAppName()) == null){
				count = 0;
			}
			else{
				count = appNameMap.get(item.getLoginAppName());
			}
			
			appNameMap.put(item.getLoginAppName(), count + 1);

			String loginMobile = item.getLoginMobile();
			if(mobileTypeMap.get(loginMobile) == null){
				count = 0;
			}
			else{
				count = mobileTypeMap.get(loginMobile);
			}
			
			mobileTypeMap.put(loginMobile, count + 1);

			if(cityMap.get(item.getLoginRegion()) == null){
				count = 0;
			}
			else{
				count = cityMap.get(item.getLoginRegion());
			}
			cityMap.put(item.getLoginRegion(), count + 1);

			// Each record adds one login to its time block.
			int index = belongBlock(item.getLoginTime());
			oftenUsedTimeCount[index]++;
		}

		appNameStr.clear();
		appNameCount.clear();
		this.appNameRest = 0;
		this.appNameTotal = 0;

		int j = 0;

		// Entries arrive highest count first; the first five become the shown names and counts.
		ArrayList<Map.Entry<String, Integer>> resultList = sortMap(appNameMap);
		for (j = 0; j < resultList.size(); j++) {
			if (j < 5) {
				appNameStr.add(resultList.get(j).getKey());
				appNameCount.add( resultList.get(j).getValue());
			} else {
				// The rest and total fields are reset before each list is counted, so a second
				// analysis in the same activity starts from zero.
				this.appNameRest += resultList.get(j).getValue();
			}
			this.appNameTotal += resultList.get(j).getValue();
		}

		mobileTypeStr.clear();
		mobileTypeCount.clear();
		this.mobileTypeRest = 0;
		this.mobileTypeTotal = 0;
		resultList = sortMap(mobileTypeMap);
		for (j = 0; j < resultList.size(); j++) {
			if (j < 5) {
				mobileTypeStr.add(resultList.get(j).getKey());
				mobileTypeCount.add( resultList.get(j).getValue());
			} else {
				this.mobileTypeRest += resultList.get(j).getValue();
			}
			this.mobileTypeTotal += resultList.get(j).getValue();
		}

		cityStr.clear();
		cityCount.clear();
		this.cityRest = 0;
		this.cityTotal = 0;
		resultList = sortMap(cityMap);
		for (j = 0; j < resultList.size(); j++) {
			if (j < 5) {
				cityStr.add(resultList.get(j).getKey());
				cityCount.add( resultList.get(j).getValue());
			} else {
				this.cityRest += resultList.get(j).getValue();
			}
			this.cityTotal += resultList.get(j).getValue();
		}

		updateViews();
	}

	/**
	 * Compares in reverse natural order, so the TreeMaps iterate from the greatest key down.
	 */
	private Comparator mapComparator = new Comparator<String>() {
		@Override
		public int compare(String obj1, String obj2) {
			return obj2.compareTo(obj1);
		}
	};

	/**
	 * Sorts the entries by count, highest first, e.g. {a=2, b=5} gives b=5 then a=2. The list is
	 * built as an ArrayList, so the cast on return holds.
	 */
	private static ArrayList<Map.Entry<String, Integer>> sortMap(Map map) {
		List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(map.entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> obj1, Map.Entry<String, Integer> obj2) {
				return obj2.getValue() - obj1.getValue();
			}
		});

		return (ArrayList<Map.Entry<String, Integer>>) entries;
	}

	/**
	 * Expects an hour and minutes separated by a colon; any minutes push the hour up, so a login
	 * counts toward the block ending at the next full hour. For example, 6:30 becomes 7 (block 1),
	 * 18:00 stays 18 (block 2), and 23:10 becomes 24, which wraps to 0 (block 0).
	 */
	private int belongBlock(String strTime) {
		int val = 0;

		String[] t = strTime.split(":");
		int h = Integer.valueOf(t[0]);
		int m = Integer.valueOf(t[1]);
		if (m > 0) {
			h++;
		}

		h = h % 24;

		if (h <= 6) {
			val = 0;
		} else if (h <= 12) {
			val = 1;
		} else if (h <= 18) {
			val = 2;
		} else if (h <= 24) {
			val = 3;
		}

		return val;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and on every return to the screen until data has been rendered.
		if (isGotData == false) {
			getDataFromServer(this);
		}
	}

	private void getDataFromServer(Context context) {
		try {
			showWaitView(this, "");
			// The result comes back through the HttpListener callbacks below; each of them hides
			// the wait view, except onProgress and the success path with a null-safe error.
			HttpAsyncClient.getInstance().request(
					new HttpRequestParam(context, HttpMethod.SAFE_CENTER_LOGIN_HISTORY, new JSONObject(), false, this));
		} catch (Exception e) {
			e.printStackTrace();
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
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			// 返回
			ActivityManager.getInstance().popActivity(UserVirturalTagActivity.this);
			this.finish();
			break;

		case R.id.btn_reload:
			getDataFromServer(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) throws JSONException {

		mNoNetworkLayout.setVisibility(View.GONE);

		if (responseData != null) {
			// Status code 0 marks success; any other code shows the server's error message in the
			// tip.
			if (responseData.getStatusCode() == 0) {
				hideWaitView(this);
				isGotData = true;

				if (responseData.getMethod() == HttpMethod.SAFE_CENTER_LOGIN_HISTORY) {
					 // Tells the main page to refresh after a successful history load.
					 Intent intent = new Intent("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
				     sendBroadcast(intent);
				     
					JSONArray logs = responseData.getData().optJSONArray("logs");

					// The array is cached even when null or empty; a null cache makes the next
					// onCreate ask the server again.
					UserAgent.getInstance().setLoginHistoryStr(logs);

					if (logs != null) {
						try {
							// An empty array leaves the page hidden and the tip unchanged.
							if (logs.length() > 0) {
								initContent(logs);
								mNoResultTips.setText("数据加载中...");
							}
						} catch (Exception e) {
							e.printStackTrace();
							hideWaitView(this);
						}
					}
				}
			} else {
				hideWaitView(this);
				mNoResultTips.setText(responseData.getErrorMsg());
			}
		} else {
			hideWaitView(this);
			mNoResultTips.setText(getString(R.string.load_fail));
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);

		if (responseData != null) {
			// No network reveals the reload layout, whose button calls getDataFromServer; a wrong
			// APN type shows a toast, and other statuses only drop the wait view.
			if (responseData.getStatus() == HttpStatus.NO_NETWORK) {
				mNoNetworkLayout.setVisibility(View.VISIBLE);
				Toaster.toast(this, getString(R.string.no_network));
			} else if (responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
				Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
			}
		}
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		hideWaitView(this);
		mNoResultTips.setText("网络链接超时，请重试！");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		hideWaitView(this);
		// Cleared so the next onResume requests the history again.
		isGotData = false;
	}

	@Override
	public void onProgress(HttpResponseData responseData, int id) {}
}
