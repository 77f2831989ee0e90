/*
 * Shows a grid of service entries that open in a web view when tapped. onCreate first fills the
 * grid from a JSON array cached in preferences under the current region name, then asks the server
 * for the user's app list. A non-empty server response replaces the grid contents and overwrites
 * that cache, so the next launch starts from the latest list. The back button and the back key
 * both finish the page; when the launching intent carries the push extra they first clear other
 * activities except the main tabs and reopen MainActivity.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.ServiceGridViewAdapter;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.LifeServiceItem;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.PreferenceUtil;
import com.unicom.wagarpass.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务列表页面
 */
public class ServiceListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpListener{      

    /**
     * These view fields are filled by Injector.inject in onCreate from their ViewId annotations,
     * so they are null until that call.
     */
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;
    @ViewId(R.id.service_grid_view)
    private GridView mGridView;
    /**
     * Created in initGridView; onItemClick and onSuccess dereference it, so it must exist before
     * the request in onCreate can answer.
     */
    private ServiceGridViewAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        // Injection needs the layout set just above, and must precede initGridView and initTopBar,
        // which use the injected views.
        Injector.inject(this, this);

        initGridView();
        initTopBar();
        // Sent last so the adapter is already in place when the asynchronous response reaches
        // onSuccess.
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
        // Sends an empty JSON body; the outcome arrives through this activity's HttpListener
        // callbacks below.
        HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.GET_USER_APPS_LIST_DATA, new JSONObject(), false, this));
        
        
    }

    private void initGridView() {
                
        // The grid is bound to an empty list first, so it has an adapter even when nothing is
        // cached.
        List<LifeServiceItem> list = new ArrayList<>();
        mAdapter = new ServiceGridViewAdapter(this, false);
        mAdapter.setData(list);
        mGridView.setAdapter(mAdapter);
        mGridView.deferNotifyDataSetChanged();
        
        
        
        mGridView.setOnItemClickListener(this);
        try {
            // The cache is stored per region name under the same key onSuccess writes; if the
            // stored text is missing or is not a JSON array, parsing throws and the catch leaves
            // the empty grid showing.
            String jsonText = PreferenceUtil.getString(UserAgent.getInstance().getRegionName(), "pref_more_service_key", "");
            JSONArray array = new JSONArray(jsonText);
            // An empty cached array keeps the empty list already set.
            if (array.length() > 0) {
                List<LifeServiceItem> serviceList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each element is cast to JSONObject; an element of any other type throws and
                    // abandons the whole cached load.
                    serviceList.add(new LifeServiceItem().fromJson((JSONObject) array.get(i)));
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
        mTopBarTitle.setText(getTitle());
        // The city text and right image are hidden on this page.
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.top_bar_left_btn:
            // Only the presence of the extra is checked, not its value.
            if (getIntent().hasExtra("intent_extra_push_native_page")) {
                
                Intent intent = new Intent(this, MainActivity.class);
                ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().hasExtra("intent_extra_push_native_page")) {
                
                Intent intent = new Intent(this, MainActivity.class);
                ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            // Both branches finish this activity before returning.
            return false;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against positions outside the adapter's current list.
        if (position < mAdapter.getCount()) {
            LifeServiceItem item = (LifeServiceItem) mAdapter.getItem(position);
            Intent intent = new Intent(this, WagarPassWebViewActivity.class);
            // The tapped item's URL and name are handed to the web view page under these extra
            // keys.
            intent.putExtra("webview_detail_url", item.getAppUrl());
            intent.putExtra("top_bar_title_text", item.getAppName());
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        try {
            if((responseData != null) && (responseData.getData() != null)) {
                // The list is read from the "appList" field of the response data.
                JSONArray service = responseData.getData().optJSONArray("appList");
                // An empty server list leaves both the grid and the cache untouched, so a
                // previously cached list stays visible.
                if (service.length() > 0) {
                    List<LifeServiceItem> list = new ArrayList<>();
                    for (int i = 0; i < service.length(); i++) {
                        list.add(new LifeServiceItem().fromJson((JSONObject) service.get(i)));
                    }
                      mAdapter.setData(list);
                      mAdapter.notifyDataSetChanged();
                      // The raw array text is stored so initGridView can show it immediately on
                      // the next launch.
                      PreferenceUtil.putString(UserAgent.getInstance().getRegionName(), "pref_more_service_key", service.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(this);
        // Only the no-network and wrong-APN statuses produce a message; other failures are silent.
        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            Toaster.toast(this, getString(R.string.no_network));
        } else if (responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(this, this.getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {
    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(this);
        Toaster.toast(this, "网络链接超时，请重试！");
    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        // A need-login response only dismisses the wait view; the grid keeps whatever it showed.
        hideWaitView(this);
    }
}
