/*
 * Shows a pull-to-refresh list of discovery items for the user's current city, with a top bar
 * whose right-hand text opens the city list. On creation it fills the list from the JSON cached
 * for that city, then requests page 1 from the server. Pull-down requests page 1 again and pull-up
 * requests the next page. Every response arrives through the HTTP listener callbacks, which either
 * replace or append adapter data and end the layout's refresh and load-more states. mDataPage is
 * the shared state that ties requests to responses.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.adapter.DiscoveryAdapter;
import com.unicom.wopluslife.annotation.BindFunc;
import com.unicom.wopluslife.annotation.FuncId;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.data.DiscoveryData;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpMethod;
import com.unicom.wopluslife.http.HttpRequestParam;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.http.HttpStatus;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.PreferenceUtil;
import com.unicom.wopluslife.utils.StringUtils;
import com.unicom.wopluslife.utils.Toaster;
import com.unicom.wopluslife.widget.pull.PullToRefreshLayout;
import com.unicom.wopluslife.widget.pull.PullableListView;

import org.json.JSONObject;

/**
 * 发现页面
 */
@BindFunc(FuncId.DOUBLE_CLICK_EXIT_APP)
public class TabDiscoveryActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, HttpListener,
        View.OnClickListener {
    
    @ViewId(R.id.refresh_view_layout)
    private PullToRefreshLayout mPullRefreshLayout = null;
    
    @ViewId(R.id.discovery_list_view)
    private PullableListView mListView = null;
    
    private DiscoveryAdapter mAdapter = null;
    
    /**
     * Highest page shown since creation or the last pull-down. 0 means none yet, so the next
     * successful response replaces the list instead of appending to it.
     */
    private int mDataPage = 0;
    
    @ViewId(R.id.city_select_layout)
    private LinearLayout mCityChooseLayout = null;
    
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle = null;
    
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChoose = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);
        // Runs after setContentView so that the @ViewId fields can be bound to views in the
        // inflated layout. initTopBar and initListView dereference those fields right after this.
        Injector.inject(this, this);
        Injector.injectFuncs(this);
        
        initTopBar();
        initListView(this);
        getDataFromServer(this, 1);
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
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private void initTopBar() {
        mTopBarTitle.setText(getTitle());
        // The city name also keys the cached list in initListView and onSuccess, so a cache is
        // only ever reused for the same city.
        mTopBarCityChoose.setText(StringUtils.getAtMostSixChar(UserAgent.getInstance().getCurCityName()));
        mCityChooseLayout.setOnClickListener(this);
    }
    
    private void getDataFromServer(Context context, int page) {
        try {
            JSONObject param = new JSONObject();
            // Page 1 sends an empty JSON object with no "page" key. Only later pages add one.
            if (page > 1) {
                param.put("page", page);
            }
            HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.GET_DISCOVERY_PAGE_DATA,
                param, false, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void initListView(Context context) {
        mPullRefreshLayout.setOnRefreshListener(this);
        mAdapter = new DiscoveryAdapter(context);
        
        try {
            // With no cache for this city the default is "", which makes the JSONObject
            // constructor throw. The catch then leaves the list without an adapter until the first
            // server response.
            String jsonText = PreferenceUtil.getString(UserAgent.getInstance().getCurCityName(),
                "pref_discovery_list_key", "");
            JSONObject discovery = new JSONObject(jsonText);
            DiscoveryData discoveryData = new DiscoveryData().fromJson(discovery);
            
            // The adapter is attached to the list view only when the cache holds items. onSuccess
            // attaches it on the replace path.
            if (discoveryData.getDataSize() > 0) {
                
                mAdapter.setData(discoveryData);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onProgress(HttpResponseData responseData, int progress) {
    }
    
    @Override
    public void onSuccess(HttpResponseData responseData) {
        try {
            if (responseData != null && responseData.getData() != null) {
                // Only status code 100 counts as success. Any other code shows the server's error
                // message, and the list is left unchanged.
                if (responseData.getStatusCode() == 100) {
                    JSONObject discovery = responseData.getData().optJSONObject("discovery");
                    // optInt returns 0 when "page" is missing.
                    int page = responseData.getData().optInt("page");
                    
                    if (discovery != null) {
                        DiscoveryData discoveryData = new DiscoveryData().fromJson(discovery);
                        if (discoveryData.getDataSize() > 0) {
                            // This branch chooses between appending and replacing. When the
                            // response page is 1 or nothing is shown yet (mDataPage 0), the list
                            // is replaced and cached. Otherwise the response is appended only if
                            // its page is beyond the last one shown. For example, with mDataPage
                            // 1, page 2 is appended and mDataPage becomes 2. A second page-2
                            // response, or a page of 0, is dropped.
                            if ((page != 1) && (mDataPage != 0)) {
                                if (page > 1 && page > mDataPage) {
                                    if (discoveryData.getDataSize() > 0) {
                                        mAdapter.addData(discoveryData);
                                        mAdapter.notifyDataSetChanged();
                                        mDataPage = page;
                                    }
                                }
                            } else {
                                mAdapter.setData(discoveryData);
                                mListView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                                // The page count restarts at 1 whatever page the response carried,
                                // so a later load-more asks for page 2.
                                mDataPage = 1;
                                
                                // Only first-page data is cached per city, which is what
                                // initListView reads back on the next start.
                                PreferenceUtil
                                    .putString(UserAgent.getInstance().getCurCityName(),
                                        "pref_discovery_list_key", discovery.toString());
                            }
                        }
                    }
                    
                    // Both states end with 0 whenever the status is 100, even if "discovery" was
                    // absent or empty.
                    if (mPullRefreshLayout != null) {
                        mPullRefreshLayout.refreshFinish(0);
                        mPullRefreshLayout.loadmoreFinish(0);
                    }
                    
                } else {
                    Toaster.toast(this, responseData.getErrorMsg());
                    if (mPullRefreshLayout != null) {
                        mPullRefreshLayout.refreshFinish(0);
                        mPullRefreshLayout.loadmoreFinish(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(getContext());
        if (mPullRefreshLayout != null) {
            // Code 1 is passed here and in onTimeOut, against 0 on the success paths.
            mPullRefreshLayout.refreshFinish(1);
            mPullRefreshLayout.loadmoreFinish(1);
        }
        if (responseData != null) {
            // A no-network toast is the only message shown for a failure. Other failures just end
            // the refresh states.
            if (responseData.getStatus() == HttpStatus.NO_NETWORK) {
                Toaster.toast(this, getString(R.string.no_network));
            }
        }
    }
    
    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(getContext());
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.refreshFinish(1);
            mPullRefreshLayout.loadmoreFinish(1);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
            // Only city_select_layout gets this listener in this class, and the back-button case
            // only logs.
            case R.id.top_bar_left_btn:
                Logger.d(this, "back btn click!");
                break;
            
            case R.id.city_select_layout:
                Intent i = new Intent(this, CityListActivity.class);
                startActivity(i);
                break;
            
            default:
                break;
        
        }
    }
    
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        mDataPage = 0;
        // mDataPage is reset first so that the page-1 response replaces the list and cache instead
        // of being dropped.
        getDataFromServer(this, 1);
    }
    
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        getDataFromServer(this, (mDataPage + 1));
    }
}
