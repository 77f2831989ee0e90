/*
 * Fragment for the home tab in the logged-in state. onCreateView inflates the home layout without
 * attaching it and passes the root view to initView before returning it. The fields annotated with
 * ViewId pair widgets of the top bar, banner, indicator, service grids and user info with layout
 * ids. The other fields hold adapters, a global layout listener with its flag, user-profile views,
 * a login flag and the shared image loader.
 */
package com.unicom.wagarpass.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.ActivityAdapter;
import com.unicom.wagarpass.adapter.ImagePagerAdapter;
import com.unicom.wagarpass.adapter.LifeServiceGridViewAdapter;
import com.unicom.wagarpass.adapter.TabHomeFunctionGridViewAdapter;
import com.unicom.wagarpass.adapter.TabHomeWalfareGridViewAdapter;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.widget.HorizontalScrollViewPager;
import com.unicom.wagarpass.widget.MyGridView;
import com.unicom.wagarpass.widget.SAsyncCircleImageView;
import com.unicom.wagarpass.widget.ScrollIndicatorView;
import com.unicom.wagarpass.widget.user.PrefUserItemView;

/**
 * 登录的Home Fragment.
 */
public class TabHomeLoginFragment extends Fragment {
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChoose;

    /**
     * linearlayout.
     */
    @ViewId(R.id.city_select_layout)
    private LinearLayout mCityChooseLayout;

    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;

    @ViewId(R.id.ll_tab_home_login_view)
    private LinearLayout ll_tab_home_login_view;

    /**
     * 未登录布局（登录状态及跳转登录界面按钮.
     */
    @ViewId(R.id.btn_tab_home_login)
    private Button btn_tab_home_login;
    @ViewId(R.id.btn_tab_home_register)
    private Button btn_tab_home_register;

    @ViewId(R.id.auto_scroll_view_layout)
    private RelativeLayout mAutoScrollViewLayout;

    /**
     * 自动滚动设置.
     */
    @ViewId(R.id.auto_scroll_view)
    private HorizontalScrollViewPager mAutoScrollView;

    @ViewId(R.id.tab_home_user_photo_view)
    private SAsyncCircleImageView mTabHomeUserPhoto;

    @ViewId(R.id.service_flow_grid_view)
    private MyGridView service_flow_grid_view;

    /**
     * 本地服务.
     */
    @ViewId(R.id.service_local_grid_view)
    private MyGridView service_local_grid_view;

    @ViewId(R.id.service_welfare_grid_view)
    private MyGridView service_welfare_grid_view;

    /**
     * 用于自动滚动图片示意.
     */
    @ViewId(R.id.scroll_indicator_view)
    private ScrollIndicatorView mIndicatorView = null;

    /**
     * 用于自动滚动图片
     */
    private ImagePagerAdapter mBannerAdapter = null;

    @ViewId(R.id.service_life_grid_view)
    private MyGridView mServiceLifeGridView;

    /**
     * 最新活动
     */

    private ActivityAdapter mHotActivitiesAdapter = null;

    /**
     * 全局Layout监听
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGridLayoutListener = null;
    /**
     * 判断 gridview 是否 被layout
     */
    private boolean onGridViewHasLayout = false;

    private TabHomeFunctionGridViewAdapter mTabHomeFunctionGridViewAdapter = null;

    private TabHomeWalfareGridViewAdapter mTabHomeWalfareGridViewAdapter = null;

    private LifeServiceGridViewAdapter mLifeServiceGridViewAdapter = null;

    private SAsyncCircleImageView mUserPhoto;
    private TextView mSecurityLevel;
    private TextView mRealNameIsAuth;
    private TextView mMobile;
    private TextView mNickName;

    private Context context;
    private boolean isLogin = false;
    /**
     * getInstance returns the process-wide singleton, the same loader the coupon adapter uses.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    @ViewId(R.id.tab_home_local_service)
    private PrefUserItemView tab_home_local_service;

    @ViewId(R.id.tab_home_life_service)
    private PrefUserItemView tab_home_life_service;

    @ViewId(R.id.layout_user_info)
    private RelativeLayout layout_user_info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container lets the root's layout parameters resolve against it, while false
        // leaves the fragment manager to add the returned view.
        View mainView = inflater.inflate(R.layout.activity_tab_login_home, container, false);
        initView(mainView);
        return mainView;
    }

    /**
     * Called from onCreateView right after inflation, before the view is attached to a window.
     */
    public void initView(View view) {

    }

}
