/*
 * Shows the account-lock switch and changes it on the server. onCreate draws the switch off and
 * requests the lock info. onSuccess reads "thirdLogin" (0 means locked) into isLocked and opened,
 * then redraws the switch. Toggling the switch calls onSwitchChanged: if real-name authentication
 * happened in the last 30 minutes it sends the lock action at once, otherwise it confirms and
 * starts CheckAuthenticationActivity, and onActivityResult sends the action. A successful action
 * inverts isLocked and opened together; a non-zero status code redraws the switch from isLocked,
 * while a timeout or a no-network failure sets it off.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.dialog.ConfirmDialogTwo;
import com.unicom.wagarpass.env.PreferenceBundle;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.CustomTwoButtonDialogOnClickListener;
import com.unicom.wagarpass.listener.SwitchOnClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.unit.PrefItemWithSwitchView;
import com.unicom.wagarpass.widget.unit.PrefUnit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LockAccountActivity extends BaseActivity implements
        View.OnClickListener, HttpListener, SwitchOnClickListener {

    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;

    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;

    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;

    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;

    @ViewId(R.id.no_network_layout)
    private LinearLayout mNoNetworkLayout;

    @ViewId(R.id.btn_reload)
    private Button mReload;

    @ViewId(R.id.lock_account_item)
    private PrefItemWithSwitchView mSwitchItem;

    /**
     * Starts true. onNeedLogin clears it so that the next onResume repeats the info request, and a
     * successful info response sets it again.
     */
    private boolean isGotData = true;

    /**
     * True when the server reports thirdLogin 0. The switch is redrawn from it when the user
     * cancels authentication or a request returns a non-zero status, and a successful action
     * response inverts it.
     */
    private boolean isLocked;

    /**
     * Set to the same value as isLocked from the info response and inverted after each successful
     * action; onActivityResult requests the opposite of it.
     */
    private boolean opened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_account);
        Injector.inject(this, this);
        Injector.injectFuncs(this);
        initTopBar();
        ActivityManager.getInstance().pushActivity(this);
        mReload.setOnClickListener(this);
        // Draws the switch off before any data arrives; the info response replaces it with the
        // server state.
        setBundleItems("off");
        getDataFromServer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isGotData) {
            getDataFromServer(this);
        }
    }

    //设置switch按钮的状态
    private void setBundleItems(String onOrOff) {
        // Fetches the shared switch unit, stores "on" or "off" in it and rebinds it, registering
        // this activity as the switch listener again on every call.
        PrefUnit switchItem = (PrefUnit) PreferenceBundle.getInstance()
                .getUnit("unit_account_lock_switch");
        switchItem.putValue(onOrOff);
        mSwitchItem.setUnit(switchItem);
        mSwitchItem.setSwitchListener(this);
    }

    private void getDataFromServer(Context context) {
        try {
            // The wait view stays up until one of the listener callbacks hides it.
            showWaitView(LockAccountActivity.this, "");
            HttpAsyncClient.getInstance().request(
                    new HttpRequestParam(context,
                            HttpMethod.SAFE_CENTER_ACCOUNT_LOCK_INFO,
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_btn:
                ActivityManager.getInstance().popActivity(this);
                this.finish();
                break;
            case R.id.btn_reload:
                getDataFromServer(this);
                break;
            default:
                break;
        }

    }

    /**
     * 开关状态的切换事件
     * isOn  true  开  false 关
     */
    @Override
    public void onSwitchChanged(int unitId, final boolean isOn) {//当开关按钮的开关发生变化时
        // Parsing uses the device's default time zone, so the stored authentication time is read
        // as local time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        boolean isNeedAuth = true;
        try {
            // An empty authentication time falls back to the epoch, so the gap is decades and
            // authentication is required. A ParseException also leaves isNeedAuth true.
            Date last = df
                    .parse(TextUtils.isEmpty(UserAgent.getInstance().getRealNameAuthTime()) ? "1970/01/01 00:00"
                            : UserAgent.getInstance().getRealNameAuthTime());
            Date cur = new Date(System.currentTimeMillis());
            // 30 minutes is 1,800,000 ms. For example, an authentication at 10:00 and a toggle at
            // 10:20 give a gap of 1,200,000 ms, so the action is sent without the dialog.
            if (cur.getTime() - last.getTime() < 30 * 60 * 1000) {
                isNeedAuth = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (isNeedAuth) {
            ConfirmDialogTwo confirmDialogTwo = new ConfirmDialogTwo(this,
                    "为了您的帐号安全，需要进行实名认证才能完成此操作？", "", "",
                    R.style.GenderSelectDialog,
                    new CustomTwoButtonDialogOnClickListener() {
                        @Override
                        public void onConfirmButtonClick() {
                            StatService.onEvent(LockAccountActivity.this, "id_account_lock", "lock_realname", 1);
                            Intent intent = new Intent(LockAccountActivity.this,
                                    CheckAuthenticationActivity.class);
                            startActivityForResult(intent, 0);

                        }

                        @Override
                        public void onCancelButtonClick() {
                            // Cancelling puts the switch back to the last known server state,
                            // undoing the user's toggle.
                            setBundleItems(isLocked ? "on" : "off");
                        }
                    }
            );
            confirmDialogTwo.show();

        } else {
            // isOn is the switch's new position: true sends thirdLogin 0 (lock) and false sends 1
            // (unlock).
            requestLockAccount(this, isOn);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an explicit true "auth" extra counts. A null intent or a missing extra restores the
        // switch, and requestCode is not checked.
        boolean isAuth = data != null && data.getBooleanExtra("auth", false);
        if (isAuth) {
            // The requested state is the opposite of opened, not the position the user toggled to.
            // With opened true, false is passed and thirdLogin 1 is sent.
            requestLockAccount(this, !opened ? true : false);
            if (opened) {
                StatService.onEvent(LockAccountActivity.this, "id_account_lock", "lock", 1);
            } else {
                StatService.onEvent(LockAccountActivity.this, "id_account_lock", "unlock", 1);
            }

        } else {
            setBundleItems(isLocked ? "on" : "off");
        }
    }

    private void requestLockAccount(Context context, boolean isOn) {
        // Without a network only a toast is shown. No wait view is raised, no request is sent, and
        // the switch keeps the user's position.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            Toaster.toast(this, getString(R.string.no_network));
        } else {
            try {
                showWaitView(LockAccountActivity.this, "");
                JSONObject jsonObject = new JSONObject();
                // 0 means lock and 1 means unlock, the same way the info response's thirdLogin is
                // read.
                jsonObject.put("thirdLogin", isOn ? 0 : 1);
                HttpAsyncClient.getInstance().request(
                        new HttpRequestParam(context,
                                HttpMethod.SAFE_CENTER_ACCOUNT_LOCK_ACTION,
                                jsonObject, false, this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        // Every response that reaches onSuccess hides the no-network panel, even when its status
        // code reports an error.
        mNoNetworkLayout.setVisibility(View.GONE);
        if (null != responseData) {
            if (0 == responseData.getStatusCode()) {
                // Each branch checks which method produced the response, so this one listener
                // serves both the info request and the action request.
                if (HttpMethod.SAFE_CENTER_ACCOUNT_LOCK_INFO == responseData
                        .getMethod()) {
                    hideWaitView(LockAccountActivity.this);
                    isGotData = true;
                    JSONObject jsonObject = responseData.getData().optJSONObject("user");
                    Logger.d(this, "USER INFO: " + jsonObject.toString());

                    // thirdLogin 0 means locked and the switch on. optInt returns 0 for a missing
                    // field, so a missing field also counts as locked.
                    isLocked = jsonObject.optInt("thirdLogin") == 0;
                    //判断是开还是锁定
                    if (0 == jsonObject
                            .optInt("thirdLogin")) {
                        //代表开启
                        opened = true;
                        setBundleItems("on");
                    } else {
                        //代表关闭
                        opened = false;
                        setBundleItems("off");

                    }
                }
                if (HttpMethod.SAFE_CENTER_ACCOUNT_LOCK_ACTION == responseData
                        .getMethod()) {
                    hideWaitView(LockAccountActivity.this);
                    // The new state comes from inverting isLocked, not from the value that was
                    // requested, so the code relies on the action always moving to the opposite
                    // state.
                    if (isLocked) {
                        //原来处于锁定状态，解锁
                        isLocked = false;
                        setBundleItems("off");
                        Toaster.toast(this, "解锁成功！");

                    } else {
                        isLocked = true;
                        setBundleItems("on");
                        Toaster.toast(this, "锁定成功！");
                    }
                    opened = !opened ? true : false;
                }

            } else {
                // A non-zero status code restores the switch to the stored state. The toast
                // reports an unlock failure when isLocked is true and a lock failure otherwise.
                hideWaitView(LockAccountActivity.this);
                if (isLocked) {
                    Toaster.toast(this, "解锁失败！");
                    setBundleItems("on");

                    //处于锁定状态但是请求失败，所以要刷新状态
                } else {
                    Toaster.toast(this, "锁定失败！");
                    setBundleItems("off");

                }

            }

        } else {
            hideWaitView(LockAccountActivity.this);
            Toaster.toast(this, getString(R.string.load_fail));
        }

    }


    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(LockAccountActivity.this);
        // Every failure shows the reload panel. Only a no-network status also resets the switch to
        // off, and a wrong APN type only shows a longer toast.
        mNoNetworkLayout.setVisibility(View.VISIBLE);
        if (null != responseData
                && HttpStatus.NO_NETWORK == responseData.getStatus()) {
            setBundleItems("off");
            Toaster.toast(this, getString(R.string.no_network));
        } else if (null != responseData && HttpStatus.WRONG_APN_TYPE == responseData.getStatus()) {
            Toaster.showToast(LockAccountActivity.this,
                    getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int index) {


    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(LockAccountActivity.this);
        // A timeout forces the switch off whatever isLocked holds.
        setBundleItems("off");
        Toaster.toast(this, "网络链接超时，请重试！");
    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        hideWaitView(LockAccountActivity.this);
        // Leaving the flag false makes onResume fetch the lock info again the next time this
        // screen resumes.
        isGotData = false;

    }
}
