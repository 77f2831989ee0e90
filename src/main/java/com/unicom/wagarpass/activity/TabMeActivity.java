/*
 * The "Me" tab: lists user menu entries, shows the external cache size with a clear-cache action,
 * offers logout and a push-notification switch. onCreate fetches the user's base info from the
 * server and stores the reply in UserAgent. The isGotData flag ties the pieces together:
 * onNeedLogin clears it, a successful base-info reply sets it, and onResume refetches while it is
 * false. Cache clearing runs on a background thread that then messages a main-thread Handler,
 * which hides the wait view and recomputes the displayed size.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.umeng.fb.FeedbackAgent;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.BindFunc;
import com.unicom.wagarpass.annotation.FuncId;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.dialog.ConfirmDialogTwo;
import com.unicom.wagarpass.dialog.ConfirmLogoutDialog;
import com.unicom.wagarpass.env.PreferenceBundle;
import com.unicom.wagarpass.env.UserUnitConfig;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.CustomTwoButtonDialogOnClickListener;
import com.unicom.wagarpass.listener.DialogDismissListener;
import com.unicom.wagarpass.listener.SwitchOnClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.DataCleanManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.PreferenceUtil;
import com.unicom.wagarpass.utils.StringUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.unit.PrefItemWithSwitchView;
import com.unicom.wagarpass.widget.unit.PrefUnit;
import com.unicom.wagarpass.widget.user.SimpleUserItemView;

import java.io.File;

import org.json.JSONObject;

/**
 * The bound function is applied by Injector.injectFuncs in onCreate.
 */
@BindFunc(FuncId.DOUBLE_CLICK_EXIT_APP)
public class TabMeActivity extends BaseActivity implements View.OnClickListener, DialogDismissListener, HttpListener, SwitchOnClickListener {
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChoose;
    @ViewId(R.id.top_bar_right_img)
    private ImageView top_bar_right_img;
    
    @ViewId(R.id.no_network_layout)
    private LinearLayout mNoNetworkLayout;
    @ViewId(R.id.page_layout)
    private LinearLayout mPageLayout;
    
    @ViewId(R.id.btn_reload)
    private Button mReload;
    
    
    //用户信息
    @ViewId(R.id.user_individual)
    private SimpleUserItemView user_individual;
    @ViewId(R.id.user_my_card_coupon)
    private SimpleUserItemView user_my_card_coupon;
    @ViewId(R.id.user_feedback)
    private SimpleUserItemView user_feedback;
    @ViewId(R.id.user_about)
    private SimpleUserItemView user_about;
    @ViewId(R.id.tab_me_rl_clear)
    private RelativeLayout tab_me_rl_clear;

    /**
     * Starts true, so a first offline load shows only a toast; only onNeedLogin sets it false,
     * which makes onResume retry and lets the offline path show the no-network layout.
     */
    private boolean isGotData = true;
    
    @ViewId(R.id.user_logout_btn)
    private Button user_logout_btn;

    @ViewId(R.id.tv_tab_me_value)
    private TextView tv_tab_me_value;

