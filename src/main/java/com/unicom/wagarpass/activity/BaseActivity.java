/*
 * Supplies the shared base for the app's screens: it reports lifecycle events to push and
 * analytics agents, handles the back key, hosts one lazily created wait overlay on the window's
 * decor view, and fills in and wires a top navigation bar whose views are held in @ViewId fields.
 * Subclasses set their own layout and then call applyTopActionBar or applyTopSegmentBar and
 * setTopBarListener. showWaitView and hideWaitView share mRefreshView, so one hide removes
 * whatever overlay any earlier show put up. Navigation-bar clicks arrive through
 * OnNavigationButtonClick and are forwarded to the overridable OnActionBarButtonClick hook.
 */
package com.unicom.wagarpass.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.message.PushAgent;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.dialog.ConfirmDialogTwo;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.listener.CustomTwoButtonDialogOnClickListener;
import com.unicom.wagarpass.listener.NavigationBarListener;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.RefreshView;
import com.unicom.wagarpass.widget.segment.SegmentedRadioGroup;

/**
 * 基础呈现Activity类
 */
public class BaseActivity extends Activity implements NavigationBarListener {

	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	public TextView getTopBarTitle(){
		return mTopBarTitle;
	}
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarLeftBtn;
	@ViewId(R.id.top_bar_right_btn)
	private LinearLayout mTopBarRightBtn;
	@ViewId(R.id.top_bar_right_btn_icon)
	private ImageView mTopBarRightBtnIcon;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarRightText;
	public TextView getTopBarRightText(){
		return mTopBarRightText;
	}
	@ViewId(R.id.segment_radio_group)
	private SegmentedRadioGroup mSegmentGroup;
	
	/**
	 * When true, back needs two presses within 5000 ms to close the whole app; while false, back
	 * just finishes this activity.
	 */
	private boolean isDoubleClickToExit = false; //是否双击退出App
	
	/**
	 * Single wait overlay shared by showWaitView and hideWaitView; null whenever none is attached
	 * to the window.
	 */
	private RefreshView mRefreshView = null;
	
