/*
 * Paged list of activities for the current city, with pull-to-refresh and load-more. The first
 * page, cached in preferences with its server timestamp, is shown at once, then page 1 is
 * requested. mDataPage records the highest page shown from the server. A page-1 reply, or any
 * reply while mDataPage is 0, replaces the list and the cache. A later page is appended only when
 * it is beyond mDataPage. Refresh resets mDataPage to 0 and load-more asks for the next page.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.adapter.ActivityAdapter;
import com.unicom.wopluslife.annotation.BindFunc;
import com.unicom.wopluslife.annotation.FuncId;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.data.ActivityItem;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bound function is applied by Injector.injectFuncs in onCreate.
 */
@BindFunc(FuncId.DOUBLE_CLICK_EXIT_APP)
public class TabActivitiesActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpListener,
        View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle; // 顶部title
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChoose; // 顶部切换城市
    @ViewId(R.id.city_select_layout)
    private LinearLayout mCityChooseLayout; // 切换城市
    @ViewId(R.id.ac_list_view)
    private PullableListView mListView; // 活动列表
    @ViewId(R.id.refresh_view_layout)
    private PullToRefreshLayout mPullRefreshLayout = null;

    private ActivityAdapter mActivitiesAdapter = null;
    /**
     * Highest page shown from the server; 0 before the first reply and after a pull refresh. After
     * pages 1 and 2 load it is 2, so load-more asks for page 3.
     */
    private int mDataPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_list);
        Injector.inject(this, this);
        // Injects views, then the function named by @BindFunc, before any view is touched.
        Injector.injectFuncs(this);
        initTopBar();
        initListView();
        // Page 1 is sent without a page field; see getDataFromServer.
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
        // The city name is cut by StringUtils.getAtMostSixChar before it is shown.
        mTopBarCityChoose.setText(StringUtils.getAtMostSixChar(UserAgent.getInstance().getCurCityName()));
        mCityChooseLayout.setOnClickListener(this);
    }

    private void initListView() {
        mPullRefreshLayout.setOnRefreshListener(this);
        mActivitiesAdapter = new ActivityAdapter(this);
        List<ActivityItem> list = new ArrayList<ActivityItem>();
        // An empty list with the current time gives the list an adapter before the cache is read.
        mActivitiesAdapter.setData(list, System.currentTimeMillis());
        mActivitiesAdapter.setInActivityPage(true);
        mListView.setAdapter(mActivitiesAdapter);
        mActivitiesAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(this);

        try {
            String activityJsonText = PreferenceUtil.getString(UserAgent.getInstance().getCurCityName(),
                    "pref_activity_list_key", "");
            // A missing timestamp defaults to now, and it is passed to the adapter together with
            // the cached list.
            long timestamp = PreferenceUtil.getLong(UserAgent.getInstance().getCurCityName(),
                    "pref_activity_list_timestamp_key", System.currentTimeMillis());
            // A parse failure is caught below and leaves the empty list shown.
            JSONArray activity = new JSONArray(activityJsonText);
            if(activity.length() > 0) {
                List<ActivityItem> activityList = new ArrayList<ActivityItem>();
                for(int i = 0; i < activity.length(); i++) {
                    activityList.add(new ActivityItem().fromJson((JSONObject) activity.get(i)));
                }
                mActivitiesAdapter.setData(activityList, timestamp);
                mActivitiesAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDataFromServer(Context context, int page) {
        try {
            JSONObject param = new JSONObject();
            // Only pages after the first add a "page" field; page 3, for example, sends
            // {"page":3}, while page 1 sends an empty object.
            if(page > 1) {
                param.put("page", page);
            }
            HttpAsyncClient.getInstance().request(new HttpRequestParam(context,
                    HttpMethod.GET_ACTIVITY_PAGE_DATA, param, false, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position < mActivitiesAdapter.getCount()) {
            ActivityItem item = (ActivityItem) mActivitiesAdapter.getItem(position);
            // Rows whose item has no URL do nothing when tapped.
            if(item != null && !TextUtils.isEmpty(item.getUrl())) {
                Log.d("TAG", Long.valueOf(id).toString());
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("intent_extra_activity_item", item);
                startActivity(i);
            }
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        try {
            if (responseData != null && responseData.getData() != null) {
                // Only a status code of 100 is read as list data. Any other code shows the
                // server's error message and stops both pull indicators.
                if(100 == responseData.getStatusCode()) {
                    // The timestamp is saved before the list is parsed, so it is stored even when
                    // the list turns out empty.
                    PreferenceUtil.putLong(UserAgent.getInstance().getCurCityName(),
                            "pref_activity_list_timestamp_key", responseData.getTimestamp());
                    JSONArray activity = responseData.getData().optJSONArray("acts");
                    // optInt gives 0 when "page" is absent, so such a reply is taken as a
                    // replacement only while mDataPage is 0.
                    int page = responseData.getData().optInt("page");
                    if (activity != null && activity.length() > 0) {
                        List<ActivityItem> list = new ArrayList<ActivityItem>();
                        for (int i = 0; i < activity.length(); i++) {
                            list.add(new ActivityItem().fromJson((JSONObject) activity.get(i)));
                        }
                        // Replacement case. After a refresh, mDataPage is 0, so the reply's list
                        // replaces the old one and mDataPage becomes 1. Only this branch writes
                        // the cache, so the cache never holds more than one page.
                        if(page == 1 || 0 == mDataPage) {
                            mActivitiesAdapter.setData(list, responseData.getTimestamp());
                            mActivitiesAdapter.notifyDataSetChanged();
                            mDataPage = 1;
                            PreferenceUtil.putString(UserAgent.getInstance().getCurCityName(),
                                    "pref_activity_list_key", activity.toString());
                        } else if(page > 1 && page > mDataPage && list.size() > 0) {
                            mActivitiesAdapter.addData(list);
                            mActivitiesAdapter.notifyDataSetChanged();
                            mDataPage = page;
                        }
                    }
                    // Both the refresh and load-more indicators are stopped whichever one started.
                    // onFail passes 1 instead of 0.
                    if(mPullRefreshLayout != null) {
                        mPullRefreshLayout.refreshFinish(0);
                        mPullRefreshLayout.loadmoreFinish(0);
                    }
                } else {
                    Toaster.toast(this, responseData.getErrorMsg());
                    if(mPullRefreshLayout != null) {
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
        // On failure the wait view and both pull indicators are stopped. Only the no-network
        // status shows a toast.
        hideWaitView(getContext());
        if(mPullRefreshLayout != null) {
            mPullRefreshLayout.refreshFinish(1);
            mPullRefreshLayout.loadmoreFinish(1);
        }
        if (responseData != null && HttpStatus.NO_NETWORK == responseData.getStatus()) {
            Toaster.toast(this, getString(R.string.no_network));
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This screen registers no listener on a back button, and this branch only logs.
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
        // Resetting to 0 makes the next reply replace the list rather than append.
        mDataPage = 0;
        getDataFromServer(this, 1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Requests the page after mDataPage. While mDataPage is 0 this asks for page 1, whose
        // reply replaces the list.
        getDataFromServer(this, mDataPage + 1);
    }
}
