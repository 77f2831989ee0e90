/*
 * Lists the user's login history grouped by date and opens a detail page for a chosen entry.
 * onCreate requests the history and reads an optional "historyItem" extra. onResume forwards that
 * item to LoginHistoryDetailActivity once. onSuccess stores the "logs" array in UserAgent and,
 * when the array is non-empty, initContent flattens it into one list of date rows and entries for
 * LoginHistoryAdapter. Taps arrive through the adapter's inner-button callback, which opens the
 * detail page for the tapped entry.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.LoginHistoryAdapter;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.HistoryItem;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.ListInnerButtonListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginHistoryActivity extends BaseActivity implements
        View.OnClickListener, HttpListener, AdapterView.OnItemClickListener,
        ListInnerButtonListener {

    //顶部操作栏
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;

    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;

    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;

    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;

    //无网络提示
    @ViewId(R.id.no_network_layout)
    private LinearLayout mNoNetworkLayout;

    @ViewId(R.id.btn_reload)
    private Button mReload;

    @ViewId(R.id.login_history_list)
    private ListView mListView;

    private LoginHistoryAdapter mAdapter;

    /**
     * One flat list of date rows and login entries, in the order the server sends them; the
     * inner-button callback's position indexes straight into it.
     */
    private List<HistoryItem> mHistoryList;

    /**
     * Cleared by onNeedLogin so that the next onResume requests the history again.
     */
    private boolean isGotData = true;

    /**
     * Item passed in by the launching intent. onResume consumes it and resets it to null, so the
     * detail page is opened only once.
     */
    private HistoryItem historyItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_history);
        Injector.inject(this, this);
        Injector.injectFuncs(this);
        initTopBar();
        ActivityManager.getInstance().pushActivity(this);
        mReload.setOnClickListener(this);
        getDataFromServer(this);
        // This is read after the request is sent, but onResume always runs after onCreate, so the
        // item is set by the time onResume checks it.
        historyItem = (HistoryItem) getIntent().getSerializableExtra("historyItem");
    }

    private void getDataFromServer(Context context) {
        try {
            showWaitView(LoginHistoryActivity.this, "");
            HttpAsyncClient.getInstance().request(
                    new HttpRequestParam(context,
                            HttpMethod.SAFE_CENTER_LOGIN_HISTORY,
                            new JSONObject(), false, this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarBackBtn.setVisibility(View.VISIBLE);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isGotData) {
            getDataFromServer(this);
        }
        // The detail page opens right away, before the history request has necessarily returned.
        if (historyItem != null) {
            Intent intent = new Intent(this, LoginHistoryDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("historyItem", historyItem);
            Logger.d(this, historyItem.toJsonString());
            intent.putExtras(bundle);
            startActivity(intent);
            historyItem = null;
        }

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_btn:
                ActivityManager.getInstance().popActivity(this);
                this.finish();
                break;
            case R.id.btn_reload:
                getDataFromServer(this);
            default:
                break;
        }

    }

    private void initContent(JSONArray historyLog) {
        // A new list is built on each call. For logs [{date:A, history:[x,y,z]}, {date:B,
        // history:[w]}] the result is A, x, y, z, B, w: six items.
        mHistoryList = new ArrayList<HistoryItem>();
        try {
            for (int i = 0; i < historyLog.length(); i++) {
                JSONObject jsonObject = (JSONObject) historyLog.get(i);
                // A date-only item, created with true, goes in ahead of that day's entries.
                mHistoryList.add(new HistoryItem(true, jsonObject.optString("date")));
                JSONArray history = jsonObject.optJSONArray("history");
                // A day whose "history" array is missing or empty still gets its date row.
                if (null != history && history.length() > 0) {
                    for (int j = 0; j < history.length(); j++) {
                        JSONObject historyObj = (JSONObject) history.get(j);
                        mHistoryList.add(new HistoryItem().fromJson(historyObj));
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the loop. Items already added stay in the list, and the adapter
            // is still built from them.
            e.printStackTrace();
        }
        mAdapter = new LoginHistoryAdapter(this, mHistoryList);
        mAdapter.setInnerButtonListener(this);
        mAdapter.notifyDataSetChanged();
        // The header is inflated without a parent and added before setAdapter.
        View header = getLayoutInflater().inflate(R.layout.login_history_header_layout, null);
        mListView.setOnItemClickListener(this);
        mListView.addHeaderView(header);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        mNoNetworkLayout.setVisibility(View.GONE);
        if (null != responseData) {
            if (0 == responseData.getStatusCode()) {
                hideWaitView(LoginHistoryActivity.this);
                isGotData = true;
                if (HttpMethod.SAFE_CENTER_LOGIN_HISTORY == responseData
                        .getMethod()) {
                    JSONArray historyArray = responseData.getData().optJSONArray("logs");
                    // The array is stored in UserAgent even when it is null or empty.
                    UserAgent.getInstance().setLoginHistoryStr(historyArray);
                    if (null != historyArray) {
                        try {
                            // An empty array skips initContent, so no rows or header are built.
                            if (historyArray.length() > 0) {
                                initContent(historyArray);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideWaitView(LoginHistoryActivity.this);
                        }
                    }

                }
            } else {
                hideWaitView(LoginHistoryActivity.this);
                // For a non-zero status code the toast shows the server's error message.
                Toaster.toast(this, responseData.getErrorMsg());
            }

        } else {
            hideWaitView(LoginHistoryActivity.this);
            Toaster.toast(this, getString(R.string.load_fail));
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(LoginHistoryActivity.this);
        // Only a NO_NETWORK status shows the reload panel; a wrong APN type only shows a longer
        // toast.
        if (null != responseData && HttpStatus.NO_NETWORK == responseData.getStatus()) {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            Toaster.toast(this, getString(R.string.no_network));
        } else if (null != responseData && HttpStatus.WRONG_APN_TYPE == responseData.getStatus()) {
            Toaster.showToast(LoginHistoryActivity.this,
                    getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int index) {


    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(LoginHistoryActivity.this);
        Toaster.toast(this, "网络链接超时，请重试！");
    }


    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        hideWaitView(LoginHistoryActivity.this);
        isGotData = false;

    }

    /**
     * Taps on ListView rows do nothing here; selections come through onItemClick(int, View) from
     * the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {


    }


    @Override
    public void onItemClick(int pos, View v) {
        switch (v.getId()) {
            case R.id.item_layout_bg:
                // pos is used directly as an index into mHistoryList.
                HistoryItem historyItem = mHistoryList.get(pos);
                Intent intent = new Intent(this, LoginHistoryDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("historyItem", historyItem);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
