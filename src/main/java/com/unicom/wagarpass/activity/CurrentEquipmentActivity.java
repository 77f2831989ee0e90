/*
 * Lists the devices the account is signed in on and lets the user remove one. getDataFromServer
 * requests the device history, and setContent turns the current and past devices into one list for
 * LoginDeviceAdapter. The adapter's inner-button callback asks for confirmation and then calls
 * delDevice. onSuccess tells the two requests apart by method: a history reply rebuilds the list,
 * and a delete reply removes the row remembered in removeItemIdx. A login-required reply clears
 * isGotData, so the next onResume fetches again.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.LoginDeviceAdapter;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.DeviceItem;
import com.unicom.wagarpass.dialog.ConfirmDialogTwo;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.CustomTwoButtonDialogOnClickListener;
import com.unicom.wagarpass.listener.ListInnerButtonListener;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentEquipmentActivity extends BaseActivity implements View.OnClickListener, ListInnerButtonListener, AdapterView.OnItemClickListener, HttpListener {

    @ViewId(R.id.top_bar_left_btn) private TextView mTopBarBackBtn;
    @ViewId(R.id.top_bar_title) private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_text) private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_right_img) private ImageView mTopBarRightImg;
    @ViewId(R.id.device_list) private ListView mDevicesListView;
    @ViewId(R.id.no_network_layout) private LinearLayout mNoNetworkLayout;
    @ViewId(R.id.btn_reload) private Button mReload;

    private List<DeviceItem> mList = new ArrayList<>();
    private LoginDeviceAdapter mDeviceAdapter = null;
    /**
     * Position of the row whose delete is pending. It is set before the confirmation dialog and
     * read when the delete reply arrives.
     */
    private int removeItemIdx = 0;
    /**
     * Starts true so the first onResume does not repeat the request onCreate already made.
     * onNeedLogin sets it false, and any status-0 reply sets it back to true.
     */
    private boolean isGotData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_equipment);
        Injector.inject(this,this);
        Injector.injectFuncs(this);
        ActivityManager.getInstance().pushActivity(this);

        initTopBar();
        mReload.setOnClickListener(this);
        getDataFromServer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches only after a login-required reply, not on every return to the screen.
        if (!isGotData){
            getDataFromServer(this);
        }
    }

    private void getDataFromServer(Context context){
        try {
            showWaitView(this, "");
            HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.SAFE_CENTER_DEVICE_HISTORY,
                    new JSONObject(), false,this));
        }catch (Exception e){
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                getDataFromServer(this);
                break;
            case R.id.top_bar_left_btn:
                // Unregisters from ActivityManager before finishing.
                ActivityManager.getInstance().popActivity(this);
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Builds an entry made from null JSON with second argument false, then the current devices,
     * then another such entry, then the other devices in DeviceItem's natural order. The third
     * argument is true for the current group and false for the other. If parsing throws, whatever
     * was added so far is still shown.
     */
    private void setContent(JSONObject deviceLogs){
        List<DeviceItem> list = new ArrayList<>();
        try {
            JSONArray currentDevices = deviceLogs.optJSONArray("currentDevices");
            Logger.d(this, currentDevices.length() + "");
            JSONArray devices = deviceLogs.optJSONArray("devices");
            Logger.d(this, devices.length() + "");

            list.add(new DeviceItem().fromJson(null, false, true));
            for (int i = 0; i < currentDevices.length(); i++) {
                JSONObject device = (JSONObject) currentDevices.get(i);
                list.add(new DeviceItem().fromJson(device, true, true));
            }

            list.add(new DeviceItem().fromJson(null,false,false));
            List<DeviceItem> tmpList = new ArrayList<>();
            for (int i = 0; i < devices.length(); i++) {
                JSONObject device = (JSONObject) devices.get(i);
                tmpList.add(new DeviceItem().fromJson(device, true,false));
            }
            // Only the second group is sorted; the current devices keep server order.
            Collections.sort(tmpList);

            list.addAll(tmpList);
        }catch (Exception e){
            e.printStackTrace();
        }
        // mList is replaced with the same list the adapter gets, so positions from the
        // inner-button callback index both alike.
        mList = list;
        for (int i = 0; i < list.size(); i++){
            Logger.d(this,list.get(i).toJsonString());
        }
        mDeviceAdapter = new LoginDeviceAdapter(this,list);
        mDeviceAdapter.setInnerButtonListener(this);
        mDevicesListView.setAdapter(mDeviceAdapter);
        mDevicesListView.setOnItemClickListener(this);
    }

    private void delDevice(int deviceId){
        // With no network, only a toast appears; no request is sent and no wait view is shown.
        if (!NetWorkUtils.isNetworkAvailable(this)){
            Toaster.toast(this, getString(R.string.no_network));
        } else {
            try{
                showWaitView(this,"");
                JSONObject json = new JSONObject();
                json.put("deviceId",deviceId);
                HttpAsyncClient.getInstance().request(new HttpRequestParam(this, HttpMethod.SAFE_CENTER_DEL_AUTOLOGIN_DEVICE,json,false, this));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        mNoNetworkLayout.setVisibility(View.GONE);
        if (responseData != null){
            // Status 0 counts as success for both request types; any other code shows the server's
            // error message.
            if (responseData.getStatusCode() == 0) {
                isGotData = true;
                if (HttpMethod.SAFE_CENTER_DEVICE_HISTORY == responseData.getMethod()) {
                    JSONObject devices = responseData.getData();
                    if (devices != null && !devices.equals("")) {
                        try {
                            setContent(devices);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    hideWaitView(this);
                }
                if (HttpMethod.SAFE_CENTER_DEL_AUTOLOGIN_DEVICE == responseData.getMethod()){
                    // Removes the row by the index saved in onItemClick(int, View), not by device
                    // id.
                    mDeviceAdapter.removeItem(removeItemIdx);
                    Toaster.toast(this,"删除成功！");
                    hideWaitView(this);
                }
            }else {
                hideWaitView(this);
                Toaster.toast(this, responseData.getErrorMsg());
            }
        }else {
            // A null reply is reported as a load failure.
            hideWaitView(this);
            Toaster.toast(this, getString(R.string.load_fail));
        }

    }

    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(this);
        // Only a no-network failure shows the reload layout.
        if(null != responseData && responseData.getStatus() == HttpStatus.NO_NETWORK){
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            Toaster.toast(this, getString(R.string.no_network));
        }else if(null != responseData && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(this,getString(R.string.wrong_apn_type), 3);
        }

    }

    @Override
    public void onProgress(HttpResponseData responseData, int status) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(this);
        Toaster.toast(this, "网络链接超时，请重试！");

    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        hideWaitView(this);
        // Makes the next onResume fetch the list again.
        isGotData = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Called by the adapter's inner button. It logs a statistics event and ignores positions past
     * the end of mList. It keeps both the item and its index so the confirmation callback deletes
     * that device and onSuccess removes that row; cancelling does nothing.
     */
    @Override
    public void onItemClick(int pos, View v) {
        Logger.d(this, "onItemClick pos: " + pos);
        StatService.onEvent(this, "id_my_equipment", "del",1);

        if(pos < mList.size()) {
            final DeviceItem item = mList.get(pos);
            removeItemIdx = pos;
            ConfirmDialogTwo dialog = new ConfirmDialogTwo(this, "确定删除此记录？", "","", R.style.GenderSelectDialog, new CustomTwoButtonDialogOnClickListener() {
                @Override
                public void onConfirmButtonClick() {
                    delDevice(item.getDeviceId());
                }

                @Override
                public void onCancelButtonClick() {

                }
            });
            dialog.show();
        }
    }

}
