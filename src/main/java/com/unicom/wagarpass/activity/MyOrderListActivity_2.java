/*
 * Shows a three-tab order list (all, unpaid, paid). Each tab is a MultiTabFragment that sends the
 * same order-list request with a status filter of -1, 0 or 1. onCreate sets up the top bar and tab
 * labels, sizes an underline image to a third of the screen width less 40 pixels, and builds a
 * ViewPager over the three fragments. Swiping moves the underline continuously in onPageScrolled,
 * while tapping a label jumps it in tabClickScroll. Both paths end in resetTabTextViewColor, which
 * records mCurrentPageIndex, the base page that onPageScrolled reads to choose its formula.
 */
package com.unicom.wagarpass.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.unicom.wagarpass.utils.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Order List Page
 */
public class MyOrderListActivity_2 extends FragmentActivity implements
		View.OnClickListener {

	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;
	@ViewId(R.id.id_iv_tabline)
	private ImageView mTabLine;
	@ViewId(R.id.id_tv_all)
	private TextView mAllOrders;
	@ViewId(R.id.id_tv_payed)
	private TextView mPayedOrders;
	@ViewId(R.id.id_tv_unpayed)
	private TextView mUnPayedOrders;
	@ViewId(R.id.no_item_icon)
	private ImageView mNoOrder;

	private int payType; // 支付类型

	// 屏幕宽度的三分之一
	private int mScreen1_3;
	// 当前页码
	private int mCurrentPageIndex;
	@ViewId(R.id.order_viewpager)
	private ViewPager mViewPager;

	private FragmentPagerAdapter fragmentPagerAdapter;

	private List<Fragment> fragmentList;

	private int removeItemIdx = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list_2);
		Injector.inject(this, this);
		// initTopBar and every later step read the @ViewId fields, so they come after
		// Injector.inject.
		initTopBar();
		ActivityManager.getInstance().popActivity(this);
		initTabLine();
		initTabView();
		// Called last, so the pager already has its adapter when setCurrentItem(0) runs. It also
		// highlights the first label and starts mCurrentPageIndex at 0.
		resetTabTextViewColor(0);
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(this.getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
		
		initTabTopView();
	}

	private void initTabLine() {
		// 获取屏幕分辨率
		mTabLine = (ImageView) findViewById(R.id.id_iv_tabline);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Per-tab underline width and the step between tabs. For a 1080-pixel screen, integer
		// division gives (1080 - 40) / 3 = 346.
		mScreen1_3 = (outMetrics.widthPixels - 40) / 3;
		ViewGroup.LayoutParams lp = mTabLine.getLayoutParams();
		lp.width = mScreen1_3;
		mTabLine.setLayoutParams(lp);
	}

	private void initTabView() {
		// With three pages, a limit of 2 keeps every page within reach of the current one, so all
		// three fragments stay alive.
		mViewPager.setOffscreenPageLimit(2); // 设置多余缓存页面数

		fragmentList = new ArrayList<Fragment>();

		// List order fixes the tab mapping: page 0 passes -1, page 1 passes 0 and page 2 passes 1.
		// This matches the labels in initTabTopView and the positions in onClick.
		MultiTabFragment AllTab = new MultiTabFragment(this,
				HttpMethod.GET_ORDERS_LIST_DATA, -1);
		MultiTabFragment UnPayedTab = new MultiTabFragment(this,
				HttpMethod.GET_ORDERS_LIST_DATA, 0);
		MultiTabFragment PayedTab = new MultiTabFragment(this,
				HttpMethod.GET_ORDERS_LIST_DATA, 1);

		fragmentList.add(AllTab);
		fragmentList.add(UnPayedTab);
		fragmentList.add(PayedTab);

		fragmentPagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				MultiTabFragment f = (MultiTabFragment) super
						.instantiateItem(container, position);
				return f;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager treat every page as changed on
				// notifyDataSetChanged, so it re-instantiates them rather than keeping them.
				return POSITION_NONE;
			}
		};
		mViewPager.setAdapter(fragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				resetTabTextViewColor(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffSet,
					int positionOffSetPx) {
				Log.e("TAG", position + "," + positionOffSet + ","
						+ positionOffSetPx);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
				// Only moves between neighbouring pages are handled, and any other pair leaves the
				// margin unchanged. With mScreen1_3 = 346, leaving page 0 at offset 0.5 gives 0.5
				// * 346 + 0 = 173. Returning from page 1 to 0 at offset 0.5 gives (0.5 - 1) * 346
				// + 346 = 173, so both directions meet at the same point.
				if (mCurrentPageIndex == 0 && position == 0) { // 0->1
					lp.leftMargin = (int) (positionOffSet * mScreen1_3 + mCurrentPageIndex
							* mScreen1_3);
				} else if (mCurrentPageIndex == 1 && position == 0) { // 1->0
					lp.leftMargin = (int) ((positionOffSet - 1) * mScreen1_3 + mCurrentPageIndex
							* mScreen1_3);
				} else if (mCurrentPageIndex == 1 && position == 1) { // 1->2
					lp.leftMargin = (int) (positionOffSet * mScreen1_3 + mCurrentPageIndex
							* mScreen1_3);
				} else if (mCurrentPageIndex == 2 && position == 1) { // 2->1
					lp.leftMargin = (int) ((positionOffSet - 1) * mScreen1_3 + mCurrentPageIndex
							* mScreen1_3);
				}
				mTabLine.setLayoutParams(lp);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setCurrentItem(0); // 设置viewpager的初始页面
	}

	/**
	 * 初始化顶部标签
	 */
	private void initTabTopView() {
		mAllOrders.setText("全部");
		mAllOrders.setOnClickListener(this);
		mUnPayedOrders.setText("未支付");
		mUnPayedOrders.setOnClickListener(this);
		mPayedOrders.setText("已支付");
		mPayedOrders.setOnClickListener(this);
	}

	protected void resetTabTextViewColor(int position) {
		mAllOrders.setTextColor(Color.BLACK);
		mUnPayedOrders.setTextColor(Color.BLACK);
		mPayedOrders.setTextColor(Color.BLACK);
		switch (position) {
		case 0:
			mAllOrders.setTextColor(getResources().getColor(R.color.orange));
			break;
		case 1:
			mUnPayedOrders.setTextColor(getResources().getColor(R.color.orange));
			break;
		case 2:
			mPayedOrders.setTextColor(getResources().getColor(R.color.orange));
			break;
		}
		// setCurrentItem lets a label tap move the pager. mCurrentPageIndex then becomes the base
		// that onPageScrolled measures from.
		mViewPager.setCurrentItem(position);
		mCurrentPageIndex = position;
	}

	/**
	 * 选择某个标签处理
	 * 
	 * @param position
	 */
	private void tabClickScroll(int position) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
		// Jumps the underline straight to the tab's start without the gradual motion. For example,
		// position 2 with mScreen1_3 = 346 gives a margin of 692.
		lp.leftMargin = position * mScreen1_3;
		mTabLine.setLayoutParams(lp);
		resetTabTextViewColor(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_tv_all:
			tabClickScroll(0); // 确保点击后的切换效果
			break;
		case R.id.id_tv_unpayed:
			tabClickScroll(1);
			break;
		case R.id.id_tv_payed:
			tabClickScroll(2);
			break;
		case R.id.top_bar_left_btn:
			ActivityManager.getInstance().popActivity(this);
			finish();
			break;
		}
	}
}
