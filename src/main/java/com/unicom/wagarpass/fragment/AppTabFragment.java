/*
 * Shows a paged, pull-to-refresh list of app items, fetched from whichever HttpMethod the fragment
 * was built with. type selects the row behaviour: in type 0 a row's button unbinds the app, and in
 * other types tapping opens the app's bind URL in a web view. Paging lives in page: each list
 * request sends it, and setContent advances it after a non-empty page is shown, so load-more asks
 * for the next page and refresh resets it to 1. An unbind goes through a confirm dialog and a
 * SAFE_CENTER_DEL_USER_APP_TOKEN request. The row is removed when the same onSuccess sees that
 * method. A need-login reply clears isGotData so that onResume asks again.
 */
package com.unicom.wagarpass.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.WagarPassWebViewActivity;
import com.unicom.wagarpass.adapter.MyAppsAdapter;
import com.unicom.wagarpass.data.AppItem;
import com.unicom.wagarpass.dialog.ConfirmDialogTwo;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.CustomTwoButtonDialogOnClickListener;
import com.unicom.wagarpass.listener.ListInnerButtonListener;
import com.unicom.wagarpass.utils.DisplayUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.pull.PullToRefreshLayout;
import com.unicom.wagarpass.widget.pull.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//我的应用和应用推荐公用界面
public class AppTabFragment extends BaseFragment implements HttpListener, ListInnerButtonListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Context passed to list requests. It is set by the three-argument constructor, or taken from
     * the activity in onCreate after the system rebuilds the fragment.
     */
    private Context context;
    //下拉刷新布局
    private PullToRefreshLayout mPullRefreshLayout = null;
    //列表
    private PullableListView mListView;
    //应用数据列表
    private List<AppItem> mAppList;
    //应用适配器
    private MyAppsAdapter mAppAdapter;
    //下一次请求的页码
    private int page = 1;
    /**
     * 0 gives rows an unbind action; any other value opens rows in a web view. It is also handed
     * to MyAppsAdapter.
     */
    private int type;
    //删除的item序号
    private int removeItemIdx = 0;
    //列表请求接口
    private HttpMethod httpMethod;
    /**
     * Starts true so that the first onResume does not fetch a second time; onCreateView already
     * makes the first request.
     */
    private boolean isGotData = true;
    // 无网络提示布局
    private LinearLayout mNoNetworkLayout;
    // 网络重连按钮
    private Button mReload;

    /**
     * Used when the system rebuilds the fragment. Fields are then restored from the arguments in
     * onCreate.
     */
    public AppTabFragment() {
    }

    /**
     * The method and type are also stored in arguments, so a fragment rebuilt by the system through
     * the empty constructor reads them back in onCreate; its context is then its activity.
     */
    @SuppressLint("ValidFragment")
    public AppTabFragment(Context context, HttpMethod httpMethod, int type) {
        // The fields are set directly as well as stored in arguments, so they are usable before
        // onCreate runs.
        this.context = context;
        this.httpMethod = httpMethod;
        this.type = type;
        Bundle args = new Bundle();
        args.putSerializable("httpMethod", httpMethod);
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mRootView = inflater.inflate(R.layout.activity_app_tab_fragment, container, false);

        //无网络提示布局
        mNoNetworkLayout = (LinearLayout) mRootView.findViewById(R.id.no_network_layout);
        mReload = (Button) mRootView.findViewById(R.id.btn_reload);
        mReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page value. If the first load failed, that is still 1.
                getDataFromServer(context, page, type);
            }
        });

        // Screen height minus two fixed dp amounts and the bar height. For example, a 1920-px
        // screen with 150 and 153 px for the dp values and a 72-px bar leaves 1545 px.
        int showAreaHeight = DisplayUtils.getScreenSize(getActivity())[1] - DisplayUtils.dip2px(getActivity(), 50) - DisplayUtils.dip2px(getActivity(), 51) - DisplayUtils.getBarHeight(getActivity());

        mPullRefreshLayout = (PullToRefreshLayout) mRootView.findViewById(R.id.refresh_view_layout);
        mPullRefreshLayout.setShowAreaHeight(showAreaHeight);
        mPullRefreshLayout.setOnRefreshListener(this);

        mListView = (PullableListView) mRootView.findViewById(R.id.fragment_list_view);
        mListView.setOnItemClickListener(this);

        // mAppList holds every row loaded so far, and setContent hands it to the adapter. Click
        // positions therefore index straight into it.
        mAppList = new ArrayList<>();
        mAppAdapter = new MyAppsAdapter(getActivity(), type);
        mAppAdapter.setInnerButtonListener(this);

        // First fetch, for page 1.
        getDataFromServer(context, page, type);

        return mRootView;
    }

    /**
     * Runs only after a non-empty page has been merged. Advancing page here means the next
     * load-more asks for the following page. The adapter is re-set on the list each time.
     */
    private void setContent(List lst) {

        page++;
        mAppAdapter.setData(lst);
        mListView.setAdapter(mAppAdapter);
        mAppAdapter.notifyDataSetChanged();
    }

    /**
     * Only the page number goes into the body. The endpoint is always this.httpMethod, and an
     * empty text shows the wait view without a message.
     */
    public void getDataFromServer(Context context, int page, int type) {

        try {
            JSONObject param = new JSONObject();
            param.put("page", page);

            showWaitView(getActivity(), "");

            HttpAsyncClient.getInstance().request(
                    new HttpRequestParam(context, this.httpMethod, param, false, this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Values from the arguments take precedence over the constructor's, so a rebuilt
            // fragment gets the same endpoint and type.
            httpMethod = (HttpMethod) getArguments().getSerializable("httpMethod");
            type = getArguments().getInt("type");
        }
        // Null after a rebuild through the empty constructor, which sets nothing.
        if (context == null) {
            context = getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        //数据未获取成功（需要登录）时，回到界面后重新请求
        if (!isGotData) {
            // Requests the current page again after a need-login reply set isGotData to false.
            getDataFromServer(getActivity(), page, type);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {

        // 隐藏无网络提示布局
        mNoNetworkLayout.setVisibility(View.GONE);

        if (responseData != null) {

            // Success needs both status 0 and a data object. Anything else shows the server's
            // error message and ends the pull gestures.
            if (responseData.getStatusCode() == 0 && responseData.getData() != null) {

                    Logger.d(this, "responseData: " + responseData.getData());

                    hideWaitView(getActivity());

                    // Items of each new page are appended to mAppList. Pull-to-refresh asks for
                    // page 1 again, whose items replace the list.
                    if (HttpMethod.SAFE_CENTER_MY_APP_LIST_DATA == responseData.getMethod() || HttpMethod.SAFE_CENTER_HOT_APP_LIST_DATA == responseData.getMethod()) {
                        isGotData = true;
                        JSONArray items;
                        if (HttpMethod.SAFE_CENTER_MY_APP_LIST_DATA == responseData.getMethod()) {
                            items = responseData.getData().optJSONArray("myApps");
                        } else {
                            items = responseData.getData().optJSONArray("hotApps");
                        }
                        // A missing or empty array leaves the list unchanged and page not
                        // advanced, so the next load-more asks for the same page again.
                        if (items != null && items.length() > 0) {

                            List<AppItem> lst = new ArrayList<>();

                            try {
                                for (int i = 0; i < items.length(); i++) {

                                    // Each entry is cast to JSONObject. If any entry fails, the
                                    // catch skips the merge, so mAppList and page stay as they
                                    // were.
                                    lst.add(new AppItem().fromJson((JSONObject) items.get(i)));

                                }

                                // The check is on the field at response time. For example, a
                                // refresh sets page to 1, the reply replaces the rows, and
                                // setContent then moves page to 2.
                                if (page == 1) {
                                    mAppList.clear();
                                }
                                mAppList.addAll(lst);

                                setContent(mAppList);

                            } catch (Exception e) {

                                e.printStackTrace();

                            }
                        }
                    }

                    // A separate check, not an else, since the same callback also receives unbind
                    // replies.
                    if (HttpMethod.SAFE_CENTER_DEL_USER_APP_TOKEN == responseData.getMethod()) {

                        // The row stored when the dialog opened leaves both the adapter and
                        // mAppList, so later positions still match the rows on screen.
                        mAppAdapter.removeItem(removeItemIdx);
                        mAppList.remove(removeItemIdx);

                        Toaster.toast(getActivity(), "解绑成功！");
                    }

                    if (mPullRefreshLayout != null) {
                        // Both gestures are ended with SUCCEED because the fragment does not track
                        // whether a refresh or a load-more started the request.
                        mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

            } else {

                hideWaitView(getActivity());

                Toaster.toast(getActivity(), responseData.getErrorMsg());

                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }

            }

        } else {

            hideWaitView(getActivity());

            Toaster.toast(getActivity(), getString(R.string.load_failed));

        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {

        hideWaitView(getActivity());
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }

        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            // The reload panel is shown only for NO_NETWORK. The next onSuccess hides it again.
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            Toaster.toast(getActivity(), getString(R.string.no_network));
        } else if (responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(getActivity(), getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {

        hideWaitView(getActivity());
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }

        Toaster.toast(getActivity(), "网络链接超时，请重试！");
    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {

        hideWaitView(getActivity());

        // Makes onResume re-request the current page when the user comes back, for example after
        // logging in.
        isGotData = false;
    }

    /**
     * Callback for buttons inside a row. Only app_enter_btn is handled.
     */
    @Override
    public void onItemClick(int pos, View v) {
        switch (v.getId()) {
            case R.id.app_enter_btn:
                // The row is captured as final so the dialog's confirm sends this row's id. The
                // position is kept in removeItemIdx for the later unbind reply.
                final AppItem item = mAppList.get(pos);
                if (type == 0) {
                    removeItemIdx = pos;
                    StatService.onEvent(AppTabFragment.this.getActivity(), "id_app", "unbundling", 1);
                    ConfirmDialogTwo dialog = new ConfirmDialogTwo(getActivity(), "确定解绑此应用？", "", "",
                            R.style.GenderSelectDialog, new CustomTwoButtonDialogOnClickListener() {

                        @Override
                        public void onConfirmButtonClick() {
                            StatService.onEvent(AppTabFragment.this.getActivity(), "id_app", "unbundlingsure", 1);
                            unBindApp(item.getItemId());
                        }

                        @Override
                        public void onCancelButtonClick() {

                        }
                    });
                    dialog.show();
                } else {
                    StatService.onEvent(getActivity(), "id_app", "check", 1);
                    // For non-zero types the button opens the bind URL, with the app name as the
                    // page title.
                    Intent i = new Intent(getActivity(), WagarPassWebViewActivity.class);
                    i.putExtra("webview_detail_url", mAppList.get(pos).getBindUrl());
                    i.putExtra("top_bar_title_text", mAppList.get(pos).getAppName());
                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The id is sent inside a one-element array, for example {"itemIds":[42]}. Unlike list loads,
     * no wait view is shown.
     */
    private void unBindApp(int itemId) {

        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {

            Toaster.toast(getActivity(), getString(R.string.no_network));
        } else {

            try {
                JSONObject param = new JSONObject();

                JSONArray array = new JSONArray();
                array.put(itemId);

                param.put("itemIds", array);

                HttpAsyncClient.getInstance().request(
                        new HttpRequestParam(getActivity(), HttpMethod.SAFE_CENTER_DEL_USER_APP_TOKEN, param, false, this));


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        // Resetting to 1 makes the reply replace the rows instead of being appended.
        page = 1;
        getDataFromServer(context, page, type);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page was already advanced by the last setContent, so this asks for the next page.
        getDataFromServer(context, page, type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In type 0 a row tap does nothing; only the row's button acts.
        if (type != 0) {
            Intent i = new Intent(getActivity(), WagarPassWebViewActivity.class);
            i.putExtra("webview_detail_url", mAppList.get(position).getBindUrl());
            i.putExtra("top_bar_title_text", mAppList.get(position).getAppName());
            startActivity(i);
        }
    }
}
