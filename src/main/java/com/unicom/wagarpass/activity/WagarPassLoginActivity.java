/*
 * Hosts three login fragments in a ViewPager. The tab children of mTitleView map by index to the
 * pages at the same positions. Tapping a tab moves the pager, and the pager's callbacks recolour
 * the tabs and slide the underline.
 */
package com.unicom.wagarpass.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.fragment.AccountPasswordLoginFragment;
import com.unicom.wagarpass.fragment.RandomPasswordLoginFragmnet;
import com.unicom.wagarpass.fragment.USSDLoginFragment;
import com.unicom.wagarpass.utils.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面：短信验证码、帐号密码、USSD三种登录方式分页显示。
 * 登录成功后的跳转（首页或needLogin/mainPageIndex指定的标签）由各登录页完成，
 * 忘记密码、设置密码等入口也在各登录页内。
 */
public class WagarPassLoginActivity extends FragmentActivity implements View.OnClickListener {

	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.login_activity_title_view)
	private LinearLayout mTitleView;//标签栏，每个子视图对应一页
	@ViewId(R.id.id_iv_tabline)
	private ImageView mTabLine;
	@ViewId(R.id.login_viewpager)
	private ViewPager mViewPager;

	private List<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wagar_pass_login);
		Injector.inject(this, this);
		// Registered here and removed in onDestroy.
		ActivityManager.getInstance().pushActivity(this);

		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(getTitle());
		initTabView();
	}

	private void initTabView() {
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new RandomPasswordLoginFragmnet());
		fragmentList.add(new AccountPasswordLoginFragment());
		fragmentList.add(new USSDLoginFragment());

		for (int i = 0; i < mTitleView.getChildCount(); i++) {
			// The final copy lets each click listener capture its own tab index.
			final int index = i;
			mTitleView.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}

		// The limit equals the page count, so all three fragments stay alive and switching tabs
		// does not recreate them.
		mViewPager.setOffscreenPageLimit(fragmentList.size());
		// The adapter hands out the fragments built above, in list order.
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				resetTabTextViewColor(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The line is one tab wide and follows the pager while it is dragged.
				mTabLine.setTranslationX((position + positionOffset) * mTabLine.getWidth());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// onPageSelected does not fire when the pager already shows page 0, so the first tab is
		// coloured directly on the next line.
		mViewPager.setCurrentItem(0);
		resetTabTextViewColor(0);
	}

	/**
	 * 选中标签文字变为橙色，其余为黑色
	 */
	private void resetTabTextViewColor(int position) {
		// Each child of mTitleView is cast to TextView.
		for (int i = 0; i < mTitleView.getChildCount(); i++) {
			((TextView) mTitleView.getChildAt(i)).setTextColor(i == position
					? getResources().getColor(R.color.orange) : Color.BLACK);
		}
		// At position 0 this gives 0 whatever the width. That matters because getWidth is still 0
		// when onCreate runs, before layout. Dragging halfway from page 0 with a 240-px line moves
		// it 120 px.
		mTabLine.setTranslationX(position * mTabLine.getWidth());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also covers the login fragments, which finish this activity after a login.
		ActivityManager.getInstance().popActivity(this);
	}
}
