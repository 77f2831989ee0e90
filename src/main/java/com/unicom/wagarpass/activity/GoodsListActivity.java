/*
 * Shows a paged, pull-to-refresh list of goods loaded from the server. onCreate reads an optional
 * discovery item from the intent, sets up the top bar and list, then requests page 1 behind a wait
 * view. The request filter comes from that item's column id or, without it, from push-content JSON
 * in the intent. Results arrive through the HttpListener callbacks: onSuccess turns them into
 * GoodsItem lists and either replaces the adapter or appends to it, tracking the last loaded page
 * in mDataPage, which the refresh and load-more gestures reset or advance before requesting again.
 * Tapping an item opens a detail screen, and its result code 1002 reloads page 1.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.GoodsAdapter;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.DiscoveryData;
import com.unicom.wagarpass.data.GoodsItem;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.pull.PullToRefreshLayout;
import com.unicom.wagarpass.widget.pull.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener,
        HttpListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;

    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;

    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;

    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;

    @ViewId(R.id.collect_list_view)
    private PullableListView mGoodsListView;

    @ViewId(R.id.refresh_view_layout)
    private PullToRefreshLayout mPullRefreshLayout = null;

    private GoodsAdapter mGoodsAdapter;

    /**
     * Taken from the intent in onCreate and null when the screen is opened from a push; null makes
     * the title fall back to the activity title and requests use the push JSON instead.
     */
    private DiscoveryData.DiscoveryItem mDiscoveryItem;

    /**
     * Highest page currently shown; 0 means nothing is loaded or a refresh is pending, so the next
     * success replaces the list, and load-more asks for mDataPage + 1.
     */
    private int mDataPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // Must run before initTopBar and initListView, which dereference the @ViewId fields it
        // fills.
        Injector.inject(this, this);
        // Registers this screen with the ActivityManager stack; the back handlers pop it again.
        ActivityManager.getInstance().pushActivity(this);
        mDiscoveryItem = (DiscoveryData.DiscoveryItem) getIntent().getSerializableExtra("intent_extra_discovery_goods_list");

        initTopBar();
        initListView();
        // 获取商品列表
        getDataFromServer(this, 1, true);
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
        if(mDiscoveryItem != null && !TextUtils.isEmpty(mDiscoveryItem.getMainTitle())){
            mTopBarTitle.setText(mDiscoveryItem.getMainTitle());
        }else{
            mTopBarTitle.setText(getTitle());
        }
        // The right text button gets the edit label and a click listener but starts hidden, as
        // does the right image.
        mTopBarCityChose.setText(getString(R.string.edit));
        mTopBarCityChose.setOnClickListener(this);
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);
    }

    private void initListView() {
        mPullRefreshLayout.setOnRefreshListener(this);
        mGoodsListView.setOnItemClickListener(this);
    }

    /**
     * 获取商品列表
     */
    private void getDataFromServer(Context context, int page, boolean needWaitView) {
        try {
            JSONObject param = new JSONObject();
            // Page 1 is requested by leaving the key out.
            if(page > 1){
                param.put("page", page);
            }
            // The column id wins over push content; with neither, the request goes out with only
            // the optional page.
            if(mDiscoveryItem != null){
                param.put("colId", mDiscoveryItem.getColId());
            }else if(getIntent().hasExtra("intent_extra_push_content")){ // 由推送打开时采用的分支
                String paramJson = getIntent().getStringExtra("intent_extra_push_content");
                // An empty push string keeps the parameters built so far.
                if(!TextUtils.isEmpty(paramJson)){
                    // Push content replaces the whole parameter object, so a "page" put in above
                    // is put in again on this branch.
                    param = new JSONObject(paramJson);
                    if(page > 1){
                        param.put("page", page);
                    }
                }
            }
            // 创建请求
            HttpRequestParam requestParam = new HttpRequestParam(context,
                    HttpMethod.GET_INFO_LIST, param, false, this);

            // The response comes back through this activity's HttpListener callbacks, since it
            // passed itself as the listener.
            HttpAsyncClient.getInstance().request(requestParam);
            // Only the first load and the reload after the detail screen pass true; refresh and
            // load-more pass false.
            if(needWaitView){
                showWaitView(context, getString(R.string.coupon_list_wait));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        try {
            if (responseData != null && responseData.getData() != null) {
                // Status 100 is handled as success and 102 as an expired session; any other status
                // shows the server's error message.
                if (responseData.getStatusCode() == 100) {
                    JSONArray goods = responseData.getData().optJSONArray("infos");
                    // The page number echoed by the server, not the one requested, decides between
                    // replacing and appending.
                    int page = responseData.getData().optInt("page");
                    // An empty or missing infos array changes neither the list nor mDataPage.
                    if (goods != null && goods.length() > 0) {
                        List<GoodsItem> list = new ArrayList<GoodsItem>();
                        for (int i = 0; i < goods.length(); i++) {
                            list.add(new GoodsItem().fromJson((JSONObject) goods.get(i)));
                        }
                        Logger.d(this, "goods list size: " + goods.length() +
                                " page: " + page + " mDataPage: " + mDataPage);
                        // Example: after a refresh mDataPage is 0, so page 1 replaces the list and
                        // sets it to 1; load-more then asks for page 2, a response with page 2
                        // appends and sets it to 2, and a repeated page 2 response is dropped
                        // because 2 is not above 2.
                        if(page == 1|| mDataPage == 0){
                            mGoodsAdapter = new GoodsAdapter(this, list);
                            mGoodsListView.setAdapter(mGoodsAdapter);
                            mGoodsAdapter.notifyDataSetChanged();
                            // Set to 1 whatever page came back, so the next load-more asks for
                            // page 2.
                            mDataPage = 1;
                        }else if(page > 1 && page > mDataPage){
                            if(list.size() > 0){
                                mGoodsAdapter.addData(list);
                                mGoodsAdapter.notifyDataSetChanged();
                                mDataPage = page;
                            }
                        }
                    }
                } else if(responseData.getStatusCode() == 102){ // cookie超时处理逻辑
                    // 注销用户登录
                    UserAgent.getInstance().logout(this);
                    // 返回登录页
                    Intent i = new Intent(this, WagarPassLoginActivity.class);
                    // The other tracked activities are finished before the login screen starts.
                    ActivityManager.getInstance().finishAllAvailableActivity();
                    Toaster.toast(this, getString(R.string.cookie_has_exceed));
                    startActivity(i);
                } else {
                    Toaster.toast(this, responseData.getErrorMsg());
                }
                // Both states are ended because the callback cannot tell whether a refresh or a
                // load-more started the request.
                if(mPullRefreshLayout != null){
                    mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
            // Runs even when responseData or its data is null, and the catch repeats it so a parse
            // error does not leave the wait view up.
            hideWaitView(getContext());
        } catch (Exception e) {
            hideWaitView(getContext());
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(this);
        if(mPullRefreshLayout != null){
            mPullRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
        }
        // Statuses other than these two fail without a toast.
        if(responseData != null){
            if (responseData.getStatus() == HttpStatus.NO_NETWORK) {
                Toaster.toast(this, getString(R.string.no_network));
            } else if (responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
                Toaster.showToast(this, this.getString(R.string.wrong_apn_type), 3);
            }
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        // Handled like a failure, but always with a timeout toast.
        hideWaitView(this);
        Toaster.toast(this, "网络链接超时，请重试！");
        if(mPullRefreshLayout != null){
            mPullRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
        }
    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        // Only dismisses the wait view.
        hideWaitView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_right_text: // 编辑
                // The button's label holds the edit state: edit switches the adapter into edit
                // mode and shows cancel, cancel switches back.
                if(getString(R.string.edit).equals(mTopBarCityChose.getText())){
                    // mGoodsAdapter is null until the first successful load, so this branch
                    // needs the list to be loaded first.
                    mGoodsAdapter.setEdit(true);
                    mTopBarCityChose.setText(getString(R.string.cancel));
                }else if(getString(R.string.cancel).equals(mTopBarCityChose.getText())){
                    mGoodsAdapter.setEdit(false);
                    mTopBarCityChose.setText(getString(R.string.edit));
                }
                break;
            case R.id.top_bar_left_btn: // 左上角返回按钮
                // A screen opened as a native push page returns to main tab index 2 instead of the
                // previous screen.
                if(getIntent().hasExtra("intent_extra_push_native_page")){
                    Intent i = new Intent(this, MainActivity.class);
                    i.putExtra("intent_extra_main_tab_index", 2);
                    ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
                    startActivity(i);
                    finish();
                }else{
                    ActivityManager.getInstance().popActivity(this);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(getIntent().hasExtra("intent_extra_push_native_page")){
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("intent_extra_main_tab_index", 2);
                ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
                startActivity(i);
                finish();
            }else{
                ActivityManager.getInstance().popActivity(this);
                finish();
            }
        }
        // Returns false for every key, back included, so the event is reported as unhandled.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles that row's checkbox instead of opening details.
        if (mGoodsAdapter.isEdit()) {
            mGoodsAdapter.changeCheckBoxState(position);
        } else {
            Logger.d(this, "onItemClick see detail: " + position);
            // mGoodsAdapter is null before the first load, so a tap at that point throws here.
            if (position < mGoodsAdapter.getCount()) {
                GoodsItem item = (GoodsItem) mGoodsAdapter.getItem(position);
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("intent_extra_goods_item", item);
                // Request code 1001 is matched in onActivityResult.
                startActivityForResult(i, 1001);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting to 0 makes the page 1 response replace the list rather than be dropped as not
        // newer.
        mDataPage = 0;
        // 下拉刷新操作
        getDataFromServer(this, 1, false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        getDataFromServer(this, mDataPage + 1, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mDataPage is not reset here; the page 1 response still replaces the list through the
        // page == 1 test in onSuccess.
        if (requestCode == 1001 && resultCode == 1002) { // 详情页返回结果码1002
            // 重新加载第一页
            getDataFromServer(this, 1, true);
        }
    }
}
