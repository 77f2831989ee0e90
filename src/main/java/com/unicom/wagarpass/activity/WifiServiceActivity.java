/*
 * Runs the screen that turns a hotspot connection on and off from a single switch. Clicks, or
 * onResume when the isConnectDirect extra is set, call doConnect or doDisConnect. These run
 * WifiInterface calls on new threads and hand the results to static handlers. The chain
 * mAuthHandler → doLogon → mLogonHandler, or mLogoutHandler, ends in updateTextViewValue and then
 * mViewUIHandler, which toasts or shows a dialog and redraws the switch. Because all of these are
 * static, they share isSwitchOn, mContext and the injected views, so they act on the screen most
 * recently created.
 */
package com.unicom.wagarpass.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.evberia.app.lib.business.WifiInterface;
import com.umeng.common.message.Log;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.dialog.ConfirmDialogOne;
import com.unicom.wagarpass.listener.CustomOneButtonDialogOnClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.unit.PrefItemWithSwitchView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function: wifi热点业务界面
 */
public class WifiServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so the static handlers can reach it without an instance. Injector.inject fills it in
     * onCreate, so it points at the view of the latest instance.
     */
    @ViewId(R.id.lock_account_item)
    private static PrefItemWithSwitchView mSwitchItem;
    @ViewId(R.id.free_wifi_top_pic)
    private static ImageView mTopPic;
    @ViewId(R.id.switch_view)
    private static ImageView mSwitch;
    @ViewId(R.id.cur_wifi_state)
    private static TextView mCurrentState;
    /**
     * App key that doConnect passes to WifiInterface.doAuth.
     */
    private static final String APPKEY = "1001";
    private String username;
    private String password;
    private static Context mContext;
    /**
     * Set true after checkEnv returns 1 or logon returns 200. Set false after logout returns 150,
     * when disconnect finds a status other than 1, or in initView. onClick reads it to choose
     * connect or disconnect, and setSwitchViewImage draws it.
     */
    private static boolean isSwitchOn = false;
    /**
     * Outcome codes posted to mViewUIHandler through updateTextViewValue. 2003 and 2005 produce
     * success toasts, and 2002, 2004 and 2006 produce the failure toast.
     */
    private static int doAuthSucceed = 2001;
    private static int doAuthFailed = 2002;
    private static int doLoginSucceed = 2003;
    private static int doLoginFailed = 2004;
    private static int doLogoutSucceed = 2005;
    private static int doLogoutFailed = 2006;

    @ViewId(R.id.progress_bar_refresh_progress)
    private static ProgressBar mLoadingIcon;
    /**
     * Copied from the launching intent in onCreate. While true, every onResume starts a connect,
     * not only the first one.
     */
    private boolean isConnectDirect = false;
    /**
     * Written by the background threads with the latest checkEnv result.
     */
    private int status;
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;//顶部栏返回键
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;
    @ViewId(R.id.no_network_layout)
    private LinearLayout mNoNetworkLayout;
    @ViewId(R.id.opt_instruction)
    private TextView mOptInstruction;
    @ViewId(R.id.btn_reload)
    private Button mReload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_service);
        Injector.inject(this, this);
        Injector.injectFuncs(this);
        initTopBar();
        initView();
        mContext = this;
        isConnectDirect = getIntent().getBooleanExtra("isConnectDirect", false);
        Logger.d(this, "isConnectDirect::" + String.valueOf(isConnectDirect));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isConnectDirect) {
            doConnect();
        }
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarBackBtn.setVisibility(View.VISIBLE);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);

        // Posted so initTopPic runs after the first layout pass has finished.
        mTopBarCityChose.post(new Runnable() {
            @Override
            public void run() {
                initTopPic();
            }
        });
    }

    /**
     * Credentials are read from UserAgent once, here. A password changed later is only picked up
     * when the activity is created again.
     */
    private void initView() {
        mSwitch.setOnClickListener(this);
        isSwitchOn = false;
        mOptInstruction.setText(Html.fromHtml("<u>使用说明</u>"));
        mOptInstruction.setOnClickListener(this);
        username = UserAgent.getInstance().getUserId();
        password = UserAgent.getInstance().getWifi_password();
        mReload.setOnClickListener(this);
    }

    /**
     * Sizes mTopPic to the full screen width and keeps the picture's aspect ratio. It reads the
     * bitmap's dimensions, not the view's.
     */
    private void initTopPic() {


        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass only fills opts.outWidth and outHeight and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.free_wifi_connnect_pic, opts);

        opts.inSampleSize = 1;

        // The bitmap returned here is not kept. Only the outWidth and outHeight left in opts are
        // used below.
        opts.inJustDecodeBounds = false;
        BitmapFactory.decodeResource(getResources(), R.drawable.free_wifi_connnect_pic, opts);

        int picWidth = opts.outWidth;
        int picHeight = opts.outHeight;

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;

        Logger.d(this, picWidth + "::" + picHeight + "::" + screenWidth + "::" + screenHeight);

        // Scales the height by the width ratio. A 720×400 picture on a 1080-pixel-wide screen
        // gives 1080*400/720 = 600. Integer division truncates.
        int height = (screenWidth * picHeight) / picWidth;
        Logger.d(this, height + "");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenWidth;
        params.height = height;
        mTopPic.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_view:
                if (!isSwitchOn) {
                    StatService.onEvent(this, "id_unicom_ability", "wifion", 1);

                    Logger.d(this, APPKEY + ":::" + username);
                    doConnect();

                } else {
                    doDisConnect();
                }
                break;
            case R.id.opt_instruction:
                Intent i = new Intent(this, WifiInstructionActivity.class);
                startActivity(i);
                break;
            case R.id.top_bar_left_btn:
                finish();
                break;
        }
    }

    /**
     * Shows the spinner, then works off the UI thread, because checkEnv blocks for up to the given
     * 15000 timeout. A status of 1 posts 1 directly, which toasts success. A status of 0 is
     * checked again, and authentication starts only if it is still 0; its result arrives at
     * mAuthHandler. Any other status is posted as is and falls through to the instruction dialog.
     */
    private void doConnect() {

        mLoadingIcon.setVisibility(View.VISIBLE);

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sent only in the branches that report directly. The authentication path
                    // reports through mAuthHandler instead.
                    Message msg = Message.obtain();
                    status = WifiInterface.checkEnv(15000);
                    if (status == 1) {
                        isSwitchOn = true;
                        msg.what = status;
                        mViewUIHandler.sendMessage(msg);
                    } else if (status == 0) {
                        if (WifiInterface.checkEnv(15000) == 0) {
                            WifiInterface.doAuth(mAuthHandler, APPKEY, username, password, 5000);
                            Logger.d(this, APPKEY + ":::" + username + ":::" + "LogIn");
                        }
                    } else {
                        msg.what = status;
                        mViewUIHandler.sendMessage(msg);
                    }
                }
            }).start();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * A status of 1 means connected, so logout is requested and its result goes to mLogoutHandler.
     * Any other status marks the switch off and posts that status. Since it is not 1,
     * mViewUIHandler shows the instruction dialog unless the code is one of the 2002–2006 values.
     */
    private void doDisConnect() {
        mLoadingIcon.setVisibility(View.VISIBLE);
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    status = WifiInterface.checkEnv(15000);
                    if (status == 1) {
                        WifiInterface.doLogout(mLogoutHandler, username, 5000);
                        Logger.d(this, APPKEY + ":::" + username + "::: " + "LogOUT");
                    } else {
                        isSwitchOn = false;

                        msg.what = status;
                        mViewUIHandler.sendMessage(msg);
                    }
                }
            }).start();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Turns an outcome code into user feedback. 1 or 2003 means connected, 2005 means
     * disconnected, and 2002, 2004 or 2006 means failure. Any other code shows the
     * usage-instruction dialog. Every branch ends by hiding the spinner and drawing the switch
     * from isSwitchOn.
     */
    private static Handler mViewUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String reason;
            Logger.d(this, msg.what + "");
            if (msg.what == 1 || msg.what == doLoginSucceed) {
                reason = "连接成功";
                Toaster.toast(mContext, reason);
            } else if (msg.what == doLogoutSucceed) {
                reason = "连接断开成功";
                Toaster.toast(mContext, reason);
            } else if (msg.what == doAuthFailed || msg.what == doLoginFailed || msg.what == doLogoutFailed) {
                reason = "连接失败，请重试";
                Toaster.toast(mContext, reason);
            } else {
                reason = "请按照使用说明免费上网";
                ConfirmDialogOne dialog = new ConfirmDialogOne(mContext, R.style.GenderSelectDialog, reason, new CustomOneButtonDialogOnClickListener() {
                    @Override
                    public void onConfirmButtonClick() {

                    }
                });
                // Showing a dialog on the window of a finishing activity can throw, so it is
                // skipped in that case.
                if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                    dialog.show();
                }
            }
            setSwitchViewImage(isSwitchOn);
        }
    };

    /**
     * Packs the code into what and the text into obj. mViewUIHandler reads only what, so the toast
     * text comes from its own table, not from msg.
     */
    private static void updateTextViewValue(int status, String msg) {
        Message m = Message.obtain();
        m.what = status;
        m.obj = msg;

        Log.d("code = " + status, "reason = " + msg);

        mViewUIHandler.sendMessage(m);
    }

    /**
     * Hides the spinner here, so any message that reaches mViewUIHandler ends the loading state.
     */
    private static void setSwitchViewImage(boolean status) {
        mLoadingIcon.setVisibility(View.GONE);
        if (status) {

            mSwitch.setBackgroundResource(R.drawable.switch_on_icon);
        } else {
            mSwitch.setBackgroundResource(R.drawable.switch_off_icon);

        }
    }

    /**
     * Receives the doLogon result started from mAuthHandler. 200 means success.
     */
    private static Handler mLogonHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {

                mTopPic.setBackgroundResource(R.drawable.free_wifi_connnect_pic);
                // isSwitchOn is set on the next line but before this message is handled. Both
                // handlers were created in the same static initialiser, so they share a looper and
                // the posted message runs after this method returns.
                updateTextViewValue(doLoginSucceed, "已成功连接ChinaUnicom热点，正在免费上网");
                isSwitchOn = true;
                // 统计【wifi认证成功】
                StatService.onEvent(mContext, "id_unicom_ability", "wifion_success", 1);
            } else {
                // Failure data is expected as a JSON string in obj, and its reason is forwarded.
                // If obj does not parse, the exception is caught and nothing is posted.
                try {
                    JSONObject json = new JSONObject((String) msg.obj);
                    updateTextViewValue(doLoginFailed, json.optString("reason"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Receives the doAuth result. what 0 with a JSON obj carrying mobileNum and password leads to
     * a logon. An empty obj or mobileNum does nothing further. Any other what posts the whole JSON
     * as 2002.
     */
    private static Handler mAuthHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                if (!TextUtils.isEmpty((String) msg.obj)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject((String) msg.obj);
                        if (!TextUtils.isEmpty(json.optString("mobileNum"))) {
                            final String mobileNo = json.optString("mobileNum");
                            final String tokenCode = json.optString("password");
                            try {
                                // doLogon runs on a new thread because this handler runs on the
                                // looper thread. Its outcome reaches mLogonHandler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WifiInterface.doLogon(mLogonHandler, mobileNo, tokenCode, "jr", 10000);
                                    }
                                }).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    JSONObject json = new JSONObject((String) msg.obj);
                    updateTextViewValue(doAuthFailed, json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    };
    /**
     * Receives the doLogout result. 150 means success: it clears isSwitchOn before posting, swaps
     * the picture back and reports 2005. Otherwise it forwards the JSON reason as 2006.
     */
    private static Handler mLogoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 150) {

                isSwitchOn = false;

                mTopPic.setBackgroundResource(R.drawable.free_wifi_pic_unconnected);
                updateTextViewValue(doLogoutSucceed, "已成功退出ChinaUnicom热点");
                Log.d("logout succeed", "Code = " + msg.what);
            } else {
                try {
                    // Same parsing as the logon failure path. Input that is not JSON is caught and
                    // leaves nothing posted.
                    JSONObject json = new JSONObject((String) msg.obj);
                    updateTextViewValue(doLogoutFailed, json.optString("reason"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("logout failed", "Code = " + msg.what);


            }
        }
    };
}
