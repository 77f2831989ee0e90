/*
 * Shows a paged list of activities for the user's current city, with pull-to-refresh and
 * load-more. initListView first fills the adapter from a per-city JSON cache in preferences, then
 * onCreate requests page 1 from the server. onSuccess either replaces the list, caching it when it
 * replaces, or appends a later page, using mDataPage as the highest page loaded. A pull-down
 * refresh and the coupon broadcast reset mDataPage to 0 and reload page 1, while load-more asks
 * for mDataPage + 1. Tapping a row opens it in WebViewForAppItem.
 */
package com.unicom.wagarpass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.ActivityAdapter;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.ActivityItem;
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

public class WonderfulActivitiesListActivity extends BaseActivity implements View.OnClickListener, HttpListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {


    private Context context;
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;//标题
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;//顶部栏返回键
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;//顶部右边文字按钮
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;//顶部右边图标按钮
    @ViewId(R.id.ac_list_view)
    private PullableListView mListView;//精彩活动列表
    @ViewId(R.id.no_network_layout)
    private LinearLayout mNoNetworkLayout;
    @ViewId(R.id.btn_reload)
    private Button mReload;
    @ViewId(R.id.refresh_view_layout)
    private PullToRefreshLayout mPullRefreshLayout = null;//下拉刷新布局
    private ActivityAdapter mActivitiesAdapter = null;
    /**
     * 0 means no server page is loaded yet, or a reload is pending. After a first-page response it
     * is 1, and it rises with each appended page.
     */
    private int mDataPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before initTopBar and initListView use them. The adapter and the
        // cached list exist before the first request is sent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wonderful_activities_list);
        context = this;
        Injector.inject(this, this);
        initTopBar();
        mReload.setOnClickListener(this);
        initListView();
        getDataFromServer(this, 1);
        initBroadCast();
    }

    // 初始化广播接收器
    private void initBroadCast() {
        // Any broadcast with this action reloads page 1 through ReceiveBroadCast.
        ReceiveBroadCast receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_coupon_conduct_success_action");
        registerReceiver(receiveBroadCast, filter);
    }

    private void initTopBar() {

        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }

    /**
     * Starts with an empty list so the view has an adapter at once. It then tries the cache stored
     * under the current city's name. If the cache is missing or does not parse as a JSON array,
     * the exception is caught and the list stays empty until the server answers.
     */
    private void initListView() {
        mPullRefreshLayout.setOnRefreshListener(this);
        mActivitiesAdapter = new ActivityAdapter(this);
        List<ActivityItem> list = new ArrayList<ActivityItem>();
        mActivitiesAdapter.setData(list, System.currentTimeMillis());
        mActivitiesAdapter.setInActivityPage(false);
        mListView.setAdapter(mActivitiesAdapter);
        mActivitiesAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(this);

        try {

            String activityJsonText = PreferenceUtil.getString(UserAgent
                    .getInstance().getRealCurCityName(), "pref_activity_list_key",
                    "");
            PreferenceUtil.getLong(UserAgent
                    .getInstance().getRealCurCityName(), "pref_activity_list_timestamp_key",
                    System.currentTimeMillis());
            JSONArray activity = new JSONArray(activityJsonText);
            // An empty cached array leaves the empty list in place.
            if (activity.length() > 0) {
                List<ActivityItem> activityList = new ArrayList<ActivityItem>();
                for (int i = 0; i < activity.length(); i++) {
                    activityList.add(new ActivityItem().fromJson((JSONObject) activity.get(i)));
                }
                mActivitiesAdapter.setData(activityList, 1);
                mActivitiesAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Only pages above 1 add a page field. A page-1 request sends an empty parameter object.
     * Results come back to this activity's HttpListener methods.
     */
    private void getDataFromServer(Context context, int page) {
        try {
            JSONObject param = new JSONObject();
            if (page > 1) {
                param.put("page", page);
            }
            HttpAsyncClient.getInstance().request(
                    new HttpRequestParam(context, HttpMethod.GET_ACTIVITIES_LIST_DATE, param, false, this));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                getDataFromServer(this, 1);
                break;
            case R.id.top_bar_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position goes straight to the adapter, and the ActivityItem it returns is handed to the
        // detail screen as an extra.
        Intent i = new Intent(this, WebViewForAppItem.class);
        i.putExtra("intent_extra_activity_item", (ActivityItem) mActivitiesAdapter.getItem(position));
        startActivity(i);
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        mNoNetworkLayout.setVisibility(View.GONE);
        try {

            // Status code 0 fills the list; another code shows the server's message. Both finish
            // the refresh and load-more indicators.
            if (responseData != null && HttpMethod.GET_ACTIVITIES_LIST_DATE == responseData.getMethod()) {
                // The timestamp is saved on every code-0 response, even when actList is empty or
                // missing.
                if (responseData.getStatusCode() == 0) {
                    PreferenceUtil.putLong(
                            UserAgent.getInstance().getRealCurCityName(),
                            "pref_activity_list_timestamp_key",
                            responseData.getTimestamp());
                    JSONArray activity = responseData.getData().optJSONArray("actList");
                    // The page number echoed by the server, not the requested one, decides whether
                    // to replace or append.
                    int page = responseData.getData().optInt("page");
                    // A missing or empty actList leaves both the list and mDataPage unchanged.
                    if (activity != null && activity.length() > 0) {
                        List<ActivityItem> list = new ArrayList<ActivityItem>();
                        for (int i = 0; i < activity.length(); i++) {
                            list.add(new ActivityItem().fromJson((JSONObject) activity.get(i)));
                        }
                        // Replaces the list on page 1 or after a reset. Only this branch rewrites
                        // the cache, so the cache holds the first page only.
                        if (page == 1 || mDataPage == 0) {
                            mActivitiesAdapter.setData(list, 9);
                            mActivitiesAdapter.notifyDataSetChanged();
                            mDataPage = 1;
                            PreferenceUtil.putString(UserAgent
                                    .getInstance().getRealCurCityName(), "pref_activity_list_key",
                                    activity.toString());
                        } else if (page > 1) {
                            // Appends only pages newer than the last one loaded. With mDataPage 2,
                            // a page-3 response is added and mDataPage becomes 3, while a repeated
                            // page-2 response is ignored.
                            if (page > mDataPage && list.size() > 0) {
                                mActivitiesAdapter.addData(list);
                                mActivitiesAdapter.notifyDataSetChanged();
                                mDataPage = page;
                            }
                        }
                    }
                    if (mPullRefreshLayout != null) {
                        mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                } else {
                    Toaster.toast(WonderfulActivitiesListActivity.this, responseData.getErrorMsg());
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
        // The indicators are finished with SUCCEED even on failure. Only a no-network status shows
        // the reload layout, and onSuccess hides it again.
        hideWaitView(this);
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        if (responseData != null
                && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            Toaster.toast(this, getString(R.string.no_network));
        } else if (responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        // Stops the refresh and load-more indicators so the list can be pulled again after a
        // timeout.
        hideWaitView(this);
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        Toaster.toast(this, "网络链接超时，请重试！");
    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        hideWaitView(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新
        mDataPage = 0;
        getDataFromServer(this, 1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 加载更多
        getDataFromServer(this, mDataPage + 1);
    }

    // 自定义广播接收器（接收优惠券操作成功广播）
    private class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same reset-and-reload as a pull-down refresh. The request uses the receiver's
            // context argument.
            mDataPage = 0;
            // 刷新活动列表
            getDataFromServer(context, 1);
        }

    }


}