	/**
	 * Time in milliseconds, from System.currentTimeMillis, of the back press that showed the exit
	 * hint; 0 means none yet.
	 */
	private long lastBackPressedTime = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Push and game-analytics agents are started on every creation, so each subclass gets them
		// just by calling super.onCreate.
		PushAgent.getInstance(this).onAppStart();
		UMGameAgent.init(this);
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}





	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Volume keys on this screen then adjust media volume rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);//调节为媒体音量的接口
		super.onResume();
		// Paired with the onPause calls below so both analytics services can measure time spent on
		// this screen.
		UMGameAgent.onResume(this);
		StatService.onResume(this);
	}

	/**
	 * 初始化网络
	 */
	private void initNetWork(){
		if (!NetWorkUtils.isNetworkAvailable(BaseActivity.this)) {
			Toaster.toast(BaseActivity.this, getString(R.string.no_network));
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
		StatService.onPause(this);
	}
	

	/*
	 * (non-Javadoc) 点击返回的时候页面处理
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With double-click exit on, a first back at t=10000 ms stores the time and shows the exit
		// hint; a second at t=13000 ms (3000 < 5000) closes the app, while one at t=16000 ms only
		// stores the new time and shows the hint again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDoubleClickToExit) {
				if (System.currentTimeMillis() - lastBackPressedTime < 5000) {
					WoPlusLifeApplication.closeApp(this);
				} else{
					lastBackPressedTime = System.currentTimeMillis();
					Toaster.toastLong(this, getString(R.string.exit_app));
				}
			} else
				this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// 如果是调整音量大小的按钮,禁用掉
			return false;
		}
		
		// Volume keys return false above so the system still handles them; every other key, back
		// included, is reported as consumed, so subclasses that return super's result get true.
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
	 * Empty hook: subclasses override it to react to navigation-bar buttons, which reach it
	 * through OnNavigationButtonClick with the same which value.
	 */
	protected void OnActionBarButtonClick(int which){};
	@Override
	public void OnNavigationButtonClick(int which) {
		OnActionBarButtonClick(which);
	}


	public Context getContext() {
		return this;
	}

	/**
	 * Adds the view as the decor view's last child, so it draws above the content layout; nothing
	 * is added if the decor view is not a ViewGroup.
	 */
	protected void addViewInWindowTop(View view) {
		View rootView = getWindow().getDecorView();
		if (rootView instanceof ViewGroup) {
			((ViewGroup) rootView).addView(view);
		}
	}

	protected void removeViewInWindowTop(View view) {
		if (view != null) {
			// Hidden first so it disappears even when the decor view is not a ViewGroup and cannot
			// remove it.
			view.setVisibility(View.GONE);
			View rootView = getWindow().getDecorView();
			if (rootView instanceof ViewGroup) {
				((ViewGroup) rootView).removeView(view);
			}
		}
	}

	/**
	 * 初始化等待框
	 * 
	 * @param Context
	 *            context
	 */
	private void initWaitView(Context context) {
		// Creates and attaches the overlay only once; later calls reuse it until hideWaitView sets
		// the field back to null.
		if (mRefreshView == null) {
			mRefreshView = new RefreshView(context);
			mRefreshView.setVisibility(View.GONE);
			addViewInWindowTop(mRefreshView);
		}
	}

	/**
	 * 网页请求定位时先询问用户：允许后才把位置交给该网页并执行onAllowed，选择不被记住
	 */
	protected void askLocationPermission(final String origin, final GeolocationPermissions.Callback callback,
			final Runnable onAllowed) {
		// The prompt joins the requesting origin with a fixed question; the last false in each
		// invoke call tells the WebView not to retain the answer, so the next request from this
		// origin asks again.
		new ConfirmDialogTwo(this, origin + " 请求获取您的位置，是否允许？", "允许", "不允许",
				R.style.GenderSelectDialog, new CustomTwoButtonDialogOnClickListener() {
					@Override
					public void onConfirmButtonClick() {
						callback.invoke(origin, true, false);
						// onAllowed runs only after permission is granted; refusing only reports
						// false to the callback.
						onAllowed.run();
					}

					@Override
					public void onCancelButtonClick() {
						callback.invoke(origin, false, false);
					}
				}).show();
	}

	/**
	 * 显示等待框
	 * 
	 * @param Context
	 *            context 上下文
	 * @param String
	 *            title 要显示的文字
	 */
	protected void showWaitView(Context context, String title) {
		initWaitView(context);
		if (mRefreshView != null) {
			// An empty or null title shows the overlay's default text.
			if (TextUtils.isEmpty(title)) {
				mRefreshView.show();
			} else {
				mRefreshView.show(title);
			}
		}
	}

	/**
	 * 隐藏等待框
	 * 
	 * @param Context
	 *            context
	 */
	protected void hideWaitView(Context context) {
		// Calls initWaitView first, so hiding when nothing is shown still builds an overlay and
		// removes it at once; afterwards the field is null and the next show creates a fresh one.
		initWaitView(context);
		if (mRefreshView != null) {
			mRefreshView.dismiss();
			removeViewInWindowTop(mRefreshView);
			mRefreshView = null;
		}
	}



	/**
	 * 应用头导航条
	 * 
	 * @param title
	 *            主标题文字
	 * @param leftBtnShow
	 *            左按钮是否显示
	 * @param rightBtnShow
	 *            右按钮是否显示
	 * @param rightTextShow
	 *            右置文字是否显示
	 * @param rightBtnIconRes
	 *            右置按钮图标资源
	 * @param rightText
	 *            右置文字
	 */
	protected void applyTopActionBar(String title, boolean leftBtnShow, boolean rightBtnShow, boolean rightTextShow, int rightBtnIconRes, String rightText) {
		// All four bar views must be bound or the whole call is skipped; the segment group is
		// optional and is always hidden by this method.
		if (mTopBarTitle != null && mTopBarLeftBtn != null && mTopBarRightBtn != null && mTopBarRightText != null) {
			if(mSegmentGroup != null)
				mSegmentGroup.setVisibility(View.GONE);
			
			// An empty title falls back to the activity's own title from getTitle.
			if (!TextUtils.isEmpty(title)) {
				if(mTopBarTitle != null)
					mTopBarTitle.setText(title);
			} else{
				if(mTopBarTitle != null)
					mTopBarTitle.setText(getTitle());
			}
			if (leftBtnShow) {
				mTopBarLeftBtn.setVisibility(View.VISIBLE);
			} else {
				mTopBarLeftBtn.setVisibility(View.GONE);
			}
			if (rightBtnShow) {
				mTopBarRightBtn.setVisibility(View.VISIBLE);
				// An icon id of 0 or less keeps the icon already set.
				if (rightBtnIconRes > 0)
					mTopBarRightBtnIcon.setBackgroundResource(rightBtnIconRes);
			} else {
				mTopBarRightBtn.setVisibility(View.GONE);
			}
			if (rightTextShow) {
				mTopBarRightText.setVisibility(View.VISIBLE);
				// Empty rightText leaves the previous text in place while still showing the view.
				if (!TextUtils.isEmpty(rightText)) {
					mTopBarRightText.setText(rightText);
				}
			} else {
				mTopBarRightText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 应用头导航条
	 * 
	 * @param title
	 *            主标题文字
	 * @param leftBtnShow
	 *            左按钮是否显示
	 * @param rightBtnShow
	 *            右按钮是否显示
	 * @param segmentShow
	 *            分段按钮是否显示
	 * @param rightTextShow
	 *            右置文字是否显示
	 * @param rightBtnIconRes
	 *            右置按钮图标资源
	 * @param rightText
	 *            右置文字
	 * @param segmentLeftText
	 *            分段按钮左文字
	 * @param segmentRightText
	 *            分段按钮右文字
	 */
	protected void applyTopSegmentBar(String title, boolean leftBtnShow, boolean rightBtnShow, boolean segmentShow, boolean rightTextShow, int rightBtnIconRes, String rightText,
			String segmentLeftText, String segmentRightText) {
		// Unlike applyTopActionBar there is no null guard for the left button, right button, right
		// text or segment group, so the layout must contain all of them.
		if (!TextUtils.isEmpty(title)) {
			if(mTopBarTitle != null)
				mTopBarTitle.setText(title);
		} else{
			if(mTopBarTitle != null)
				mTopBarTitle.setText(getTitle());
		}
		if (leftBtnShow) {
			mTopBarLeftBtn.setVisibility(View.VISIBLE);
		} else {
			mTopBarLeftBtn.setVisibility(View.GONE);
		}
		if (rightBtnShow) {
			mTopBarRightBtn.setVisibility(View.VISIBLE);
			if (rightBtnIconRes > 0)
				mTopBarRightBtnIcon.setBackgroundResource(rightBtnIconRes);
		} else {
			mTopBarRightBtn.setVisibility(View.GONE);
		}
		if (rightTextShow) {
			mTopBarRightText.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(rightText)) {
				mTopBarRightText.setText(rightText);
			}
		} else {
			mTopBarRightText.setVisibility(View.GONE);
		}
		if (segmentShow) {
			mSegmentGroup.setVisibility(View.VISIBLE);
		} else {
			mSegmentGroup.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 给导航条按钮和分段按钮设置监听器
	 * 
	 * @param leftBtnListener
	 *            左按钮事件
	 * @param rightBtnListener
	 *            右按钮事件
	 * @param rightTextListener
	 *            右文字事件
	 * @param segmentSelectListener
	 *            分段按钮事件
	 */
	protected void setTopBarListener(View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, View.OnClickListener rightTextListener,
			SegmentedRadioGroup.OnSegmentSelectedListener segmentSelectListener) {
		
		// Null listeners are skipped, so passing null keeps any listener set earlier rather than
		// clearing it.
		if(mTopBarLeftBtn != null && leftBtnListener != null)
			mTopBarLeftBtn.setOnClickListener(leftBtnListener);
		
		if(mTopBarRightBtn != null && rightBtnListener != null)
			mTopBarRightBtn.setOnClickListener(rightBtnListener);
		
		if(mTopBarRightText != null && rightTextListener != null)
			mTopBarRightText.setOnClickListener(rightTextListener);
		
		if(mSegmentGroup != null && segmentSelectListener != null)
			mSegmentGroup.setOnSegmentSelectedListener(segmentSelectListener);
	}
	
	/**
	 * 获取本类类名
	 * 
	 * @return String 名称
	 */
	private String getActivityName(){
		// Cuts the simple class name out of Object.toString: for
		// "com.unicom.wagarpass.activity.BindingEmailActivity@41a2c3" it takes from after the last
		// dot up to the at sign, giving "BindingEmailActivity".
		String contextName = getContext().toString();
		contextName = contextName.substring(contextName.lastIndexOf(".") + 1, contextName.indexOf("@"));
		return contextName;
	}
	
	
}
