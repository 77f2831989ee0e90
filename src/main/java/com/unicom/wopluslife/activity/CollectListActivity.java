/*
 * Loads the user's collected goods into a list and supports deleting some of them. The top bar
 * text button switches between view and edit mode, using its own label as the state, and shows or
 * hides the delete button. Deleting sends the selected ids and then requests the list again, so
 * the screen always reflects the server. Status code 102 logs the user out, closes all registered
 * screens and opens login. Returning from a detail page with result 1002 also refreshes the list.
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
import com.unicom.wopluslife.adapter.GoodsAdapter;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏列表界面控制器
 */
public class CollectListActivity extends BaseActivity implements View.OnClickListener,
        HttpListener, AdapterView.OnItemClickListener {

    @ViewId(R.id.collect_list_view)
    private ListView mCollectListView;

    /**
     * Replaced by a new adapter on each successful list load; null until the first one arrives.
     */
    private GoodsAdapter mCollectAdapter;

    @ViewId(R.id.top_bar_left_btn)
    private ImageView mTopBarBackBtn;

    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;

    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;

    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;

    @ViewId(R.id.del_btn)
    private Button mDelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_list);
        Injector.inject(this, this);
        // Registering here lets finishAllAvailableActivity close this screen on a 102 response,
        // and the back button pops it again.
        ActivityManager.getInstance().pushActivity(this);

        initTopBar();
        initView();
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setText(getString(R.string.edit));
        mTopBarCityChose.setOnClickListener(this);
        mTopBarRightImg.setVisibility(View.GONE);
    }

    private void initView() {
        mDelBtn.setOnClickListener(this);
    }

    private void getDataFromServer(Context context) {
        showWaitView(context, null);
        HttpAsyncClient.getInstance().request(
                new HttpRequestParam(context, HttpMethod.GET_USER_COLLECT, new JSONObject(), false, this));
        // The wait view stays up until onSuccess, onFail or onTimeOut hides it.
        showWaitView(this, getString(R.string.coupon_list_wait));
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        try {
            if (null != responseData && null != responseData.getData()) {
                if (responseData.getStatusCode() == 100) {
                    if (responseData.getMethod() == HttpMethod.GET_USER_COLLECT) {
                        // Without a "goods" array the previous adapter and list stay as they are,
                        // but the wait view is still hidden.
                        JSONArray goodsArray = responseData.getData().optJSONArray("goods");
                        if (goodsArray != null) {
                            List<GoodsItem> mCollectList = new ArrayList<GoodsItem>();
                            for (int i = 0; i < goodsArray.length(); i++) {
                                GoodsItem goodsItem = new GoodsItem().fromJson((JSONObject) goodsArray.get(i));
                                mCollectList.add(goodsItem);
                            }

                            Logger.d(this, "Collect list size: " + goodsArray.length());
                            // A fresh adapter is built for each load, so edit mode and check
                            // states from before a delete do not carry over to the new list.
                            mCollectAdapter = new GoodsAdapter(this, mCollectList);
                            mCollectListView.setAdapter(mCollectAdapter);
                            mCollectAdapter.notifyDataSetChanged();
                            mCollectListView.setOnItemClickListener(this);
                        }
                        hideWaitView(getContext());
                    } else if (responseData.getMethod() == HttpMethod.DEL_COLLECT) {
                        Toaster.toast(this, getString(R.string.del_success));

                        // After a delete, leaves edit mode on the label and hides the delete
                        // button if edit mode was on.
                        if (getString(R.string.cancel).equals(mTopBarCityChose.getText())) {
                            mTopBarCityChose.setText(getString(R.string.edit));
                            mDelBtn.setVisibility(View.GONE);
                        }

                        // The list is requested again and the wait view from the delete stays up
                        // until that response arrives.
                        HttpAsyncClient.getInstance().request(new HttpRequestParam(this, HttpMethod.GET_USER_COLLECT,
                                new JSONObject(), false, this));
                    }
                } else if (responseData.getStatusCode() == 102) {   // 校验失败
                    hideWaitView(getContext());
                    UserAgent.getInstance().logout(this);
                    Intent intent = new Intent(this, LoginActivity.class);
                    ActivityManager.getInstance().finishAllAvailableActivity();
                    Toaster.toast(this, getString(R.string.cookie_has_exceed));
                    startActivity(intent);
                } else {
                    hideWaitView(getContext());
                    // Any other status shows the server's error message.
                    Toaster.toast(this, responseData.getErrorMsg());
                }
            }
        } catch (Exception e) {
            // A parse error also hides the wait view so the screen does not stay blocked.
            hideWaitView(getContext());
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(getContext());
        if (null != responseData && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            Toaster.toast(this, getString(R.string.no_network));
        }
    }

    @Override
    public void onTimeOut(HttpResponseData httpResponseData) {
        hideWaitView(getContext());
    }

    @Override
    public void onProgress(HttpResponseData httpResponseData, int progress) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_btn:
                if (mCollectAdapter != null) {
                    // Example: selected ids 3 and 7 are sent as {"collectIds":[3,7]}; with nothing
                    // selected only a toast is shown.
                    List<Integer> selectedId = mCollectAdapter.getSelectedItemsId();
                    if (selectedId != null && selectedId.size() > 0) {
                        try {
                            JSONObject paramJson = new JSONObject();
                            JSONArray array = new JSONArray();
                            for (Integer integer : selectedId) {
                                array.put(integer);
                            }
                            paramJson.put("collectIds", array);
                            HttpAsyncClient.getInstance().request(new HttpRequestParam(this, HttpMethod.DEL_COLLECT,
                                    paramJson, false, this));
                            showWaitView(this, getString(R.string.coupon_list_wait));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toaster.toast(this, getString(R.string.choose_nothing));
                    }
                }
                break;
            case R.id.top_bar_right_text:
                // The visible label is the mode flag: "edit" means view mode and "cancel" means
                // edit mode, so the label and the adapter's edit flag must change together.
                if (getString(R.string.edit).equals(mTopBarCityChose.getText())) {
                    if (mCollectAdapter != null) {
                        mCollectAdapter.setEdit(true);
                    }
                    mTopBarCityChose.setText(getString(R.string.cancel));
                    mDelBtn.setVisibility(View.VISIBLE);
                } else if (getString(R.string.cancel).equals(mTopBarCityChose.getText())) {
                    if (mCollectAdapter != null) {
                        mCollectAdapter.setEdit(false);
                    }
                    mTopBarCityChose.setText(getString(R.string.edit));
                    mDelBtn.setVisibility(View.GONE);
                }
                break;
            case R.id.top_bar_left_btn:
                // Unregisters from ActivityManager before finishing, matching pushActivity in
                // onCreate.
                ActivityManager.getInstance().popActivity(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a row tap only toggles its check box; it never opens details.
        if (mCollectAdapter.isEdit()) {
            mCollectAdapter.changeCheckBoxState(position);
        } else {
            Logger.d(this, "onItemClick see detail: " + position);
            // The bounds check keeps taps on positions past the adapter's items from opening
            // details.
            if (position < mCollectAdapter.getCount()) {
                GoodsItem item = (GoodsItem) mCollectAdapter.getItem(position);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("intent_extra_goods_item", item);
                // Request code 1001 is matched in onActivityResult to decide whether to refresh.
                startActivityForResult(intent, 1001);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 详情页返回需要刷新时重新拉取收藏列表
        if (requestCode == 1001 && resultCode == 1002) {
            getDataFromServer(this);
        }
    }
}
