/*
 * Shows a pull-to-refresh, paged list of goods for one column. The column comes from a
 * DiscoveryItem passed in the intent or, failing that, from a JSON parameter string in the intent.
 * onCreate wires the views and requests page 1, and getDataFromServer sends a GET_INFO_LIST
 * request with this activity as the listener. onSuccess either rebuilds the adapter or appends to
 * it, and records the highest loaded page in mDataPage. A pull-down resets mDataPage and reloads
 * page 1, a pull-up asks for mDataPage + 1, and each success or failure ends both pull animations.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.adapter.GoodsAdapter;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.data.DiscoveryData;
import com.unicom.wopluslife.data.GoodsItem;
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
import com.unicom.wopluslife.widget.pull.PullToRefreshLayout;
import com.unicom.wopluslife.widget.pull.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener, HttpListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    @ViewId(R.id.top_bar_left_btn)
    private ImageView mTopBarBackBtn;
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;
    @ViewId(R.id.collect_list_view)
    private PullableListView mCollectListView;
    /**
     * Null until the first successful response with items; after that, onSuccess either replaces
     * it on a page-1 reply or appends to it.
     */
    private GoodsAdapter mCollectAdapter;
    @ViewId(R.id.refresh_view_layout)
    private PullToRefreshLayout mPullRefreshLayout = null;

    private DiscoveryData.DiscoveryItem mDiscoveryItem;
    /**
     * onRefresh sets this back to 0, so the next response rebuilds the adapter instead of
     * appending to it.
     */
    private int mDataPage = 0; // 已获取数据页数，未获取数据默认为0；第一页为1，第二页为2，以此类推

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_list);
        Injector.inject(this, this);
        ActivityManager.getInstance().pushActivity(this);

        // 获取活动资讯item
        mDiscoveryItem = (DiscoveryData.DiscoveryItem) getIntent().getSerializableExtra(
                "intent_extra_discovery_goods_list");

        // initTopBar reads mDiscoveryItem for the title, so the extra must be read before it runs;
        // the first load also shows the wait view.
        initTopBar();
        initListView();
        getDataFromServer(GoodsListActivity.this, 1, true);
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
        // 设置Title
        if (mDiscoveryItem != null && !TextUtils.isEmpty(mDiscoveryItem.getMainTitle()))
            mTopBarTitle.setText(mDiscoveryItem.getMainTitle());
        else
            mTopBarTitle.setText(getTitle());

        // The right text starts as the edit label and is hidden; onClick compares its current text
        // with the edit and cancel strings to decide which way to toggle.
        mTopBarCityChose.setText(getString(R.string.edit));
        mTopBarCityChose.setOnClickListener(this);
        mTopBarCityChose.setVisibility(View.GONE);

        mTopBarRightImg.setVisibility(View.GONE);
    }

    /**
     * Both pull callbacks, refresh and load more, come to this activity, and row taps go to
     * onItemClick.
     */
    private void initListView() {
        mPullRefreshLayout.setOnRefreshListener(this);

        mCollectListView.setOnItemClickListener(this);
    }

    /**
     * 拉取服务器数据信息
     * 
     * @param context
     * @param dataPage 请求的页码
     * @param showWaitView 是否显示等待view
     */
    private void getDataFromServer(Context context, int dataPage, boolean showWaitView) {
        try {
            JSONObject param = new JSONObject();
            // Page 1 is requested by leaving out "page"; only later pages send it. For example,
            // onLoadMore with mDataPage 2 sends page 3.
            if (dataPage > 1)
                param.put("page", dataPage);
            if (mDiscoveryItem != null) {
                param.put("colId", mDiscoveryItem.getColId());
            } else {
                if (getIntent().hasExtra("intent_extra_push_content")) {
                    String paramJson = getIntent()
                            .getStringExtra("intent_extra_push_content");
                    if (!TextUtils.isEmpty(paramJson)) {
                        // The push JSON replaces the whole parameter object, so the page has to be
                        // added again after parsing. If there is neither an item nor a push
                        // string, an empty object is sent.
                        param = new JSONObject(paramJson);
                        if (dataPage > 1)
                            param.put("page", dataPage);
                    }
                }
            }

            // The reply arrives through onSuccess or onFail on this activity; the wait view is
            // shown after the request is queued and is hidden in those callbacks.
            HttpAsyncClient.getInstance().request(
                    new HttpRequestParam(context, HttpMethod.GET_INFO_LIST, param, false, this));
            if (showWaitView) {
                showWaitView(context, getString(R.string.coupon_list_wait));
            }
        } catch (Exception e) {
            // A malformed push JSON string ends up here, so no request is sent and no wait view
            // appears.
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        try {
            // With a null response or null data, the list is not touched and the pull layout is
            // not told to finish; only the wait view is hidden.
            if (responseData != null && responseData.getData() != null) {
                if (responseData.getStatusCode() == 100) {
                    JSONArray goods = responseData.getData().optJSONArray("infos");
                    // optInt gives 0 when "page" is absent, so such a reply is used only while
                    // mDataPage is 0.
                    int page = responseData.getData().optInt("page");
                    // An empty or missing array leaves the list unchanged but still finishes the
                    // pull animations below.
                    if (goods != null && goods.length() > 0) {
                        List<GoodsItem> list = new ArrayList<GoodsItem>();
                        for (int i = 0; i < goods.length(); i++) {
                            list.add(new GoodsItem().fromJson((JSONObject) goods.get(i)));
                        }

                        Logger.d(this, "goods list size: " + goods.length() + " page: " + page
                                + " mDataPage: " + mDataPage);

                        // Example: after a pull-down mDataPage is 0, so any page rebuilds the
                        // adapter and sets mDataPage to 1. With mDataPage at 2, a reply for page 3
                        // is appended and mDataPage becomes 3, while a repeated page 2 is dropped.
                        if (page == 1 || mDataPage == 0) { // 创建并设置adapter，再notifyDataSetChanged
                            mCollectAdapter = new GoodsAdapter(this, list);
                            mCollectListView.setAdapter(mCollectAdapter);
                            mCollectAdapter.notifyDataSetChanged();
                            mDataPage = 1;
                        } else if (page > 1 && page > mDataPage && list.size() > 0) { // 添加列表
                            mCollectAdapter.addData(list);
                            mCollectAdapter.notifyDataSetChanged();
                            mDataPage = page;
                        }
                    }
                } else if (responseData.getStatusCode() == 102) {
                    // Cookie超期，退出登录用户，跳转至登陆页面
                    UserAgent.getInstance().logout(this);
                    Intent i = new Intent(this, LoginActivity.class);
                    ActivityManager.getInstance().finishAllAvailableActivity();
                    Toaster.toast(this, getString(R.string.cookie_has_exceed));
                    startActivity(i);
                } else {
                    Toaster.toast(this, responseData.getErrorMsg());
                }
                // Runs for every status once data is present, and passes 0 where onFail passes 1.
                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.refreshFinish(0);
                    mPullRefreshLayout.loadmoreFinish(0);
                }

            }
            // Reached on every path, including a null response; the catch also hides the wait view
            // when parsing a row throws.
            hideWaitView(getContext());
        } catch (Exception e) {
            hideWaitView(getContext());
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        // The wait view is hidden first; a toast appears only for no network or for a non-empty
        // server message.
        hideWaitView(getContext());
        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            Toaster.toast(this, getString(R.string.no_network));
        } else if (responseData != null && !TextUtils.isEmpty(responseData.getErrorMsg())) {
            Toaster.toast(this, responseData.getErrorMsg());
        }
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.refreshFinish(1);
            mPullRefreshLayout.loadmoreFinish(1);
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
            case R.id.top_bar_left_btn:
                if (getIntent().hasExtra("intent_extra_push_native_page")) { // 带有此参数时，点击返回跳转至主页
                    Intent i = new Intent(this, MainActivity.class);
                    i.putExtra("intent_extra_main_tab_index", 2);
                    ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
                    startActivity(i);
                    finish();
                } else {
                    // Otherwise the activity is removed from the ActivityManager stack it joined
                    // in onCreate, and then it finishes.
                    ActivityManager.getInstance().popActivity(this);
                    finish();
                }
                break;
            case R.id.top_bar_right_text:
                // The label holds the mode: "edit" puts the adapter into checkbox mode and shows
                // "cancel", and "cancel" switches back.
                if (getString(R.string.edit).equals(mTopBarCityChose.getText())) {
                    mCollectAdapter.setEdit(true);
                    mTopBarCityChose.setText(getString(R.string.cancel));
                } else if (getString(R.string.cancel).equals(mTopBarCityChose.getText())) {
                    mCollectAdapter.setEdit(false);
                    mTopBarCityChose.setText(getString(R.string.edit));
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key the same way as the top-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().hasExtra("intent_extra_push_native_page")) { // 带有此参数时，点击返回跳转至主页
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("intent_extra_main_tab_index", 2);
                ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
                startActivity(i);
                finish();
            } else {
                ActivityManager.getInstance().popActivity(this);
                finish();
            }

        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode, a tap toggles that row's checkbox instead of opening its details.
        if (mCollectAdapter.isEdit()) {
            mCollectAdapter.changeCheckBoxState(position);
        } else {
            // 点击进入详情页面
            Logger.d(this, "onItemClick see detail: " + position);
            // Ignores positions at or beyond the adapter count, so getItem is only called for rows
            // that hold data.
            if (position < mCollectAdapter.getCount()) {
                GoodsItem item = (GoodsItem) mCollectAdapter.getItem(position);
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("intent_extra_goods_item", item);
                // Request code 1001 pairs with onActivityResult, which reloads page 1 when the
                // detail screen returns result 1002.
                startActivityForResult(i, 1001);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        mDataPage = 0;
        // The wait view is skipped here; the refreshFinish calls in onSuccess and onFail end the
        // pull animation.
        getDataFromServer(this, 1, false);
    }

    /**
     * Asks for the page after the highest one loaded. mDataPage only advances when that page
     * arrives, so after a failure the next pull-up asks for the same page.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        getDataFromServer(this, mDataPage + 1, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001
                && resultCode == 1002) {
            // mDataPage is not reset here, but a reply for page 1 rebuilds the adapter anyway.
            getDataFromServer(this, 1, true);
        }
    }

}
