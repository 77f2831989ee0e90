/*
 * Settings screen with four items: a push switch, clear cache, about and feedback. Each item view
 * is filled from a UserUnitConfig entry looked up by a fixed key. Clear cache shows a wait view
 * and sends a server request, and a successful reply reloads that item from the config. A
 * preference flag for a received feedback reply controls a marker icon, which is cleared when the
 * feedback screen is opened.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.env.UserUnitConfig;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpMethod;
import com.unicom.wopluslife.http.HttpRequestParam;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.http.HttpStatus;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.PreferenceUtil;
import com.unicom.wopluslife.widget.user.PrefUserItemView;
import com.unicom.wopluslife.widget.user.PrefWithCheckboxUserItemView;

import org.json.JSONObject;

/**
 * The activity listens both for item clicks and for the clear-cache HTTP reply.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, HttpListener {
    @ViewId(R.id.top_bar_left_btn)
    private ImageView mTopBarBackBtn;
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;

    /**
     * The push item gets its unit from the config, but this activity attaches no click listener to
     * it.
     */
    @ViewId(R.id.setting_push_item)
    private PrefWithCheckboxUserItemView mPushUnit;

    @ViewId(R.id.setting_clear_cache)
    private PrefUserItemView mClearCacheUnit;

    @ViewId(R.id.setting_about)
    private PrefUserItemView mAboutUnit;

    @ViewId(R.id.setting_feedback)
    private PrefUserItemView mFeedbackUnit;

    /**
     * Marker shown while the "received_feedback_reply" preference is true.
     */
    @ViewId(R.id.feedback_reply_flag)
    private ImageView mFeedbackReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binds the @ViewId fields; every init step below depends on them.
        Injector.inject(this, this);
        initTopBar();
        initContent(this);
        // The flag is read only here, so a reply that arrives while the screen is open shows on
        // the next creation.
        checkFeedbackReply();
    }

    private void initContent(Context context) {
        UserUnitConfig uuc = UserUnitConfig.getInstance();
        // Each item is bound to the config entry with the matching key. The three clickable items
        // route to onClick through this activity.
        mPushUnit.setUnit(uuc.getUnit("setting_push"));
        mClearCacheUnit.setUnit(uuc.getUnit("setting_clear_cache"));
        mClearCacheUnit.setOnClickListener(this);
        mAboutUnit.setUnit(uuc.getUnit("setting_about"));
        mAboutUnit.setOnClickListener(this);
        mFeedbackUnit.setUnit(uuc.getUnit("setting_feedback"));
        mFeedbackUnit.setOnClickListener(this);
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);
    }

    private void checkFeedbackReply() {
        // A missing preference counts as no reply, which hides the marker.
        boolean hasReply = PreferenceUtil.getBoolean("received_feedback_reply", false);
        if(hasReply) {
            mFeedbackReply.setVisibility(View.VISIBLE);
        } else {
            mFeedbackReply.setVisibility(View.GONE);
        }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_clear_cache:
                Logger.d(this, "setting_clear_cache");
                // The wait view is shown before the request so the user sees the clear running.
                // The reply comes back to onSuccess.
                showWaitView(this, getString(R.string.clear_cache_now));
                HttpAsyncClient.getInstance().request(new HttpRequestParam(getContext(), HttpMethod.CLEAR_CACHE_DATA, new JSONObject(),
                        false, this));
                break;

            case R.id.setting_about:
                Logger.d(this, "setting_about");
                Intent i = new Intent(this, AboutActivity.class);
                startActivity(i);
                break;

            case R.id.setting_feedback:
                // Clears the stored flag so checkFeedbackReply hides the marker next time. The
                // marker is also hidden at once.
                if (PreferenceUtil.getBoolean("received_feedback_reply", false)) {
                    PreferenceUtil.putBoolean("received_feedback_reply", false);
                }

                mFeedbackReply.setVisibility(View.GONE);
                FeedbackAgent fb = new FeedbackAgent(this);
                // Syncs the feedback conversation before its screen is opened.
                fb.sync();
                fb.startFeedbackActivity();
                Logger.d(this, "setting_feedback startFeedbackActivity");
                break;

            case R.id.top_bar_left_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        // Only a CLEAR_CACHE_DATA reply with SUCCESS status is acted on; any other reply reaching
        // this listener is ignored.
        if(responseData != null && HttpMethod.CLEAR_CACHE_DATA == responseData.getMethod() &&
                HttpStatus.SUCCESS == responseData.getStatus()) {
            UserUnitConfig uuc = UserUnitConfig.getInstance();
            // The unit is read again from the config so the item reflects the state after
            // clearing.
            mClearCacheUnit.setUnit(uuc.getUnit("setting_clear_cache"));
        }
    }

    /**
     * Failures, timeouts and progress are ignored for every request from this screen.
     */
    @Override
    public void onFail(HttpResponseData responseData) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {

    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }
}
