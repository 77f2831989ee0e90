/*
 * Shows a grid of services for the current city. initGridView first fills the grid from a JSON
 * array cached in preferences under the city name. getDataFromServer then asks the server for
 * fresh data, and onSuccess replaces the grid and rewrites that cache. Tapping a tile opens
 * WebViewActivity with the chosen ServiceItem. Back, from the top bar or the hardware key, returns
 * to MainActivity when the screen was opened with the push extra, and otherwise just finishes.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.adapter.ServiceGridViewAdapter;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.data.ServiceItem;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpMethod;
import com.unicom.wopluslife.http.HttpRequestParam;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.http.HttpStatus;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.ActivityManager;
import com.unicom.wopluslife.utils.PreferenceUtil;
import com.unicom.wopluslife.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click, grid-item and HTTP listener, so every callback below runs against
 * the same fields.
 */
public class ServiceListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpListener {

    @ViewId(R.id.service_grid_view)
    private GridView mGridView; // 服务列表
    @ViewId(R.id.top_bar_left_btn)
    private ImageView mTopBarBackBtn; // 顶部back按钮
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle; // 顶部title
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose; // 顶部城市
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg; // 顶部切换城市的箭头

    /**
     * Created in initGridView, which runs before the request is sent, so onSuccess always finds an
     * adapter.
     */
    private ServiceGridViewAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        // Fills the @ViewId fields. It must come before initGridView and initTopBar, which
        // dereference those views.
        Injector.inject(this, this);
        initGridView();
        initTopBar();
        // The request is sent last, so the cached list is already on screen while the server
        // replies through onSuccess or onFail.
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

    private void getDataFromServer(Context context) {
        // The request carries an empty parameter object; only the method selects what the server
        // returns.
        JSONObject param = new JSONObject();
        HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.GET_MORE_SERVICE_DATA, param,
                false, this));
    }

    private void initGridView() {
        // The grid gets an adapter with an empty list first, so it stays usable when nothing is
        // cached or parsing fails.
        List<ServiceItem> list = new ArrayList<ServiceItem>();
        mAdapter = new ServiceGridViewAdapter(this, false);
        mAdapter.setData(list);
        mGridView.setAdapter(mAdapter);
        mGridView.deferNotifyDataSetChanged();
        mGridView.setOnItemClickListener(this);

        try {
            // The cache key pairs the current city name with "pref_more_service_key", so each city
            // keeps its own list. Any parse failure falls to the catch below and leaves the empty
            // list in place.
            String jsonText = PreferenceUtil.getString(UserAgent.getInstance().getCurCityName(),
                    "pref_more_service_key", "");
            JSONArray array = new JSONArray(jsonText);
            // An empty cached array keeps the empty list and skips the refresh.
            if(array.length() > 0) {
                List<ServiceItem> serviceList = new ArrayList<ServiceItem>();
                for(int i = 0; i < array.length(); i++) {
                    // Each element is cast to JSONObject. One element of another type throws, and
                    // the catch drops the whole cached list, not just that element.
                    serviceList.add(new ServiceItem().fromJson((JSONObject) array.get(i)));
                }
                mAdapter.setData(serviceList);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        // The title comes from the activity's own label. The city picker parts of the shared top
        // bar are hidden on this page.
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_btn:
                // back btn
                if(getIntent().hasExtra("intent_extra_push_native_page")) {
                    Intent i = new Intent(this, MainActivity.class);
                    ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the top-bar back logic for the hardware back key, so both exits behave the same.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back btn
            if(getIntent().hasExtra("intent_extra_push_native_page")) {
                Intent i = new Intent(this, MainActivity.class);
                ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
                startActivity(i);
                finish();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a position outside the adapter's current data.
        if(position < mAdapter.getCount()) {
            ServiceItem item = (ServiceItem) mAdapter.getItem(position);
            Intent i = new Intent(this, WebViewActivity.class);
            // The whole ServiceItem travels as an intent extra, so WebViewActivity reads it under
            // this exact key.
            i.putExtra("intent_extra_service_item", item);
            startActivity(i);
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        try {
            if (responseData != null && responseData.getData() != null) {
                JSONArray service = responseData.getData().optJSONArray("apps");
                // An empty "apps" array leaves both the grid and the cached copy untouched.
                if (service.length() > 0) {
                    List<ServiceItem> list = new ArrayList<ServiceItem>();
                    for (int i = 0; i < service.length(); i++) {
                        list.add(new ServiceItem().fromJson((JSONObject) service.get(i)));
                    }
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();
                    // The cache is written only after every element parsed, under the same city
                    // key that initGridView reads on the next launch.
                    PreferenceUtil.putString(UserAgent.getInstance().getCurCityName(),
                            "pref_more_service_key", service.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        // Only the no-network status hides the wait view and shows a toast; other failures change
        // nothing on screen.
        if (responseData != null && HttpStatus.NO_NETWORK == responseData.getStatus()) {
            hideWaitView(getContext());
            Toaster.toast(this, getString(R.string.no_network));
        }
    }

    /**
     * Timeouts and progress updates are ignored on this page.
     */
    @Override
    public void onTimeOut(HttpResponseData responseData) {

    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }
}
