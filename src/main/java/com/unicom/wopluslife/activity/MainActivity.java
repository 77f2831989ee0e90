/*
 * Hosts the app's four main tabs in a TabHost and keeps a RadioGroup of four buttons in step with
 * it. onCreate injects the annotated views, registers the activity with ActivityManager and builds
 * the tabs. It then starts the Umeng push agent and turns push on or off from the stored setting.
 * The starting tab comes from an int intent extra; onCheckedChanged turns a radio click into a tab
 * index, and setCheckedState does the reverse at startup. Tab indexes 0 to 3 must agree across the
 * addTab order, setCheckedState and onCheckedChanged.
 */
package com.unicom.wopluslife.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.umeng.message.PushAgent;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.env.UserUnitConfig;
import com.unicom.wopluslife.utils.ActivityManager;
import com.unicom.wopluslife.widget.user.PrefWithCheckboxUserUnit;

public class MainActivity extends TabActivity implements
        RadioGroup.OnCheckedChangeListener {

    @ViewId(R.id.main_tab_group)
    private RadioGroup mTabRadioGroup;

    @ViewId(R.id.tab_home_btn)
    private RadioButton mTabHomeBtn;

    @ViewId(R.id.tab_activity_btn)
    private RadioButton mTabActivityBtn;

    @ViewId(R.id.tab_discovery_btn)
    private RadioButton mTabDiscoveryBtn;

    @ViewId(R.id.tab_me_btn)
    private RadioButton mTabMeBtn;

    private TabHost mTabhost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Injection has to run before initTabWidget, which uses mTabRadioGroup and the four
        // buttons; without it those fields would still be null.
        Injector.inject(this, this);
        ActivityManager.getInstance().pushActivity(this);

        initTabWidget();

        // 友盟推送接口 应用启动
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // onAppStart runs before checkPushService, so the agent is started on each creation
        // whatever the push setting is.
        mPushAgent.onAppStart();

        // 通过设置信息设置启动推送服务
        checkPushService();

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

    /*
     * 初始化TabWidget
     */
    private void initTabWidget() {

        // Tabs are added in the order home, activities, discovery, me, which fixes their indexes
        // at 0 to 3; the indicator text just repeats the index.
        mTabhost = getTabHost();
        mTabhost.addTab(mTabhost.newTabSpec("tab1").setIndicator("0")
                .setContent(new Intent(this, TabHomeActivity.class)));
        mTabhost.addTab(mTabhost.newTabSpec("tab2").setIndicator("1")
                .setContent(new Intent(this, TabActivitiesActivity.class)));
        mTabhost.addTab(mTabhost.newTabSpec("tab3").setIndicator("2")
                .setContent(new Intent(this, TabDiscoveryActivity.class)));
        mTabhost.addTab(mTabhost.newTabSpec("tab4").setIndicator("3")
                .setContent(new Intent(this, TabMeActivity.class)));

        // The listener is set before setCheckedState runs below, so checking a button there also
        // goes through onCheckedChanged and selects the same tab again.
        mTabRadioGroup.setOnCheckedChangeListener(this);

        // 获取从别的启动页跳过来的位置
        int index = this.getIntent().getIntExtra("intent_extra_main_tab_index",
                0);
        // Out-of-range values fall back to the home tab: an extra of 5 or -1 gives index 0, and a
        // missing extra gives 0 through the default.
        if (index > 3 || index < 0) {
            index = 0;
        }

        mTabhost.setCurrentTab(index);
        setCheckedState(index);
    }

    /**
     * 设置选中状态
     * 
     * @param index
     *            根据index确定按钮是否被选中
     */
    private void setCheckedState(int index) {
        // All four buttons are cleared first so that only the button for index ends up checked.
        mTabHomeBtn.setChecked(false);
        mTabActivityBtn.setChecked(false);
        mTabDiscoveryBtn.setChecked(false);
        mTabMeBtn.setChecked(false);
        // This is the same clamp as in initTabWidget, so any int maps to a button; for example 7
        // checks home.
        if (index > 3 || index < 0) {
            index = 0;
        }

        switch (index) {
        case 0:
            mTabHomeBtn.setChecked(true);
            break;
        case 1:
            mTabActivityBtn.setChecked(true);
            break;
        case 2:
            mTabDiscoveryBtn.setChecked(true);
            break;
        case 3:
            mTabMeBtn.setChecked(true);
            break;
        default:
            break;
        }
    }

    /**
     * Reads the boolean of the setting_push unit, which must be a PrefWithCheckboxUserUnit or the
     * cast throws, then enables the push agent when it is true and disables it otherwise.
     */
    protected void checkPushService() {
        PrefWithCheckboxUserUnit unit = (PrefWithCheckboxUserUnit) UserUnitConfig
                .getInstance().getUnit("setting_push");
        if (unit.getValue()) {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.enable();
        } else {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.disable();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Maps each tab button id to the tab index used in initTabWidget; ids of other views are
        // ignored.
        switch (checkedId) {
        case R.id.tab_home_btn:
            mTabhost.setCurrentTab(0);
            break;
        case R.id.tab_activity_btn:
            mTabhost.setCurrentTab(1);
            break;
        case R.id.tab_discovery_btn:
            mTabhost.setCurrentTab(2);
            break;
        case R.id.tab_me_btn:
            mTabhost.setCurrentTab(3);
            break;
        default:
            break;
        }
    }
}
