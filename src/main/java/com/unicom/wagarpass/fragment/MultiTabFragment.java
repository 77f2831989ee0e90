/*
 * Shows one paged list, of coupons or of orders depending on the HTTP method given at
 * construction, with the type value sent as the coupon state or the order type. onCreateView finds
 * the views, builds the matching adapter and, for coupon type 0, a copy popup, then requests the
 * current page. Pull-down refresh, pull-up load-more and the reload button all go through
 * getDataFromServer, and each successful list reply either replaces or extends the held list
 * depending on isRefresh, hands it to the adapter and advances page. Order deletion and
 * coupon-number copying reply through the same listener callbacks.
 */
package com.unicom.wagarpass.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.WagarPassWebViewActivity;
import com.unicom.wagarpass.activity.WebViewActivity;
import com.unicom.wagarpass.adapter.CouponAdapter;
import com.unicom.wagarpass.adapter.OrderAdapter;
import com.unicom.wagarpass.data.CouponItem;
import com.unicom.wagarpass.data.OrderItem;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.ListInnerButtonListener;
import com.unicom.wagarpass.listener.ListInnerOnLongClickListener;
import com.unicom.wagarpass.utils.DisplayUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.pull.PullToRefreshLayout;
import com.unicom.wagarpass.widget.pull.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiTabFragment extends BaseFragment implements HttpListener, ListInnerButtonListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ListInnerOnLongClickListener, View.OnClickListener {
    private PullableListView mListView;
    private LinearLayout mNoNetworkLayout;
    private LinearLayout mTopLineButtons;
    private PullToRefreshLayout mPullRefreshLayout = null;
    private CouponAdapter mCouponAdapter;
    private OrderAdapter mOrderAdapter;
    /**
     * Holds every coupon loaded so far across pages; row clicks and long-presses index into it by
     * position.
     */
    private List<CouponItem> mCouponList = new ArrayList<CouponItem>();
    private List<OrderItem> mOrderList = new ArrayList<OrderItem>();
    private Button mReload;
    private LinearLayout mLoadMoreLayout;
    private PopupWindow mCopyTip = null;
    private TextView mCouponNoCopy;
    /**
     * Next page to request; starts at 1, is raised by setContent after each non-empty list reply
     * and reset to 1 by a refresh.
     */
    private int page = 1;
    /**
     * Row index remembered when the delete dialog opens, used when the delete reply arrives to
     * drop that row from the adapter.
     */
    private int removeItemIdx = 0;
    /**
     * Cleared only by onNeedLogin; while false, onResume asks for the current page again.
     */
    private boolean isGotData = true;
    /**
     * Set by a pull-down refresh and cleared by load-more, so only the refreshed page replaces
     * the list rather than appending.
     */
    private boolean isRefresh = false;
    /**
     * Set only by the three-argument constructor; it is the context for list requests and for the
     * clipboard lookup.
     */
    private Context context;
    /**
     * Chooses which list this fragment shows; every branch compares against the coupon-list or
     * order-list method.
     */
    private HttpMethod httpMethod;
    private LinearLayout mNoItemLayout;
    private ImageView mNoItemIcon;
    private TextView mNoItemTip;
    private int type;

    public MultiTabFragment() {}

    /**
     * When the system recreates a fragment it uses the empty constructor, so context, httpMethod
     * and type then keep their default values.
     */
    @SuppressLint("ValidFragment")
    public MultiTabFragment(Context context, HttpMethod httpMethod, int type) {
        this.context = context;
        this.httpMethod = httpMethod;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.activity_multi_tab_fragment, container, false) ;
        mNoNetworkLayout = (LinearLayout) myFragmentView.findViewById(R.id.no_network_layout);

        mReload = (Button) myFragmentView.findViewById(R.id.btn_reload);
        mReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page value, so after earlier pages have loaded it asks
                // for the next one rather than page 1.
                getDataFromServer(context, page, type);
            }
        });

        // The top bar belongs to the hosting activity's layout, not this fragment's, so it is
        // looked up through getActivity().
        mTopLineButtons = (LinearLayout) getActivity().findViewById(R.id.coupon_top_bar);

        mNoItemLayout = (LinearLayout) myFragmentView.findViewById(R.id.no_item_layout);
        mNoItemIcon = (ImageView) myFragmentView.findViewById(R.id.no_item_icon);
        mNoItemTip = (TextView) myFragmentView.findViewById(R.id.no_item_tip);

        // Height left for the list: screen height minus 50 dp, 51 dp and the bar height, e.g. a
        // 1920 px screen with those dp values at 150 and 153 px and a 75 px bar leaves 1542 px.
        int showAreaHeight = DisplayUtils.getScreenSize(getActivity())[1] - DisplayUtils.dip2px(getActivity(), 50) - DisplayUtils.dip2px(getActivity(), 51) - DisplayUtils.getBarHeight(getActivity());
        mPullRefreshLayout = (PullToRefreshLayout) myFragmentView.findViewById(R.id.refresh_view_layout);
        mPullRefreshLayout.setShowAreaHeight(showAreaHeight);

        mPullRefreshLayout.setOnRefreshListener(this);
        mLoadMoreLayout = (LinearLayout) myFragmentView.findViewById(R.id.load_more_layout);

        mListView = (PullableListView) myFragmentView.findViewById(R.id.fragment_list_view);
        mListView.setOnItemClickListener(this);

        if(httpMethod == HttpMethod.GET_USER_COUPONS_LIST_DATA) {
            mCouponList = new ArrayList<CouponItem>();
            mCouponAdapter = new CouponAdapter(getActivity());
            mCouponAdapter.setListInnerButtonListener(this);

            // Only coupon type 0 gets the long-press copy popup; other coupon types and orders
            // have no popup and leave mCopyTip and mCouponNoCopy null.
            if(type == 0) {
                mCouponAdapter.setListInnerOnLongClickListener(this);
                //加载复制图标的弹窗
                View popupView = inflater.inflate(R.layout.popwindow_layout, null);
                mCouponNoCopy = (TextView) popupView.findViewById(R.id.coupon_no_copy);
                mCouponNoCopy.setOnClickListener(this);
                //设置指定view弹窗
                mCopyTip = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                // 设置弹窗可触摸
                mCopyTip.setTouchable(true);
                // 设置非PopupWindow区域可触摸
                mCopyTip.setOutsideTouchable(true);
                // 设置弹出窗口的背景
                mCopyTip.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            }
        }

        if(httpMethod == HttpMethod.GET_ORDERS_LIST_DATA) {
            mOrderList = new ArrayList<OrderItem>();
            mOrderAdapter = new OrderAdapter(getActivity());
            mOrderAdapter.setListInnerButtonListener(this);
        }

        getDataFromServer(context, page, type);
        return myFragmentView;
    }

    /**
     * Advances page, hides the empty-list view and sets the adapter again with the whole held
     * list, so it must be given the accumulated list, not just the new page.
     */
    private void setContent(List mList) {
        page++;
        mNoItemLayout.setVisibility(View.GONE);

        if(httpMethod == HttpMethod.GET_USER_COUPONS_LIST_DATA) {
            mCouponAdapter.setData(mList);
            mListView.setAdapter(mCouponAdapter);
            mCouponAdapter.notifyDataSetChanged();
        }

        if(httpMethod == HttpMethod.GET_ORDERS_LIST_DATA) {
            mOrderAdapter.setData(mList);
            mListView.setAdapter(mOrderAdapter);
            mOrderAdapter.notifyDataSetChanged(); //默认刷新
        }
    }

    /**
     * get data from server
     * @param context
     */
    public void getDataFromServer(Context context, int page, int type) {
        try {
            JSONObject info = new JSONObject();
            info.put("page", page);
            showWaitView(getActivity(), "");

            if(httpMethod == HttpMethod.GET_USER_COUPONS_LIST_DATA) {
                info.put("couponState", type);
            }

            if(httpMethod == HttpMethod.GET_ORDERS_LIST_DATA) {
                info.put("orderType", type);
            }

            HttpAsyncClient.getInstance().request(new HttpRequestParam(context, httpMethod,
                    info, false, this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries the load after a login was needed, using the page that was pending at that time.
        if(!isGotData) {
            getDataFromServer(context, page, type);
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

    /**
     * 成功返回数据
     */
    @Override
    public void onSuccess(HttpResponseData responseData) {
        // Runs before the null check, so even a failed reply brings the top bar back after a
        // no-network failure hid it.
        mTopLineButtons.setVisibility(View.VISIBLE);
        mNoNetworkLayout.setVisibility(View.GONE);

        if (responseData == null) {
            hideWaitView(getActivity());
            Toaster.toast(getActivity(), getString(R.string.load_failed));
            return;
        }
        // A non-zero status or missing data ends both pull indicators silently; no toast and no
        // list change.
        if (responseData.getStatusCode() != 0 || responseData.getData() == null) {
            hideWaitView(getActivity());
            if (mPullRefreshLayout != null) {
                mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
            return;
        }

        Logger.d(this, "responseData: " +  responseData.getData());

        /**
         * hide notify
         */
        hideWaitView(getActivity());

        // Marks data as received for any successful reply, including a delete reply.
        isGotData = true;
        if (HttpMethod.GET_USER_COUPONS_LIST_DATA == responseData.getMethod()) {
            JSONArray couponArray = responseData.getData().optJSONArray("coupons");
            // An empty or missing coupons array leaves the held list and page untouched, so page
            // advances only when items arrive.
            if (couponArray != null && couponArray.length() > 0) {
                List<CouponItem> couponList = new ArrayList<CouponItem>();
                try {
                    for (int i = 0; i < couponArray.length(); i++) {
                        couponList.add(new CouponItem().fromJson((JSONObject) couponArray.get(i)));
                    }
                    // A refresh replaces the held list with the new page; load-more appends, e.g.
                    // two pages of 10 give 20 rows.
                    if(isRefresh) {
                        mCouponList = couponList;
                    }else {
                        mCouponList.addAll(couponList);
                    }

                    setContent(mCouponList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Checked after the merge, so the empty view appears only when no coupons are held at
            // all, not when a later page comes back empty.
            if(mCouponList.size() == 0) {
                mLoadMoreLayout.setVisibility(View.GONE);
                mNoItemLayout.setVisibility(View.VISIBLE);
                mNoItemIcon.setBackgroundResource(R.drawable.no_coupon_icon);
                mNoItemTip.setText(getString(R.string.coupon_not_ready));
            }
        }

        if (HttpMethod.GET_ORDERS_LIST_DATA == responseData.getMethod()) {
            JSONArray orderArray = responseData.getData().optJSONArray("orders");
            if (orderArray != null && orderArray.length() > 0) {
                List<OrderItem> orderList = new ArrayList<OrderItem>();
                try {
                    for (int i = 0; i < orderArray.length(); i++) {
                        orderList.add(new OrderItem().fromJson((JSONObject) orderArray.get(i)));
                    }
                    // Same replace-or-append rule as for coupons, keyed on isRefresh.
                    if(isRefresh) {
                        mOrderList = orderList;
                    }else {
                        mOrderList.addAll(orderList);
                    }
                    setContent(mOrderList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(mOrderList.size() == 0) {
                mLoadMoreLayout.setVisibility(View.GONE);
                mNoItemLayout.setVisibility(View.VISIBLE);
                mNoItemIcon.setBackgroundResource(R.drawable.no_order_icon);
                mNoItemTip.setText("没有此类订单");
            }
        }

        // The row removed is the one saved in removeItemIdx when the delete dialog was opened.
        if(HttpMethod.USER_DEL_ORDER_ACTION == responseData.getMethod()) {
            mOrderAdapter.removeItem(removeItemIdx);
            Toaster.toast(getActivity(), "订单信息删除成功！");
        }

        // Both indicators are finished on every successful reply because the code does not track
        // whether a refresh or a load-more is running.
        if(mPullRefreshLayout != null) {
            mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /**
     * 返回数据失败
     */
    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(getActivity());
        // Ends both pull indicators with the success state even on failure, so the pull header and
        // footer stop spinning.
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }

        // No-network hides the top bar until a later onSuccess shows it again; other statuses only
        // hide the wait view and end the indicators.
        if(responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            mTopLineButtons.setVisibility(View.GONE);
            Toaster.toast(getActivity(), getString(R.string.no_network));

        } else if(responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(getActivity(), getString(R.string.wrong_apn_type), 3);
        }
    }

    /**
     * 为下载数据显示进度条
     */
    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    /**
     * 网络链接超时
     */
    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(getActivity());
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        Toaster.toast(getActivity(), "网络链接超时，请重试！");
    }

    /**
     * 需要登陆
     */
    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        hideWaitView(getActivity());
        // Does not retry now; onResume requests the current page again once the fragment resumes.
        isGotData = false;
    }

    /**
     * 订单开关方法接口
     * @param pos
     * @param v
     */
    @Override
    public void onItemClick(final int pos, View v) {
        // Inner buttons are handled only for the order list; coupon inner-button clicks reach this
        // method and do nothing.
        if(httpMethod == HttpMethod.GET_ORDERS_LIST_DATA) {
            switch (v.getId()) {
                case R.id.order_goods_del_btn:
                    // The item is captured now so the confirm button deletes this order's id even
                    // if the list changes while the dialog is open.
                    final OrderItem item = mOrderList.get(pos);
                    removeItemIdx = pos;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("确定删除该订单？");
                    builder.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delOrder(item.getOrderId());
                        }
                    });
                    builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                case R.id.order_goods_pay_btn:
                    StatService.onEvent(getActivity(), "id_coupons", "userlistclick", 1);
                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                    // This reads the order list that is showing, so pos matches the clicked row.
                    i.putExtra("webview_detail_url", mOrderList.get(pos).getDetailUrl());
                    i.putExtra("top_bar_title_text", getString(R.string.web_view_coupon_data));
                    startActivity(i);
                    break;
            }
        }
    }

    /**
     * Sends the delete request; the row leaves the list only when onSuccess sees the delete method
     * come back.
     */
    private void delOrder(int orderId) {
        try {
            JSONObject info = new JSONObject();
            info.put("userOrderId", orderId);

            HttpAsyncClient.getInstance().request(new HttpRequestParam(getActivity(), HttpMethod.USER_DEL_ORDER_ACTION,
                    info, false, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下拉刷新
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh resets the page counter to 1; setContent then raises it from there.
        page = 1;
        // Asks for page 1 directly while page is also set to 1, so the first successful reply then
        // moves page to 2.
        getDataFromServer(context, 1, type);
        isRefresh = true;
    }

    /**
     * 上拉加载更多
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more appends and asks for the current page, which setContent has already moved one
        // past the last page shown.
        isRefresh = false;
        getDataFromServer(context, page, type);
    }

    /**
     *订单详情点击方法接口
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id){
        Intent i = new Intent(getActivity(), WagarPassWebViewActivity.class);
        // Coupon rows and order rows both open the same web view activity, differing only in the
        // URL list and the title string.
        if(httpMethod == HttpMethod.GET_USER_COUPONS_LIST_DATA) {
            i.putExtra("webview_detail_url", mCouponList.get(position).getDetailUrl());
            i.putExtra("top_bar_title_text", getString(R.string.web_view_coupon_data));
        }
        if(httpMethod == HttpMethod.GET_ORDERS_LIST_DATA) {
            i.putExtra("webview_detail_url", mOrderList.get(position).getDetailUrl());
            i.putExtra("top_bar_title_text", getString(R.string.web_view_order_data));
        }
        startActivity(i);
    }


    /**
     * coupons cardNo 长按文本显示复制
     * @param pos
     * @param v
     */
    @Override
    public void onTextLongClick(final int pos, final View v) {
        // The coupon number rides on the copy button's tag, so the later click copies the number
        // of the row that was long-pressed.
        String couponNo = mCouponList.get(pos).getCouponNo();
        mCouponNoCopy.setTag(couponNo);
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // Places the popup 140 px right of the pressed view and 60 px plus the popup's reported
        // height above it; a view at (100, 800) with reported height h gives (240, 740 - h).
        mCopyTip.showAtLocation(v, Gravity.NO_GRAVITY,
                loc[0] + 140, loc[1] - mCopyTip.getHeight() - 60);
    }


    /**
     * cardNo文本长按复制
     * @param v
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.coupon_no_copy) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Appending "" turns the tag into a String, as ClipData needs text.
            ClipData clip = ClipData.newPlainText("couponNo", v.getTag() + "");
            clipboard.setPrimaryClip(clip);
            mCopyTip.dismiss();
            Toaster.toast(getActivity(), "卡券码复制成功！");
        }
    }
}
