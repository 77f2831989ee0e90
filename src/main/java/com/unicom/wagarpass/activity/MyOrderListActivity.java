/*
 * Lists the user's orders under three tabs (all, unpaid, paid), fetched from GET_ORDERS_LIST_DATA
 * with orderType -1, 0 or 1 inside a pull-to-refresh list that also loads more on pull-up. Tab
 * clicks, refresh and load-more all go through getDataFromServer. Replies arrive in onSuccess,
 * which appends parsed OrderItems to mList, advances mDataPage through setContent and ends the
 * refresh and load spinners. payType, mDataPage and mList are the state these paths share: a tab
 * click sets payType and resets the page, and a refresh resets the page and clears mList. Deleting
 * an order goes through a confirm dialog and USER_DEL_ORDER_ACTION, with the row index held in
 * removeItemIdx until the reply.
 */
package com.unicom.wagarpass.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.OrderAdapter;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.OrderItem;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.ListInnerButtonListener;
import com.unicom.wagarpass.utils.DisplayUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.pull.PullToRefreshLayout;
import com.unicom.wagarpass.widget.pull.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单列表
 * 
 */
public class MyOrderListActivity extends BaseActivity implements View.OnClickListener,
                                                     AdapterView.OnItemClickListener,
                                                     ListInnerButtonListener, HttpListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * These view fields are filled by Injector.inject from their annotated ids and are null before
     * onCreate calls it.
     */
    @ViewId(R.id.id_tv_all)
    private TextView          mAllOrders;

    @ViewId(R.id.id_tv_unpayed)
    private TextView          mUnPayedOrders;

    @ViewId(R.id.no_item_icon)
    private ImageView         mNoOrder;

    /**
     * The null initializer is replaced when Injector.inject binds the layout view.
     */
    @ViewId(R.id.refresh_view_layout)
    private PullToRefreshLayout mPullRefreshLayout = null;

    @ViewId(R.id.id_tv_payed)
    private TextView          mPayedOrder;

    @ViewId(R.id.top_bar_left_btn)
    private TextView          mTopBarBackBtn;

    @ViewId(R.id.top_bar_title)
    private TextView          mTopBarTitle;

    @ViewId(R.id.top_bar_right_img)
    private ImageView         mTopBarRightIcon;

    @ViewId(R.id.top_bar_right_text)
    private TextView          mTopBarCityChose;

    @ViewId(R.id.order_list_view)
    private PullableListView  mOrderListView;

    /**
     * Gets inner-button clicks routed to this activity through setListInnerButtonListener.
     */
    private OrderAdapter      mOrderAdapter;

    /**
     * Counts list replies that carried rows since the last reset. getDataFromServer sends it as
     * page only once it exceeds 1.
     */
    private int               mDataPage;

    /**
     * Sent as orderType on every list request; -1 means all orders. It must be set before
     * activeTabSwitch, which reads it.
     */
    private int               payType;   // 1：已支付 0：未支付

    private List<OrderItem>    mAllList = new ArrayList<OrderItem>();

    private List<OrderItem>    mUnPayedList = new ArrayList<OrderItem>();

    private List<OrderItem>    mPayedList = new ArrayList<OrderItem>();

    /**
     * The rows currently shown. setContent and onRefresh hand this same list to the adapter.
     */
    private List<OrderItem>    mList = new ArrayList<OrderItem>();
    /**
     * Position of the row whose deletion is pending. It is set when the dialog opens and read when
     * the delete reply arrives, so opening another dialog before that reply overwrites it.
     */
    private int removeItemIdx = 0;

    /**
     * The views are bound and the list is wired before the first request, and activeTabSwitch on
     * the all tab sends that request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        Injector.inject(this, this);

        initTopBar();
        initListView();

        mDataPage = 0;
        payType = -1;   // 显示全部的订单状态
        activeTabSwitch(mAllOrders);
    }

    /**
     * 获取网络数据
     * 
     * @param context
     * @param page
     * @param payType
     *            -1：表示全部的订单状态
     */
    private void getDataFromServer(Context context, int page, int payType) {

        // Shows the wait view, then sends the request asynchronously with this activity as
        // listener, so the result comes back through onSuccess, onFail, onTimeOut or onNeedLogin.
        try {
            showWaitView(this, "");
            JSONObject param = new JSONObject();
            // On the first pages (0 or 1) no page is sent, so the server's default page is
            // returned; orderType is always sent.
            param.put("orderType", payType);
            if (page > 1) {
                param.put("page", page);
            }
            // The trailing false and this are passed through to HttpRequestParam; this makes the
            // activity the listener for the reply.
            HttpAsyncClient.getInstance().request(new HttpRequestParam(this, HttpMethod.GET_ORDERS_LIST_DATA, param, false, this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }

    /**
     * The height passed to the pull layout is the screen height less dip2px(50), dip2px(51) and
     * getBarHeight.
     */
    private void initListView() {
        int showAreaHeight = DisplayUtils.getScreenSize(MyOrderListActivity.this)[1] - DisplayUtils.dip2px(MyOrderListActivity.this,50)
                - DisplayUtils.dip2px(MyOrderListActivity.this,51) - DisplayUtils.getBarHeight(MyOrderListActivity.this);
        mPullRefreshLayout.setShowAreaHeight(showAreaHeight);
        mPullRefreshLayout.setOnRefreshListener(this);

        // Inner-button taps arrive in onItemClick(int, View); taps on a whole row arrive in
        // onItemClick(AdapterView, ...).
        mOrderAdapter = new OrderAdapter(this);
        mOrderAdapter.setListInnerButtonListener(this);
        mOrderListView.setAdapter(mOrderAdapter);
        mOrderListView.setOnItemClickListener(this);

        mAllOrders.setOnClickListener(this);
        mUnPayedOrders.setOnClickListener(this);
        mPayedOrder.setOnClickListener(this);
    }

    /**
     * 设置列表
     * 
     * @param list
     */
    private void setContent(List<OrderItem> list) {
        // Advances the page once for each reply that had rows, so the next load-more asks for the
        // following page. For example, after two replies it is 2, and page 2 is sent.
        mDataPage++;
        mOrderAdapter.setData(list);
        mOrderAdapter.notifyDataSetChanged();
    }

    private void activeTabSwitch(TextView selectTextView) {
        resetTabTextViewColor(selectTextView);
        // The request is sent before mList is cleared; clearing is synchronous and the reply comes
        // later, so the new data is not mixed with the old tab's rows. mDataPage is reset to the
        // first page when the tab changes.
        mDataPage = 0;
        getDataFromServer(this, mDataPage, payType);
        mList.clear();
    }

    /**
     * All three labels are reset to black, then only the selected one turns orange.
     */
    protected void resetTabTextViewColor(TextView selectTextView) {
        // 先将所有的TextView颜色重置
        mAllOrders.setTextColor(Color.BLACK);
        mUnPayedOrders.setTextColor(Color.BLACK);
        mPayedOrder.setTextColor(Color.BLACK);

        selectTextView.setTextColor(getResources().getColor(R.color.orange));
    }

    @Override
    public void onClick(View v) {
        // Each tab sets payType before activeTabSwitch, because that method sends the request with
        // the current value.
        switch (v.getId()) {
       
        case R.id.id_tv_all:
             payType = -1;  // 设置获取所有的订单
             activeTabSwitch(mAllOrders);
             break;

        case R.id.id_tv_unpayed:
            payType = 0;
            activeTabSwitch(mUnPayedOrders);
            break;

        case R.id.id_tv_payed:
            payType = 1;
            activeTabSwitch(mPayedOrder);
            break;

        case R.id.top_bar_left_btn:
            finish();
            break;

        }
    }
    /**
     * Success means a non-null reply with status code 0 and non-null data. Both list replies and
     * delete replies are handled here, told apart by getMethod.
     */
    @Override
    public void onSuccess(HttpResponseData responseData) {
        if (responseData != null) {
            if (responseData.getStatusCode() == 0 && responseData.getData() != null) {
                hideWaitView(this);
                Logger.d(this, "responseData: " + responseData.getData());
                // 订单列表数据
                if (HttpMethod.GET_ORDERS_LIST_DATA == responseData.getMethod()) {
                    // If the orders array is missing or empty, mList stays as it is. The empty
                    // icon is shown only when mList is also empty, such as on a tab with no
                    // orders; a later empty page keeps the rows already shown.
                    JSONArray dataJArray = responseData.getData().optJSONArray("orders");
                    if (dataJArray != null && dataJArray.length() > 0) {
                        List<OrderItem> list = new ArrayList<OrderItem>();
                        try {
                            for (int i = 0; i < dataJArray.length(); i++) {
                                // All items are parsed into a local list first, so a parse
                                // exception leaves mList and mDataPage untouched.
                                list.add(new OrderItem().fromJson((JSONObject) dataJArray.get(i)));
                            }
                            // Checked before addAll, so it is true on the first non-empty page of
                            // a tab, where rows are about to be shown.
                            if(mList.size() == 0) {
                                mNoOrder.setVisibility(View.GONE);
                            }

                            // Each reply is appended to mList, which a refresh or tab switch clears
                            // first; the adapter is given the same mList reference.
                            mList.addAll(list);
                            // Passes the whole accumulated list, not just this page, and counts
                            // the page.
                            setContent(mList);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mList.size() == 0) {
                        mNoOrder.setVisibility(View.VISIBLE);
                    }
                }
                //下拉刷新Loading
                if(mPullRefreshLayout != null){
                    // Runs for every successful reply, delete replies included, so both spinners
                    // always stop.
                    mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                // 删除订单
                if(HttpMethod.USER_DEL_ORDER_ACTION == responseData.getMethod()) {
                    hideWaitView(this);
                    // Removes the row at the index saved when the delete dialog was opened.
                    mOrderAdapter.removeItem(removeItemIdx);
                    Toaster.toast(this, "订单信息删除成功！");
                }

            } else {
                // Covers a non-zero status or missing data: the server's error message is shown
                // and the spinners are stopped.
                hideWaitView(this);
                Toaster.toast(this, responseData.getErrorMsg());
                if(mPullRefreshLayout != null){
                    mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        } else {
            // A null reply only hides the wait view and shows the load-failed text.
            hideWaitView(this);
            Toaster.toast(this, getString(R.string.load_failed));
        }
    }

    /**
     * Ends the wait view and both spinners before choosing a message from the failure status.
     */
    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(this);
        if(mPullRefreshLayout != null){
            mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        // Other failure statuses show no message.
        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            Toaster.toast(this, getString(R.string.no_network));
        } else if (responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    /**
     * A timeout ends the wait view and spinners the same way as onFail, then always shows a
     * timeout message.
     */
    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(this);
        if(mPullRefreshLayout != null){
            mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        Toaster.toast(this, "网络链接超时，请重试！");
    }

    /**
     * Only the wait view is hidden here.
     */
    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        hideWaitView(this);
    }

    /**
     * Sends the order id as userOrderId; the reply is handled by the delete branch of onSuccess.
     */
    private void delOrder(int item) {
        try {
            showWaitView(this, "");
            JSONObject param = new JSONObject();
            param.put("userOrderId", item);
            HttpAsyncClient.getInstance().request(
                    new HttpRequestParam(this, HttpMethod.USER_DEL_ORDER_ACTION, param, false, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the delete button id is handled. pos indexes mList, and the item is captured as final
     * so the dialog's positive button can read its order id later.
     */
    @Override
    public void onItemClick(int pos, View v) {
        switch (v.getId()) {
            case R.id.order_goods_del_btn:
                final  OrderItem item = mList.get(pos);
                removeItemIdx = pos;
                AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderListActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定删除该订单？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        delOrder(item.getOrderId());
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                break;
        }

    }

    /**
     * The list is cleared and handed to the adapter right away, so old rows vanish before the
     * reply arrives.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh starts again from the first page and clears the list; the result is appended
        // in onSuccess.
        mDataPage = 0;
        getDataFromServer(this, mDataPage, payType);
        mList.clear();
        mOrderAdapter.setData(mList);
        mOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Reuses the current mDataPage and does not clear mList, so the reply is appended below the
     * rows already shown.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        getDataFromServer(this, mDataPage, payType);
    }

    /**
     * A row tap shows that row's order id as a toast, taking the row from mList by position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toaster.toast(this, mList.get(position).getOrderId()+ "");

    }
}
