/*
 * Lists the user's orders and lets the user switch the list into an edit mode, open an order's
 * detail, or log out. Orders arrive through onSuccess, which turns the response's orders array
 * into OrderItem objects. It then installs a fresh OrderAdapter along with the item-click and
 * inner-button listeners. The top bar's right text switches between the edit and cancel labels and
 * tells the adapter which mode it is in. An item click toggles a checkbox in edit mode and
 * otherwise opens OrderDetailActivity.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.adapter.OrderAdapter;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.data.OrderItem;
import com.unicom.wopluslife.dialog.ConfirmLogoutDialog;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.http.HttpStatus;
import com.unicom.wopluslife.listener.ListInnerButtonListener;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements View.OnClickListener,
        HttpListener, AdapterView.OnItemClickListener, ListInnerButtonListener {

    @ViewId(R.id.top_bar_left_btn)
    private ImageView mTopBarBackBtn;

    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;

    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;

    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;

    @ViewId(R.id.order_list_view)
    private ListView mListView;

    @ViewId(R.id.logout_btn)
    private Button mLogoutBtn;

    /**
     * Stays null until onSuccess receives a non-empty orders array; the edit toggle in onClick
     * does nothing while it is null.
     */
    private OrderAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        Injector.inject(this, this);

        initTopBar();

        mLogoutBtn.setOnClickListener(this);

        getDataFromServer(this);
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 初始化顶部导航条
     */
    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        // The right-hand text starts as the edit label, and onClick reads this label to decide
        // which mode to switch to.
        mTopBarCityChose.setText(getString(R.string.edit));
        mTopBarCityChose.setOnClickListener(this);
        mTopBarRightImg.setVisibility(View.GONE);
    }

    private void getDataFromServer(Context context) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_bar_right_text:
            if (mAdapter == null) {
                break;
            }
            // The current label holds the mode: edit means editing is off, so a tap turns edit
            // mode on and shows cancel, and cancel turns it off again. A label that matches
            // neither is left alone.
            if (this.getString(R.string.edit).equals(mTopBarCityChose.getText())) {
                mAdapter.setEdit(true);
                mTopBarCityChose.setText(getString(R.string.cancel));
            } else if (this.getString(R.string.cancel).equals(
                    mTopBarCityChose.getText())) {
                mAdapter.setEdit(false);
                mTopBarCityChose.setText(getString(R.string.edit));
            }
            break;
        case R.id.top_bar_left_btn:
            this.finish();
            break;
        case R.id.logout_btn:
            // As on the Me tab: the user confirms, then the session ends and login opens.
            new ConfirmLogoutDialog(this, R.style.GenderSelectDialog, null).show();
            break;
        default:
            break;
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {

        try {
            if (null != responseData && null != responseData.getData()) {
                // optJSONArray returns null when the key is missing; the length call then throws
                // into the catch below, which leaves the list as it was.
                JSONArray jsonArray = responseData.getData().optJSONArray(
                        "orders");
                // An empty array creates no adapter, so any earlier adapter stays in place.
                if (jsonArray.length() > 0) {
                    List<OrderItem> tmp = new ArrayList<OrderItem>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element must be a JSON object; any other type makes the cast throw,
                        // and the catch then drops the whole response.
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        tmp.add(new OrderItem().fromJson(obj));
                    }

                    // Each response replaces any earlier adapter with a new one instead of merging
                    // into it.
                    mAdapter = new OrderAdapter(this, tmp);
                    mAdapter.setListInnerButtonListener(this);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // The item listener is set only here, after mAdapter exists, so onItemClick
                    // can use mAdapter without a null check.
                    mListView.setOnItemClickListener(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFail(HttpResponseData responseData) {
        if (null != responseData
                && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            // A wait view is hidden and a toast shown only for NO_NETWORK; other failures and a
            // null response are ignored.
            this.hideWaitView(getContext());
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Logger.d(this, "onItemClick position: " + position);
        // In edit mode a tap toggles that row's checkbox instead of navigating.
        if (mAdapter.isEdit()) {
            // make a check
            mAdapter.changeCheckBoxState(position);
        } else {
            // transfer to detail activity
            Logger.d(this, "onItemClick see detail: " + position);
            // Positions at or beyond the adapter count are skipped, so getItem is only called for
            // rows the adapter holds.
            if (position < mAdapter.getCount()) {
                OrderItem item = (OrderItem) mAdapter.getItem(position);
                Intent i = new Intent(this, OrderDetailActivity.class);
                // The OrderItem goes in as a serializable extra under the key that
                // OrderDetailActivity reads back.
                i.putExtra("intent_extra_order_item", item);
                startActivity(i);
            }
        }

    }

    @Override
    public void onItemClick(int pos, View v) {
        // Reached through ListInnerButtonListener, which onSuccess registers on the adapter; pos
        // indexes the adapter, and that order's title is toasted.
        Toaster.toast(this, ((OrderItem) (mAdapter.getItem(pos))).getTitle());
    }
}
