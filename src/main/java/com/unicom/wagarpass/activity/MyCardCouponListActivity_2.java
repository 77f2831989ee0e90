/*
 * Shows the user's coupons in three swipeable pages. Each page is a MultiTabFragment that loads
 * GET_USER_COUPONS_LIST_DATA with type 0, 1 or 2, under a row of three tab labels and a sliding
 * underline. onCreate binds the annotated views first, then sets up the top bar and labels, sizes
 * the tab bar and underline from the screen width, and builds the pager. Tab clicks and page
 * swipes both end in resetTabTextViewColor, which highlights one label, moves the pager and
 * records mCurrentPageIndex. onPageScrolled reads that index and mScreen1_3 to place the underline
 * while a page is dragged.
 */
package com.unicom.wagarpass.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.fragment.MultiTabFragment;
import com.unicom.wagarpass.http.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class MyCardCouponListActivity_2 extends FragmentActivity implements View.OnClickListener {

    /**
     * These view fields are filled by Injector.inject from the ids in their annotations, so they
     * stay null until onCreate has called it.
     */
    @ViewId(R.id.top_bar_left_btn)
    private TextView     mTopBarBackBtn;

    @ViewId(R.id.top_bar_title)
    private TextView     mTopBarTitle;


    @ViewId(R.id.top_bar_right_img)
    private ImageView    mTopBarRightIcon;

    @ViewId(R.id.coupon_top_bar)
    private LinearLayout mTopBar;
    @ViewId(R.id.top_bar_right_text)
    private TextView     mTopBarCityChose;

    @ViewId(R.id.id_tv_all)
    private TextView mTitleUnUsed;
    @ViewId(R.id.id_tv_unpayed)
    private TextView mTitleUsed;
    @ViewId(R.id.id_tv_payed)
    private TextView mTitleExpired;

    // 底部导航线
    @ViewId(R.id.id_iv_tabline)
    private ImageView mTabLine;

    // ViewPager
    @ViewId(R.id.coupon_viewpager)
    private ViewPager mViewPager;

    /**
     * Holds the three fragments in tab order, so a list index is both the pager position and the
     * coupon type passed to the fragment.
     */
    private List<Fragment> fragmentList;

    /**
     * Reads fragmentList on every getCount and getItem call, so the list must be filled before the
     * adapter is set on the pager.
     */
    private FragmentPagerAdapter fragmentPagerAdapter;

    // 导航视图1/3宽度[ps:获取屏幕分辨率可通过DisplayMetrics方式]
    private int mScreen1_3;

    // 记录当前页面下标
    private int mCurrentPageIndex;


    /**
     * The order of steps matters: inject must run before the init methods, which dereference the
     * bound views, and initTabLine must run before any scroll callback, since it sets mScreen1_3.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card_coupon_list_2);
        // Binds every @ViewId field of this activity; all init calls below rely on it.
        Injector.inject(this, this);
        // 初始化标题栏
        initTopBar();
        // 初始化tab线
        initTabLine();
        // 初始化ViewPager
        initTabView();

        // Highlights the first label and sets mCurrentPageIndex to 0, so label, underline and
        // pager all agree on the starting page.
        resetTabTextViewColor(0);
    }



    /**
     * Wires the back button to onClick, takes the title from the activity label, hides both
     * right-side items, then sets up the three tab labels.
     */
    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);

        initTabTopView();
    }

    /**
     * 底部导航线
     */
    private void initTabLine() {
        // 获取屏幕解析度
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int screenW = outMetrics.widthPixels;
        int screenH = outMetrics.heightPixels;

        int topBarWidth = mTopBar.getMeasuredWidth();

        // The tab bar is made as wide as the screen less 10 px on each side. For example, a 1080
        // px wide screen gives 1060 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.width = screenW - 20;
        lp.leftMargin = 10;
        lp.topMargin = 10;
        lp.bottomMargin = 5;

        mTopBar.setLayoutParams(lp);

        // 设置底部导航线为屏幕的1/3
        mScreen1_3 = (screenW - 20) / 3;

        // Sets the underline to one third of the tab bar width, with integer division dropping any
        // remainder. For example, 1060 / 3 gives 353 px.
        ViewGroup.LayoutParams lp1 = mTabLine.getLayoutParams();
        lp1.width = mScreen1_3;
        mTabLine.setLayoutParams(lp1);
    }

    /**
     * 初始化ViewPager
     */
    private void initTabView() {
        // 预加载2个额外页面
        mViewPager.setOffscreenPageLimit(2);

        // Three fragments share the same request method and differ only by type: 0 unused, 1 used,
        // 2 expired.
        fragmentList = new ArrayList<Fragment>();

        //三个type表示未使用的优惠券，已经使用的优惠券，已过期的优惠券
        MultiTabFragment UnUsedTab = new MultiTabFragment(this, HttpMethod.GET_USER_COUPONS_LIST_DATA,0);
        MultiTabFragment UsedTab = new MultiTabFragment(this, HttpMethod.GET_USER_COUPONS_LIST_DATA, 1);
        MultiTabFragment ExpiredTab = new MultiTabFragment(this, HttpMethod.GET_USER_COUPONS_LIST_DATA, 2);


        fragmentList.add(UnUsedTab);
        fragmentList.add(UsedTab);
        fragmentList.add(ExpiredTab);
        // getCount and getItem read straight from fragmentList. instantiateItem casts the result
        // to MultiTabFragment, so every item must be of that type or the cast throws.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return fragmentList.get(arg0);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MultiTabFragment f = (MultiTabFragment) super.instantiateItem(container, position);
                return f;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager treat every page as gone whenever
                // notifyDataSetChanged is called, so it rebuilds all pages instead of reusing
                // them.
                return PagerAdapter.POSITION_NONE;
            }

        };

        // The adapter must be attached before the page-change listener and setCurrentItem are
        // used.
        mViewPager.setAdapter(fragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 页面切换监听
            @Override
            public void onPageSelected(int position) {
                // 页面切换时改变TextView的颜色
                resetTabTextViewColor(position);
            }

            // 页面滚动监听
            @Override
            public void onPageScrolled(int position, float positionOffSet, int positionOffSetPx) {
                // 实现底部导航线随着页面滚动
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();

                // 开始位置 >> mCurrentPageIndex * mScreen1_3
                if (mCurrentPageIndex == 0 && position == 0) {
                    // Dragging from page 0 toward page 1: the margin grows from 0 by offset times
                    // a third. For example, an offset of 0.5 with a third of 353 gives 176 px.
                    lp.leftMargin = (int) (positionOffSet * mScreen1_3 + mCurrentPageIndex * (mScreen1_3));
                } else if (mCurrentPageIndex == 1 && position == 0) {
                    // Dragging from page 1 back toward 0: the pager reports position 0 with an
                    // offset falling from 1. For example, an offset of 0.25 gives (0.25 - 1) * 353
                    // + 353 = 88 px.
                    lp.leftMargin = (int) ((positionOffSet - 1) * mScreen1_3 + mCurrentPageIndex * (mScreen1_3));
                } else if (mCurrentPageIndex == 1 && position == 1) {
                    // Dragging from page 1 toward page 2: the margin starts at 353 and adds the
                    // offset share. For example, an offset of 0.5 gives 529 px.
                    lp.leftMargin = (int) (positionOffSet * mScreen1_3 + mCurrentPageIndex * (mScreen1_3));
                } else if (mCurrentPageIndex == 2 && position == 1) {
                    // Dragging from page 2 back toward page 1, the mirror of the page 1 to 0 case.
                    // Any other pair of index and position leaves the margin unchanged.
                    lp.leftMargin = (int) ((positionOffSet - 1) * mScreen1_3+ mCurrentPageIndex * (mScreen1_3));
                }
                mTabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first page, matching the resetTabTextViewColor(0) call in onCreate.
        mViewPager.setCurrentItem(0);
    }

    /**
     * The label texts are set here in code. Each label routes its clicks to onClick, which tells
     * them apart by view id.
     */
    private void initTabTopView(){
        mTitleUnUsed.setText("未使用");
        mTitleUnUsed.setOnClickListener(this);

        mTitleUsed.setText("已使用");
        mTitleUsed.setOnClickListener(this);

        mTitleExpired.setText("已过期");
        mTitleExpired.setOnClickListener(this);


    }

    /**
     * 页面切换时，切换tab标签字体颜色
     * @param position  当前页面下标
     */
    protected void resetTabTextViewColor(int position) {
        // Every label is reset to black first, so exactly one label is orange after the switch;
        // positions other than 0 to 2 leave all three black.
        mTitleUnUsed.setTextColor(Color.BLACK);
        mTitleUsed.setTextColor(Color.BLACK);
        mTitleExpired.setTextColor(Color.BLACK);

        switch (position) {
            case 0:
                mTitleUnUsed.setTextColor(getResources().getColor(R.color.orange));
                break;
            case 1:
                mTitleUsed.setTextColor(getResources().getColor(R.color.orange));
                break;
            case 2:
                mTitleExpired.setTextColor(getResources().getColor(R.color.orange));
                break;
        }
        // Also runs when called from onPageSelected; the pager is already on that page then, so
        // this only matters for tab clicks.
        mViewPager.setCurrentItem(position);
        // Recorded last. onPageScrolled treats it as the page a drag starts from.
        mCurrentPageIndex = position;
    }

    /**
     * tab点击滚动到指定位置
     * @param position  点击的tab标签下标
     */
    private void tabClickScroll(int position) {
        // Jumps the underline straight to position times a third. For example, tab 2 gives 2 * 353
        // = 706 px. The pager animation that follows then fires onPageScrolled as well.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();

        lp.leftMargin = mScreen1_3 * position;

        mTabLine.setLayoutParams(lp);

        // 改变字体颜色
        resetTabTextViewColor(position);
    }


    @Override
    public void onClick(View v) {
        // The label ids map to page indexes 0, 1 and 2 in label order, and the back button closes
        // the screen; any other id is ignored.
        switch (v.getId()) {
            case R.id.id_tv_all:
                tabClickScroll(0);
                break;

            case R.id.id_tv_unpayed:
                tabClickScroll(1);
                break;

            case R.id.id_tv_payed:
                tabClickScroll(2);
                break;

            case R.id.top_bar_left_btn:
                finish();
                break;
        }
    }
}
