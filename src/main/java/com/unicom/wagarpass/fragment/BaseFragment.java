/*
 * Gives subclasses a wait spinner and page analytics. The spinner is a RefreshView added to the
 * activity's decor view when first shown, and it is removed and dropped when hidden. onResume and
 * onPause report the page to StatService.
 */
package com.unicom.wagarpass.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.widget.RefreshView;

public class BaseFragment extends Fragment {

	/**
	 * 等待按钮转圈控件
	 */

	private RefreshView mRefreshView = null;

	/**
	 * 初始化等待框并添加到窗口
	 */

	private void initWaitView(Context context) {

		// The spinner is created lazily, and at most one exists per fragment. It starts hidden
		// until show is called.
		if (mRefreshView == null) {

			mRefreshView = new RefreshView(context);
			mRefreshView.setVisibility(View.GONE);
			addViewInWindowTop(mRefreshView);

		}
	}

	protected void showWaitView(Context context, String text) {

		initWaitView(context);

		if (mRefreshView != null) {

			if (TextUtils.isEmpty(text)) {
				mRefreshView.show();
			} else {
				mRefreshView.show(text);
			}
		}
	}

	protected void hideWaitView(Context context) {

		initWaitView(context);

		if (mRefreshView != null) {

			// The view is detached and the field is cleared, so the next showWaitView builds a
			// fresh one.
			mRefreshView.dismiss();
			removeViewInWindowTop(mRefreshView);
			mRefreshView = null;
		}
	}

	/**
	 * 添加View到窗口顶部
	 */

	protected void addViewInWindowTop(View view) {

		View decorView = getActivity().getWindow().getDecorView();

		// If the decor view is not a ViewGroup, the view is not attached and nothing else happens.
		if (decorView instanceof ViewGroup) {
			((ViewGroup) decorView).addView(view);
		}
	}

	/**
	 * 从窗口移除View
	 */

	protected void removeViewInWindowTop(View view) {

		if (view != null) {

			view.setVisibility(View.GONE);
			View decorView = getActivity().getWindow().getDecorView();

			if (decorView instanceof ViewGroup) {

				((ViewGroup) decorView).removeView(view);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 百度统计页面统计
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		// 百度统计页面统计
		StatService.onPause(getActivity());
	}
}
