/*
 * Shows the app's name and version under a standard top bar whose only action is back. Tapping the
 * logo five times in quick succession toggles a hidden spinner. Choosing any entry other than the
 * first rewrites the static HttpAsyncClient.URL base address, closes every activity tracked by
 * ActivityManager and starts MainActivity again. The class also takes share-platform choices by
 * index and forwards activity results to the Tencent object held by ShareManager.
 */
package com.unicom.wagarpass.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.listener.OnSharePlatformClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.ShareManager;
import com.unicom.wagarpass.utils.Toaster;

/**
 * 关于界面
 * 
 * @description:关于界面
 * @name AboutActivity
 * 
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener,
		OnSharePlatformClickListener, AdapterView.OnItemSelectedListener {
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;// topBar标题
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;// 返回按钮
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;// 城市选择按钮
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;// 搜索功能
	@ViewId(R.id.about_logo)
	private ImageView mLogoView;// logo显示
	@ViewId(R.id.about_name)
	private TextView mAppNameText;// app名称显示
	@ViewId(R.id.about_version)
	private TextView mVersionText;// app版本号显示
	@ViewId(R.id.debug_spanner)
	private Spinner mDebugSpanner;
	/**
	 * Time of the last logo tap in epoch milliseconds. A value of 0 means no run of taps is in
	 * progress, so the next tap always starts a new run.
	 */
	private long mLastLogoPressTime = 0;
	/**
	 * Number of taps in the current run, each within 350 ms of the one before it.
	 */
	private int mLogoPressedNum = 0;
	/**
	 * Whether the environment spinner is showing; the fifth quick logo tap flips it.
	 */
	private boolean mDebugMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		Injector.inject(this, this);
		initTopBar();
		initView();
	}

	/**
	 * 初始化topBar
	 */
	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mAppNameText.setText("沃通行证");
		mVersionText.setText("V " + UserAgent.getInstance().getAppVersionNum());
		mLogoView.setOnClickListener(this);
		String debugArray[] = this.getResources().getStringArray(R.array.debug_mode_spinner);
		ArrayAdapter<String> debugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, debugArray);
		debugAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDebugSpanner.setAdapter(debugAdapter);
		mDebugSpanner.setOnItemSelectedListener(this);
		// The spinner starts hidden and only appears through the logo tap sequence in onClick.
		mDebugSpanner.setVisibility(View.GONE);
	}

	/**
	 * Builds a VIEW intent for this package's market details page. It returns null when no
	 * installed activity resolves the URI, so a caller must check for null before starting it.
	 */
	private Intent getMarketIntent(Context context) {
		Intent intent = null;
		PackageManager pm = context.getApplicationContext().getPackageManager();
		String uri = "market://details?id=" + context.getPackageName();
		intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		if (!(intent.resolveActivity(pm) != null)) // 过滤
			intent = null;
		return intent;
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
	  protected void onDestroy() {
	    super.onDestroy();
	  }
	  
	  @Override
	  protected void onStop() {
	    super.onStop();
	  }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_logo:
			// 连续快速点击logo五次切换调试模式
			if (System.currentTimeMillis() - mLastLogoPressTime < 350) {
				mLogoPressedNum ++;
				mLastLogoPressTime = System.currentTimeMillis();
				if (mLogoPressedNum >= 5) {
					// Both values reset, so the next tap starts a fresh run instead of toggling
					// again on a sixth tap.
					mLogoPressedNum = 0;
					mLastLogoPressTime = 0;
					if (mDebugMode) {
						mDebugMode = false;
						mDebugSpanner.setVisibility(View.GONE);
					} else {
						mDebugMode = true;
						mDebugSpanner.setVisibility(View.VISIBLE);					
					}
				}
			} else {
				mLogoPressedNum = 1;
				mLastLogoPressTime = System.currentTimeMillis();
			}
			break;
		case R.id.top_bar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSharePlatformClick(int platformPos) {
		Logger.d(this, "onSharePlatformClick pos: " + platformPos);
		switch (platformPos) {
		case 0:
			ShareManager.getInstance().shareToWXFriend(
					getString(R.string.share_to_friend_text),
					getString(R.string.share_to_friend_title));
			break;
		case 1:
			ShareManager.getInstance().shareToWXTimeline(
					getString(R.string.share_to_friend_text),
					getString(R.string.share_to_friend_title));
			break;
		case 2:
			ShareManager.getInstance().shareBySms(this, null);
			break;
		case 3:
			ShareManager.getInstance().shareImageToSina(
					getString(R.string.share_to_friend_text),
					getString(R.string.share_app_icon_url), null);
			break;
		case 4:
			ShareManager.getInstance().shareToQQ(this, null, null);
			break;
		case 5:
			ShareManager.getInstance().shareToQzone(this, null, null);
			break;
		case 6:
			ShareManager.getInstance().shareByEmail(this, null);
			break;
		case 7:
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(getString(R.string.official_website));
			Toaster.toast(this, getString(R.string.has_save_clipboard));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the object from ShareManager.getTencent() as well, whatever its
		// request code.
		ShareManager.getInstance().getTencent().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 1 to 3 each assign a different base address to the static HttpAsyncClient.URL.
		// Because the field is static, any code that reads it afterwards sees the change.
		switch (position) {
		case 1:
			HttpAsyncClient.URL = "http://prod.example/txzApp/";
			Toaster.toast(AboutActivity.this, "切换至正式环境");
			break;
		case 2:
			HttpAsyncClient.URL = "https://dev.example/txzApp/";
			Toaster.toast(AboutActivity.this, "切换至开发环境");
			break;
		case 3:
			HttpAsyncClient.URL = "http://test.example/txzApp/";
			Toaster.toast(AboutActivity.this, "切换至测试环境");
			break;
		default:
			break;
		}
		// Position 0 changes nothing and skips the restart. A Spinner reports its first entry as
		// selected when it starts, so that callback leaves the screen open.
		if (position != 0) {
			// After a switch, every tracked activity is closed and the app starts over from
			// MainActivity.
			ActivityManager.getInstance().finishAllAvailableActivity();
			finish();
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
}
