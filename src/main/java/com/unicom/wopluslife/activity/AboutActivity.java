/*
 * Runs the About screen: a top bar, four PrefUserItemView rows bound to UserUnitConfig units, a
 * version label, and a debug spinner hidden until the logo is tapped five times quickly. Every
 * click on those views reaches the single onClick switch, keyed by view id. The share row opens
 * ShareManager's dialog, whose choice comes back through onSharePlatformClick. Choosing a spinner
 * entry rewrites the static HttpAsyncClient.URL, so later requests go to the selected environment,
 * and onActivityResult passes results on to the share manager's Tencent object.
 */
package com.unicom.wopluslife.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.env.UserUnitConfig;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.listener.OnSharePlatformClickListener;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.ShareManager;
import com.unicom.wopluslife.utils.Toaster;
import com.unicom.wopluslife.widget.user.PrefUserItemView;

/**
 * Acts as its own listener for three roles: view clicks, the share platform choice and spinner
 * selection.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, OnSharePlatformClickListener, AdapterView.OnItemSelectedListener {
    @ViewId(R.id.top_bar_left_btn)
    private ImageView mTopBarBackBtn;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;
    @ViewId(R.id.nps_item)
    private PrefUserItemView mNPSItem;
    @ViewId(R.id.share_item)
    private PrefUserItemView mShareItem;
    @ViewId(R.id.connect_item)
    private PrefUserItemView mConnectItem;
    @ViewId(R.id.cooperation_item)
    private PrefUserItemView mCooperationItem;
    @ViewId(R.id.debug_spanner)
    private Spinner mDebugSpanner;
    @ViewId(R.id.about_version)
    private TextView mVersionText;
    @ViewId(R.id.about_logo)
    private ImageView mLogoView;

    /**
     * Time of the last counted logo tap; zero makes the next tap start a new count.
     */
    private long mLastLogoPressTime = 0L;
    /**
     * Quick taps counted so far; reaching five toggles mDebugMode and the spinner.
     */
    private int mLogoPressedNum = 0;
    /**
     * True while the debug spinner is shown; each fifth quick tap flips it.
     */
    private boolean mDebugMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Injection must come first, because the init methods below use the annotated fields.
        Injector.inject(this, this);// Inject view with id.
        initTopBar();// Init top bar.
        initContent();// Init about us content.
        initView();
        // Initialised once here, before any share row tap or share callback needs it.
        ShareManager.getInstance().init(this);//Init share manager.
    }

    //Init topbar left icon listener. Title ,and hide right tip and icon.
    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        // This screen has no city choice or right icon, so both are hidden.
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }

    private void initView() {
        // getAppVersionName returns an empty string on failure, which shows as a bare V.
        mVersionText.setText("V" + getAppVersionName(this));
        mLogoView.setOnClickListener(this);
        String[] items = getResources().getStringArray(R.array.debug_mode_spinner);
        // The spinner entries come from the debug_mode_spinner array, whose order onItemSelected
        // relies on.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mDebugSpanner.setAdapter(adapter);
        // The listener is attached while the spinner is hidden; it only becomes visible through
        // the logo taps.
        mDebugSpanner.setOnItemSelectedListener(this);
        mDebugSpanner.setVisibility(View.GONE);
    }

    /**
     * Get current version name.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            int versionCode = pi.versionCode;
            // A null or empty name returns an empty string; when the lookup throws, versionName
            // keeps its empty starting value.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    //Init text status and listener.
    private void initContent() {
        // Each row gets the unit under its key and this activity as click listener, so onClick
        // tells the rows apart by view id.
        UserUnitConfig uuc = UserUnitConfig.getInstance();
        mNPSItem.setUnit(uuc.getUnit("about_nps"));
        mNPSItem.setOnClickListener(this);
        mShareItem.setUnit(uuc.getUnit("about_share"));
        mShareItem.setOnClickListener(this);
        mCooperationItem.setUnit(uuc.getUnit("about_cooperation"));
        mCooperationItem.setOnClickListener(this);
        mConnectItem.setUnit(uuc.getUnit("about_connect"));
        mConnectItem.setOnClickListener(this);
    }

    //Get the intent about market mode.
    private Intent getMarketIntent(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        // Builds a market link for this app's own package name.
        String url = "market://details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // No installed app can open the link; the caller shows a toast for null instead of
        // starting it.
        if (intent.resolveActivity(pm) == null) {
            intent = null;
        }
        return intent;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow closes this screen only.
            case R.id.top_bar_left_btn:
                finish();
                break;
            case R.id.connect_item:
                Logger.d(this, "connect_item");
                // The contact and cooperation rows each open their own activity with no extras.
                Intent i = new Intent(this, ContactCustomerServiceActivity.class);
                startActivity(i);
                break;
            case R.id.cooperation_item:
                Logger.d(this, "cooperation_item");
                Intent i1 = new Intent(this, CooperateActivity.class);
                startActivity(i1);
                break;
            case R.id.share_item:
                Logger.d(this, "share_item");
                // Passes this activity as the platform listener, so the choice lands in
                // onSharePlatformClick.
                ShareManager.getInstance().showShareDialog(this, this);
                break;
            case R.id.nps_item:
                Logger.d(this, "nps_item");
                Intent intent = getMarketIntent(this);
                if (intent == null) {
                    Toaster.toast(this, getString(R.string.local_none_market_app));
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.about_logo:
                // Five quick presses on the logo toggle the debug environment spinner.
                if (System.currentTimeMillis() - mLastLogoPressTime < 350) {
                    // Example: taps at 0, 200, 400, 600 and 800 ms count 1 to 5 and toggle; a
                    // pause of 350 ms or longer restarts the count at 1.
                    mLogoPressedNum = mLogoPressedNum + 1;
                    mLastLogoPressTime = System.currentTimeMillis();
                    if (mLogoPressedNum >= 5) {
                        mLogoPressedNum = 0; // Reset for next check.
                        // Zeroing the time makes the next tap fall into the restart branch.
                        mLastLogoPressTime = 0L;
                        if (mDebugMode) {
                            mDebugMode = false;
                            mDebugSpanner.setVisibility(View.GONE);
                        } else {
                            mDebugMode = true;
                            mDebugSpanner.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mLogoPressedNum = 1;
                    mLastLogoPressTime = System.currentTimeMillis();
                }
                break;
        }
    }

    @Override
    public void onSharePlatformClick(int platformPos) {
        Logger.d(this, "onSharePlatformClick pos: " + platformPos);
        // platformPos picks the share target in the dialog's order; values outside 0 to 7 do
        // nothing.
        switch (platformPos) {
            case 0:
                ShareManager.getInstance().shareToWXFriend(getString(R.string.share_to_friend_text), getString(R.string.share_to_friend_title));
                break;
            case 1:
                ShareManager.getInstance().shareToWXTimeline(getString(R.string.share_to_friend_text), getString(R.string.share_to_friend_title));
                break;
            case 2:
                // The SMS, QQ, Qzone and email shares take this activity as context, while cases
                // 0, 1 and 3 take strings only.
                ShareManager.getInstance().shareBySms(this, null);
                break;
            case 3:
                ShareManager.getInstance().shareImageToSina(getString(R.string.share_to_friend_text), getString(R.string.share_app_icon_url), null);
                break;
            case 4:
                ShareManager.getInstance().shareToQQ(this, null, null);
                break;
            case 5:
                ShareManager.getInstance().shareToQzone(this, null, null);
                break;
            case 6:
                ShareManager.getInstance().shareByEmail(this, null);
                break;
            case 7:
                //share official website to clipboard.
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(getString(R.string.official_website));
                Toaster.toast(this, getString(R.string.has_save_clipboard));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Tencent object, whatever the request code.
        ShareManager.getInstance().getTencent().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the debug_mode_spinner array. Each one sets the static base URL, which
        // outlasts this activity, and toasts the chosen environment; other positions change
        // nothing.
        switch (position) {
            case 0:
                HttpAsyncClient.URL = "http://api.service.example/";
                Toaster.toast(this, "切换至云正式环境");
                break;
            case 1:
                HttpAsyncClient.URL = "http://dev.api.service.example/";
                Toaster.toast(this, "切换至开发环境");
                break;
            case 2:
                HttpAsyncClient.URL = "http://test.api.service.example/";
                Toaster.toast(this, "切换至云测试环境");
                break;
        }
    }

    /**
     * Nothing selected leaves the current base URL as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
