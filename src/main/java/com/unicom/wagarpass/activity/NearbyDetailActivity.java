/*
 * Lists places that match a keyword from the intent, searching first around the user's current
 * location and falling back to a search in the city field when nothing is found nearby.
 * onGetPoiResult receives each result page, appends its places to mPOIResultList and starts a
 * chain of detail lookups, one per place. onGetPoiDetailResult advances detail_Index and collects
 * successful details into mList. After the last place it hands mList to the adapter and ends the
 * loading and refresh states. currentPageNum, totalPageNum, detail_Index and searchType are shared
 * by these callbacks: pull-to-refresh resets the page and detail counters, and load-more continues
 * from them.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.NearbyDetailAdapter;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.NearbyDetailItem;
import com.unicom.wagarpass.dialog.ConfirmDialogTwo;
import com.unicom.wagarpass.listener.CustomTwoButtonDialogOnClickListener;
import com.unicom.wagarpass.listener.ListInnerTextViewOnClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.DisplayUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.pull.PullToRefreshLayout;
import com.unicom.wagarpass.widget.pull.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边POI详情页
 * 
 */
public class NearbyDetailActivity extends BaseActivity implements
		View.OnClickListener, OnGetPoiSearchResultListener,
		ListInnerTextViewOnClickListener, PullToRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {

	private NearbyDetailAdapter mAdapter;
	private List<NearbyDetailItem> mList = new ArrayList<NearbyDetailItem>();
	ArrayList<PoiInfo> mPOIResultList;

	// 顶部
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;

	@ViewId(R.id.nearby_detail_list)
	private PullableListView mListView;

	@ViewId(R.id.refresh_view_layout)
	private PullToRefreshLayout mPullRefreshLayout;// 刷新布局

	@ViewId(R.id.no_poi_found)
	private TextView mNoResults; // 未找到匹配POI

	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;
	@ViewId(R.id.btn_reload)
	private Button mReload;

	private String keyPOI;

	// POI检索服务
	private PoiSearch mPoiSearch = null;
	// 当前检索的城市
	private String city = "北京"; // 城市
	/**
	 * 当前请求详情的POI下标
	 */
	private int detail_Index = 0;
	/**
	 * 当前页数
	 */
	private int currentPageNum = 1;
	/**
	 * 当前页数下表POI数量
	 */
	private int currentPOINum = 0;
	/**
	 * POI的总页数
	 */
	private int totalPageNum = 0;
	/**
	 * POI的总量
	 */
	private int totalPoiNum = 0;

	private boolean showLoading = true;

	private int searchType = 0; // nearby search or in CiTY

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_detail);
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		ActivityManager.getInstance().pushActivity(this);

		// getExtras() is dereferenced directly, so the starting intent needs extras. Only a
		// missing "key" falls back to the default keyword.
		keyPOI = getIntent().getExtras().getString("key", "中餐");

		initTopBar();
		// 初始化搜索模块
		mPoiSearch = PoiSearch.newInstance();
		// 初始化搜索模块，注册事件监听
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// initView sends the first search, so the result listener is registered before it.
		initView();
	}

	private void initView() {
		mTopBarTitle.setText(keyPOI);
		int[] screenSize = DisplayUtils.getScreenSize(this);
		int showAreaHeight = screenSize[1] - DisplayUtils.dip2px(this, 50.0F)
				- DisplayUtils.dip2px(this, 51.0F)
				- DisplayUtils.getBarHeight(this);
		mPullRefreshLayout.setShowAreaHeight(showAreaHeight);
		mPullRefreshLayout.setOnRefreshListener(this);
		searchProcess(city, keyPOI, currentPageNum);
		mListView.setOnItemClickListener(this);
		mPOIResultList = new ArrayList<PoiInfo>();
		mAdapter = new NearbyDetailAdapter(this);
		mAdapter.setListInnerTextViewOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mNoResults.setVisibility(View.GONE);
		mReload.setOnClickListener(this);
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(this.getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);

	}

	/**
	 * @param city
	 *            地点
	 * @param type
	 *            POI类型
	 * @param page
	 *            页码
	 */
	private void searchProcess(String city, String type, int page) {
		// 检查网络连接
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			// With no network, no request is sent and the no-network layout is shown. Its reload
			// button calls back here with the same currentPageNum.
			mNoNetworkLayout.setVisibility(View.VISIBLE);
			Toaster.toast(this, getString(R.string.no_network));
		} else {
			mNoNetworkLayout.setVisibility(View.GONE);
			// showLoading is cleared only while onRefresh calls this method, so refresh requests
			// skip the wait dialog.
			if (showLoading) {
				showWaitView(this, "资源获取中...");
			}
			// searchType 0 searches a 3000 radius around the UserAgent location. Once
			// onGetPoiResult sets it to 1, later pages and refreshes stay city searches, because
			// nothing sets it back to 0.
			if (searchType == 0) {
				mPoiSearch
						.searchNearby(new PoiNearbySearchOption()
								.keyword(type)
								.location(
										UserAgent.getInstance()
												.getCurrentLocByBaidu())
								.pageNum(page).radius(3000));
			} else {
				// 检索某个城市的POI
				mPoiSearch.searchInCity(new PoiCitySearchOption().city(city)
						.keyword(type).pageNum(page));
			}
		}

	}

	/**
	 * 下一页
	 */
	public void goToNextPage(int page) {
		Logger.d(this, "currentPage = " + page);
		searchProcess(city, keyPOI, page);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 释放检索
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
	 * 
	 * @param result
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// Only a page-1 result sets totalPageNum. The city fallback also arrives with
		// currentPageNum 1, so its count replaces the nearby one.
		if (currentPageNum == 1 && result != null) {
			// 记录总页数
			totalPageNum = result.getTotalPageNum();
		}
		Logger.d(this, "STATE-->"+totalPageNum+":::"+currentPageNum);
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			// A nearby miss retries the same page as a city search and leaves the wait view
			// showing for that answer. A city miss shows the no-results text and ends loading.
			if (searchType != 0) {
				mNoResults.setText("在附近未找到与 “" + keyPOI + "” 相关的搜索结果");
				mNoResults.setVisibility(View.VISIBLE);
				hideWaitView(this);
				return;
			} else {
				// 附近无结果时改为在城市内检索
				searchType = 1;
				mPoiSearch.searchInCity(new PoiCitySearchOption().city(city)
						.keyword(keyPOI).pageNum(currentPageNum));
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			Log.e("Search Result:", result.getCurrentPageCapacity() + "");
			// Page 1, whether from the first load or a refresh, replaces both lists; later pages
			// append.
			if (currentPageNum == 1) {
				mPOIResultList.clear();
				mList.clear();
			}
			mPOIResultList.addAll(result.getAllPoi());

			// detail_Index is not reset between pages, so the chain resumes at the first new
			// place. If page 1 gave 10 places, the chain ends with detail_Index 10. Page 2 then
			// adds 10 more, the size becomes 20, and lookups start at index 10.
			if (detail_Index < mPOIResultList.size()) {
				mPoiSearch
						.searchPoiDetail((new PoiDetailSearchOption())
								.poiUid(mPOIResultList.get(detail_Index).uid));
			}

			// Advanced only on success, so it always names the next page for load-more.
			currentPageNum++;
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
		}
		// Non-success results end loading here. Successful pages are ended by the detail chain
		// instead.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			if (null != mPullRefreshLayout) {
				mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			hideWaitView(this);
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			// A failed detail lookup skips that POI and moves on to the next one. If none are
			// left, the collected items are pushed to the adapter and the refresh layout
			// finishes.
			if (++detail_Index < mPOIResultList.size()) {
				mPoiSearch
						.searchPoiDetail((new PoiDetailSearchOption())
								.poiUid(mPOIResultList.get(detail_Index).uid));
			} else {
				mAdapter.setData(mList);
				mAdapter.notifyDataSetChanged();
				if (null != mPullRefreshLayout) {
					mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				hideWaitView(this);
			}
		} else if (detail_Index++ < mPOIResultList.size()) {
			NearbyDetailItem item = new NearbyDetailItem(result);
			mList.add(item);

			if (detail_Index < mPOIResultList.size()) {
				mPoiSearch
						.searchPoiDetail((new PoiDetailSearchOption())
								.poiUid(mPOIResultList.get(detail_Index).uid));
			} else {
				// Passes the whole accumulated mList, earlier pages included.
				mAdapter.setData(mList);
				mAdapter.notifyDataSetChanged();
				if (null != mPullRefreshLayout) {
					mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				hideWaitView(this);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reload:
			searchProcess(city, keyPOI, currentPageNum);
			break;
		case R.id.top_bar_left_btn:
			ActivityManager.getInstance().popActivity(this);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTextViewClick(final int pos, View v) {
		switch (v.getId()) {
		case R.id.item_location_text: {
			StatService.onEvent(this, "id_local",
					"way", 1);
			NaviParaOption para = new NaviParaOption();
			// Navigation runs from the current Baidu location to the tapped row's mList entry.
			para.endName(mList.get(pos).getName());
			para.endPoint(mList.get(pos).getLocation());
			para.startName("我的位置");
			para.startPoint(UserAgent.getInstance().getCurrentLocByBaidu());

			routerNavigation(para, this);
			break;
		}
		case R.id.item_tel_text: {
			StatService.onEvent(this, "id_local",
					"tel", 1);
			final String telNum = mList.get(pos).getTelphone();
			// A missing number only shows a toast. Otherwise the dialog shows the number, and
			// confirming opens the dialer through ACTION_DIAL without placing the call.
			if (TextUtils.isEmpty(telNum)) {
				Toaster.toast(this, "暂无联系电话");
				return;
			}
			ConfirmDialogTwo dialog = new ConfirmDialogTwo(this,
					"", "拨号", "取消", R.style.GenderSelectDialog,
					new CustomTwoButtonDialogOnClickListener() {
						@Override
						public void onConfirmButtonClick() {
							Intent intent = new Intent(
									Intent.ACTION_DIAL,
									Uri.parse("tel:" + telNum));
							startActivity(intent);
						}

						@Override
						public void onCancelButtonClick() {
						}
					});
			dialog.setContent(telNum);
			dialog.setTitle("提示");
			dialog.show();
			break;
		}
		}
	}

	private void routerNavigation(NaviParaOption para, Context mContext) {
		try {
			// If the exception is thrown, only its stack trace is printed; nothing is shown in the
			// UI.
			BaiduMapNavigation.openBaiduMapNavi(para, mContext);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Going back to page 1 makes onGetPoiResult clear the lists, and detail_Index 0 restarts
		// the detail chain. searchType is left as it is. showLoading is false only for this one
		// call.
		currentPageNum = 1;
		detail_Index = 0;
		showLoading = false;
		searchProcess(city, keyPOI, currentPageNum);
		showLoading = true;
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Example: with totalPageNum 3, page 1 leaves currentPageNum at 2, so pages 2 and 3 are
		// fetched. At 4 the last-page toast shows instead.
		if (currentPageNum <= totalPageNum) {
			goToNextPage(currentPageNum);
		} else {
			Toaster.toast(this, "已到达最后一页");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StatService.onEvent(this, "id_local",
				"url", 1);
		Intent i = new Intent(this, WagarPassWebViewActivity.class);
		// Items whose detail URL equals this exact string, leading space included, have no detail
		// page: only a toast, the web activity is not started.
		if (mList.get(position).getDetailUrl()
				.equals(" http://map.baidu.com/")) {
			Toaster.toast(this, "暂无详情");
			return;
		} else {
			// The web view activity receives the detail URL and a fixed title as extras.
			i.putExtra("webview_detail_url", mList.get(position).getDetailUrl());
			i.putExtra("top_bar_title_text", "周边详情");
		}
		startActivity(i);
	}
}
