/*
 * Shows two swipeable tabs, each an AppTabFragment that loads a different app list request, under
 * a top bar with an underline image that tracks the selected tab. onCreate injects the views, sets
 * up the top bar and builds the pager; the underline's width is set later, in a posted Runnable
 * that runs once layout has happened. Tab clicks and page swipes both end in
 * resetTabTextViewColor, which highlights the chosen label, moves the pager and records
 * mCurrentPageIndex. onPageScrolled reads that index to place the underline while a swipe is in
 * progress.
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
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.fragment.AppTabFragment;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.utils.ActivityManager;

import java.util.ArrayList;
import java.util.List;

public class MyAppActivity extends FragmentActivity implements View.OnClickListener {

	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;
	@ViewId(R.id.app_top_bar)
	private LinearLayout mTopBar;
	@ViewId(R.id.my_apps_list)
	private TextView mMyAppList;
	@ViewId(R.id.hot_apps_list)
	private TextView mHotAppList;
	@ViewId(R.id.id_iv_tabline)
	private ImageView mTabLine;
	@ViewId(R.id.app_viewpager)
	private ViewPager mViewPager;
	@ViewId(R.id.app_list_title_view)
	private LinearLayout mAppListTitleView;

	/**
	 * Half of the top bar's width once 30px margins are taken from each side; for example, a
	 * 1080px screen gives (1080 - 60) / 2 = 510. It stays 0 until initTabLine runs after the first
	 * layout.
	 */
	private int mScreen1_2;// 1/2屏幕宽
	/**
	 * Set only by resetTabTextViewColor; onPageScrolled uses it to tell which page a swipe started
	 * from.
	 */
	private int mCurrentPageIndex;// 当前页面索引
	private List<Fragment> fragmentList;
	private FragmentPagerAdapter fragmentPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_app_list);

		// Injector fills the @ViewId fields, so it must run before initTopBar and initTabView,
		// which use them.
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		initTopBar();

		ActivityManager.getInstance().pushActivity(MyAppActivity.this);

		initTabView();
		// Colours the first tab label and sets mCurrentPageIndex to 0 at start-up.
		resetTabTextViewColor(0);
	}

	/**
	 * Narrows the top bar to the screen width minus 60px, with a 30px left margin, and sizes the
	 * underline to half of that so it spans exactly one tab.
	 */
	private void initTabLine() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// 定义一个DisplayMetrics 对象
		DisplayMetrics outMetrics = new DisplayMetrics();
		// 给DisplayMetrics对象赋值
		display.getMetrics(outMetrics);

		int screenWidth = outMetrics.widthPixels;
		int screenHeight = outMetrics.heightPixels;
		int barWidth = mTopBar.getMeasuredWidth();

		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LP.width = screenWidth - 60;
		LP.leftMargin = 30;
		LP.topMargin = 10;
		LP.bottomMargin = 5;
		mTopBar.setLayoutParams(LP);

		mScreen1_2 = (screenWidth - 60) / 2;

		ViewGroup.LayoutParams lp = mTabLine.getLayoutParams();
		lp.width = mScreen1_2;
		mTabLine.setLayoutParams(lp);
	}

	private void initTabView() {
		mMyAppList.setOnClickListener(this);
		mHotAppList.setOnClickListener(this);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// rebuild the other list.
		mViewPager.setOffscreenPageLimit(2);
		fragmentList = new ArrayList<Fragment>();

		// Each tab fragment gets its own request method and its position in the pager.
		AppTabFragment MyAppTab = new AppTabFragment(this,
				HttpMethod.SAFE_CENTER_MY_APP_LIST_DATA, 0);
		AppTabFragment HotAppTab = new AppTabFragment(this,
				HttpMethod.SAFE_CENTER_HOT_APP_LIST_DATA, 1);

		fragmentList.add(MyAppTab);
		fragmentList.add(HotAppTab);

		// Serves the fixed fragmentList; returning POSITION_NONE from getItemPosition makes the
		// pager treat every item as changed whenever the adapter is notified.
		fragmentPagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {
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

				AppTabFragment f = (AppTabFragment) super.instantiateItem(
						container, position);
				return f;
			}

			@Override
			public int getItemPosition(Object object) {
				return PagerAdapter.POSITION_NONE;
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
				LinearLayout.LayoutParams lp1= (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
				/**
				 * 利用currentIndex(当前所在页面)和position(下一个页面)以及offset来
				 * 设置mTabLine的左边距
				 */

				// 从第一页向右滑动
				if (mCurrentPageIndex == 0 && position == 0) {
					// With mScreen1_2 = 510, dragging from page 0 at offset 0.4 puts the underline
					// at 0.4 * 510 + 0 = 204px.
					lp1.leftMargin = (int) (mScreen1_2 * positionOffSet + mCurrentPageIndex
							* mScreen1_2);
				}
				// 从第二页向左滑动
				else if (mCurrentPageIndex == 1 && position == 0) {
					// Dragging back from page 1 reports position 0, with the offset falling from 1
					// toward 0; at offset 0.75 the margin is 510 * (0.75 - 1) + 510 = 382px, and
					// it reaches 0 when the offset does.
					lp1.leftMargin = (int) (mScreen1_2 * (positionOffSet - 1) + mCurrentPageIndex
							* mScreen1_2);
				}
				// Any other combination of index and position leaves the margin as it was.
				mTabLine.setLayoutParams(lp1);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Resets both labels to black and turns only the label at position orange; a position other
	 * than 0 or 1 leaves both black. It then moves the pager and stores the index that
	 * onPageScrolled relies on.
	 */
	protected void resetTabTextViewColor(int position) {
		mMyAppList.setTextColor(Color.BLACK);
		mHotAppList.setTextColor(Color.BLACK);

		switch (position) {
		case 0:
			mMyAppList.setTextColor(getResources().getColor(R.color.orange));
			break;
		case 1:
			mHotAppList.setTextColor(getResources().getColor(R.color.orange));
			break;
		}
		mViewPager.setCurrentItem(position);
		mCurrentPageIndex = position;
	}

	/**
	 * Moves the underline straight to the tab's slot instead of animating it; for example, tab 1
	 * with mScreen1_2 = 510 gets a left margin of 510.
	 */
	private void tabClickScroll(int position) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
				.getLayoutParams();
		/**
		 * 利用position和mScreen1_2设置mTabLine的左边距
		 */
		lp.leftMargin = mScreen1_2 * position;
		mTabLine.setLayoutParams(lp);
		resetTabTextViewColor(position);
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
	protected void onPause() {
		super.onPause();
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);

		// Posting to the view's queue delays initTabLine until after the first layout pass, when
		// the screen metrics are applied to laid-out views.
		mTopBarCityChose.post(new Runnable() {

			@Override
			public void run() {
				initTabLine();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			// Removes this activity from ActivityManager before finishing it.
			ActivityManager.getInstance().popActivity(MyAppActivity.this);
			finish();
			break;
		case R.id.my_apps_list:
			tabClickScroll(0);
			break;
		case R.id.hot_apps_list:
			// Only a click on the hot-apps tab records a StatService event.
			StatService.onEvent(MyAppActivity.this,"id_app", "hot", 1);
			tabClickScroll(1);
			break;

		default:
			break;
		}
	}
}
