package com.unicom.wopluslife.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.game.UMGameAgent;
import com.umeng.message.PushAgent;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.env.WoPlusLifeApplication;
import com.unicom.wopluslife.listener.NavigationBarListener;
import com.unicom.wopluslife.utils.Toaster;
import com.unicom.wopluslife.widget.RefreshView;

/**
 * Base for activities: statistics and push start-up, back key handling, and a loading view over
 * the window.
 */
public class BaseActivity extends Activity implements NavigationBarListener {
    private boolean isDoubleClickToExit = false;// If double press back to exit app or finish directly.
    private RefreshView mRefreshView = null;// Loading dialog for network waiting.
    private long lastBackPressedTime = 0L;// For double press back to exit.

    /**
     * protected : onCreate
     * Describe : onCreate Packaged for umeng statistics.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Umeng Game .Activate statistics.
        UMGameAgent.init(this);
        // Push notifications, statistics function is turned on. Open the push sdk.
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * protected : onResume
     * Describe : onResume Packaged for umeng statistics.
     */
    @Override
    protected void onResume() {
        // Volume keys adjust the media stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onResume();
        // Umeng statistics.
        UMGameAgent.onResume(this);
    }
    /**
     * protected : onPause
     * Describe : onPause Packaged for umeng statistics.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Umeng Game .Activate statistics.
        UMGameAgent.onPause(this);
    }
    /**
     * public : onKeyDown
     * Describe : Back key either finishes the activity or, when double press to exit is enabled,
     * * closes the app on a second press within five seconds.
     * * Volume keys are passed on to the system.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true so the system default handling never runs; volume keys return false to
        // reach the system, and every other key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDoubleClickToExit) {
                // A second back press within 5000 ms closes the whole app; the first only records
                // the time and shows a hint.
                if ((System.currentTimeMillis() - lastBackPressedTime) < 5000) {
                    WoPlusLifeApplication.closeApp(this);
                } else {
                    lastBackPressedTime = System.currentTimeMillis();
                    Toaster.toastLong(this, this.getString(R.string.exit_app));
                }
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }

        return true;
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
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * protected : OnActionBarButtonClick
     * Describe : Empty hook, which responds to topbar button clicks.
     * * Override by subclasses; invoked from OnNavigationButtonClick,
     * * passing the clicked button by navigationButton param.
     */
    protected void OnActionBarButtonClick(int navigationButton) {
    }

    @Override
    public void OnNavigationButtonClick(int navigationButton) {
        OnActionBarButtonClick(navigationButton);
    }
    /**
     * public : getContext
     * Describe : returns this activity as context.
     */
    public Context getContext() {
        return this;
    }

    /**
     * protected : addViewInWindowTop
     * Describe : add view on top of the window's decor view.
     */
    protected void addViewInWindowTop(View view) {
        View decorView = this.getWindow().getDecorView();
        // Views are added straight onto the decor view, above the content layout.
        if (decorView instanceof ViewGroup) ((ViewGroup) decorView).addView(view);
    }

    /**
     * protected : removeViewInWindowTop
     * Describe : hide view and remove it from the window's decor view.
     */
    protected void removeViewInWindowTop(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
            View decorView = this.getWindow().getDecorView();
            if (decorView instanceof ViewGroup) ((ViewGroup) decorView).removeView(view);
        }
    }

    /**
     * private : initWaitView
     * Describe : init network refresh view by parameter context.
     */
    private void initWaitView(Context context) {
        // Created lazily once per showing; hideWaitView drops it, so the next show creates a fresh
        // one.
        if (mRefreshView == null) {
            mRefreshView = new RefreshView(context);
            mRefreshView.setVisibility(View.GONE);
            this.addViewInWindowTop(mRefreshView);
        }
    }

    /**
     * protected : showWaitView
     * Describe : show network waiting view by parameter context and text.
     */
    protected void showWaitView(Context context, String text) {
        initWaitView(context);
        // Empty or null text shows the default message.
        if (mRefreshView != null)
            if(TextUtils.isEmpty(text)) {
                mRefreshView.show();
            }else {
                mRefreshView.show(text);
            }
    }

    /**
     * protected : hideWaitView
     * Describe : hide network waiting view.
     */
    protected void hideWaitView(Context context) {
        // Calling hide with no view shown creates one only to remove it again right away.
        initWaitView(context);
        if (mRefreshView != null) {
            mRefreshView.dismiss();
            removeViewInWindowTop(mRefreshView);
            mRefreshView = null;
        }
    }
}