    @ViewId(R.id.city_select_layout)
    private LinearLayout mCityChooseLayout;
    @ViewId(R.id.message_push_item)
    private PrefItemWithSwitchView mMessagePushCtlBtn;
    /**
     * Holds this activity; the cache-size code, the clearing thread and the Handler all read it.
     */
    private Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_me);
        // Assigned before initView because initCache reads it.
        context = this;
        Injector.inject(this, this);
        // Function binding runs after view injection, using the annotation on this class.
        Injector.injectFuncs(this);
        initTopBar();
        initView();
        getDataFromServer(this);
    }

    
    private String initCache(){
        String cache = "";
        try {
            File file = context.getExternalCacheDir();
            // getExternalCacheDir returns null when shared storage is unavailable; the size then
            // stays an empty string.
            if (file != null) {
                Long cacheSize = DataCleanManager.getFolderSize(file);
                cache = DataCleanManager.getFormatSize(cacheSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cache = "";
        }
        return cache;
    }

    private void initTopBar() {
        // The city name is shortened by getAtMostSixChar but the text is hidden; city selection
        // goes through mCityChooseLayout instead.
        mTopBarCityChoose.setText(StringUtils.getAtMostSixChar(UserAgent.getInstance().getServiceCityName()));
        mTopBarCityChoose.setVisibility(View.GONE);
        mCityChooseLayout.setOnClickListener(this);
        top_bar_right_img.setVisibility(View.GONE);
    }

    private void initView() {
        
        // Here the formatted size is shown as is; onResume replaces it with a version that blanks
        // a zero size.
        tv_tab_me_value.setText(initCache());
        
        //用户信息
        UserUnitConfig uuc = UserUnitConfig.getInstance();
        user_individual.setUnit(uuc.getUnit("user_individual"));
        user_individual.setOnClickListener(this);
        
        user_my_card_coupon.setUnit(uuc.getUnit("user_my_card_coupon"));
        user_my_card_coupon.setOnClickListener(this);
        
        user_feedback.setUnit(uuc.getUnit("user_feedback"));
        user_feedback.setOnClickListener(this);
        
        user_about.setUnit(uuc.getUnit("user_about"));
        user_about.setOnClickListener(this);
        tab_me_rl_clear.setOnClickListener(this);

        user_logout_btn.setOnClickListener(this);
        mReload.setOnClickListener(this);
        // The switch unit is shared through the PreferenceBundle singleton and seeded with "on" or
        // "off" from UserAgent before binding, so the switch shows the saved push state.
        PrefUnit mMessagePushSwitch = (PrefUnit) PreferenceBundle.getInstance().getUnit("unit_message_push_switch");
        mMessagePushSwitch.putValue(UserAgent.getInstance().isPushOn()? "on" : "off");
        mMessagePushCtlBtn.setUnit(mMessagePushSwitch);
        mMessagePushCtlBtn.setSwitchListener(this);
    }
    
    private void getDataFromServer(Context context){
        // When offline, the no-network layout appears only after an earlier request needed login;
        // otherwise just a toast is shown.
        if (!NetWorkUtils.isNetworkAvailable(TabMeActivity.this)) {
            Toaster.toast(this, getString(R.string.no_network));
            if (!isGotData) {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            try {
                // The wait view is shown before the request; the failure, timeout and need-login
                // callbacks hide it, as does onSuccess on the base-info and error paths.
                showWaitView(this, "");
                // 获取用户信息
                HttpAsyncClient.getInstance().request(
                        new HttpRequestParam(context, HttpMethod.MY_PROFILE_USER_BASE_INFO, new JSONObject(), false, this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTopBarTitle.setText(getTitle());
        // A formatted size of exactly "0.0Byte" is shown as blank, so an empty cache displays
        // nothing.
        tv_tab_me_value.setText(initCache().replace("0.0Byte", ""));
        // Retries the profile request when the last one reported that login was needed.
        if (!isGotData) {
            getDataFromServer(this);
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
        case R.id.user_individual:
            // Each menu tap records a statistics event before opening its page.
            StatService.onEvent(this, "id_realname", "usercenter", 1);
            Intent intent = new Intent(this, UserInfoActivity.class);
            startActivity(intent);
            break;
        case R.id.user_my_card_coupon:
            StatService.onEvent(this, "id_coupons", "usercenter", 1);
            intent = new Intent(this, MyCardCouponListActivity_2.class);
            startActivity(intent);
            break;
        case R.id.user_feedback:
            // Opening feedback clears the stored received_feedback_reply flag so it reads false
            // afterwards.
            if(PreferenceUtil.getBoolean("received_feedback_reply", false)) {
                PreferenceUtil.putBoolean("received_feedback_reply", false);
            }
            FeedbackAgent feedbackAgent = new FeedbackAgent(this);
            // Feedback is synced before its screen is started.
            feedbackAgent.sync();
            feedbackAgent.startFeedbackActivity();
            break;
        case R.id.user_about:
            intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            break;
            
            //清除缓存
        case R.id.tab_me_rl_clear:
            // The cache is cleared only after the user confirms; cancelling does nothing.
            ConfirmDialogTwo confirmDialogTwo = new ConfirmDialogTwo(this, "是否确定清除缓存？", "是", "否",R.style.GenderSelectDialog, new CustomTwoButtonDialogOnClickListener() {
                
                @Override
                public void onConfirmButtonClick() {
                    // The wait view is shown on the main thread before deletion starts, and the
                    // Handler hides it once the thread reports back.
                    showWaitView(TabMeActivity.this, getString(R.string.clear_cache_now));
                    // Deletion runs off the main thread; the Handler does not inspect the message
                    // code, so any message triggers the refresh.
                    new Thread(){
                        @Override
                        public void run() {
                            File file = context.getExternalCacheDir();
                            if (file != null) {
                                // Deletion only runs when an external cache directory exists, but
                                // the completion message is sent either way.
                                String file_path = file.getPath();
                                
                                Log.v("", file + "");
                                DataCleanManager.deleteFolderFile(file_path, false);;
                            }
                            handler.sendEmptyMessage(1);
                        }
                    }.start();
                }
                @Override
                public void onCancelButtonClick() {
                    
                }
            });
            confirmDialogTwo.show();
            break;
            
            // 退出登录
        case R.id.user_logout_btn:
            Log.d("TAG", "user_logout_btn");
            // 已登录时先确认，否则直接清空数据
            if (UserAgent.getInstance().isLogin()) {
                ConfirmLogoutDialog dialog = new ConfirmLogoutDialog(this, R.style.GenderSelectDialog,this);
                dialog.show();
            } else {
                UserAgent.getInstance().logout(this);
				WoPlusLifeApplication.getInstance().setJPushAlias("");
                Intent intent_login = new Intent(this, MainActivity.class);
                ActivityManager.getInstance().finishAllAvailableActivity();
                startActivity(intent_login);
            }
            break;
            
        case R.id.btn_reload:
            getDataFromServer(this);
            break;
            
        case R.id.city_select_layout:
            intent = new Intent(this, CityListActivity.class);
            // The value 4 is passed as the "comeFrom" extra to the city list.
            intent.putExtra("comeFrom", 4);
            startActivity(intent);
            break;  
        }
    }

    // 缓存清理完成后刷新显示的缓存大小
    private Handler handler = new Handler() {
        // The Handler was created with the main thread's Looper, since the field is initialised
        // while the activity is constructed, so these view updates run on the main thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            hideWaitView(context);
            try {
                File file = context.getExternalCacheDir();

                // The size is measured again after deletion; any exception leaves the previous
                // text in place.
                Long sizeInByte = DataCleanManager.getFolderSize(file);
                String size = DataCleanManager.getFormatSize(sizeInByte);
                String show = size.replace("0.0Byte", "");
                tv_tab_me_value.setText(show);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDismiss(int pos, String item) {
        
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        // Any success callback shows the page and hides the no-network layout, even when the data
        // turns out to be missing.
        mPageLayout.setVisibility(View.VISIBLE);
        mNoNetworkLayout.setVisibility(View.GONE);
        if(responseData != null){
            // Status code 0 with data counts as success; only the base-info method is handled, and
            // its data is loaded into UserAgent.
            if(responseData.getStatusCode() == 0 && responseData.getData() != null){
                Logger.d(this, "responseData: " + responseData.getData());
                if(HttpMethod.MY_PROFILE_USER_BASE_INFO == responseData.getMethod()){
                    hideWaitView(this);
                    isGotData = true;
                    UserAgent.getInstance().fromJson(this, responseData.getData());
                    
                }
            }else{
                hideWaitView(this);
                // A non-zero status shows the server's error message.
                Toaster.toast(this, responseData.getErrorMsg());
            }
        }else{
            hideWaitView(this);
            Toaster.toast(this, getString(R.string.load_failed));
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(this);
        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            // Unlike the offline check in getDataFromServer, a no-network failure here always
            // shows the no-network layout.
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            Toaster.toast(this, getString(R.string.no_network));
        }else if(responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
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
        hideWaitView(this);
        // Clearing the flag makes the next onResume request the profile again.
        isGotData = false;
    }

    @Override
    public void onSwitchChanged(int id, boolean opened) {
        // The statistics event is recorded before the id check, for any switch.
        StatService.onEvent(this, "id_push", opened ? "on" : "off", 1);
        PreferenceBundle bundle = PreferenceBundle.getInstance();
        PrefUnit mMessagePushSwitch = (PrefUnit) bundle.getUnit("unit_message_push_switch");
        // Only the message-push switch changes state; push is resumed or stopped through the push
        // SDK, and the unit value and UserAgent flag are updated to match.
        if(id == R.id.message_push_item){
            if(opened){
            	JPushInterface.resumePush(getApplicationContext());
                mMessagePushSwitch.putValue("on");
                UserAgent.getInstance().setIsPushOn(true);;
            }else{
            	JPushInterface.stopPush(getApplicationContext());
                mMessagePushSwitch.putValue("off");
                UserAgent.getInstance().setIsPushOn(false);
            }
        }
        // The view is rebound from the shared unit and UserAgent is saved even when the id did not
        // match.
        mMessagePushCtlBtn.setUnit(bundle.getUnit("unit_message_push_switch"));
        UserAgent.getInstance().save(TabMeActivity.this);
        
    }
    
}
