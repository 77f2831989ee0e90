/*
 * Shows the member-center tab, and refreshes it on every resume rather than once at creation. Each
 * refresh rebinds the menu rows from UserUnitConfig, sets the login/logout button text and the
 * user's name and portrait from UserAgent, and updates the feedback-reply badge. Injector fills
 * the view fields in onCreate, and onResume uses those fields afterwards. onClick sends each row,
 * the portrait and the edit icon to its own activity. The bottom button either asks for logout
 * confirmation or, when no one is logged in, resets the session and goes to the login screen.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.BindFunc;
import com.unicom.wopluslife.annotation.FuncId;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.dialog.ConfirmLogoutDialog;
import com.unicom.wopluslife.env.UserUnitConfig;
import com.unicom.wopluslife.listener.DialogDismissListener;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.ActivityManager;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.PreferenceUtil;
import com.unicom.wopluslife.widget.AsyncCircleImageView;
import com.unicom.wopluslife.widget.user.SimpleUserItemView;

import java.util.List;

/**
 * 会员中心
 * 
 */
@BindFunc(FuncId.DOUBLE_CLICK_EXIT_APP)
public class TabMeActivity extends BaseActivity implements View.OnClickListener,
		DialogDismissListener {

	@ViewId(R.id.user_photo_view)
	private AsyncCircleImageView mUserPhoto;

	@ViewId(R.id.iv_pic_compile)
	private ImageView iv_pic_compile;
	
	@ViewId(R.id.user_name_view)
	private TextView mUserName;

	// 我的订单
	@ViewId(R.id.user_order)
	private SimpleUserItemView mOrderUnit;

	// 我的优惠券
	@ViewId(R.id.user_coupon)
	private SimpleUserItemView mCouponUnit;

	// 我的收藏
	@ViewId(R.id.user_bookmark)
	private SimpleUserItemView mOrderBookmark;

	// 系统设置
	@ViewId(R.id.user_setting)
	private SimpleUserItemView mOrderSetting;

	// 账户安全
	@ViewId(R.id.user_account_safe)
	private SimpleUserItemView mAccountSafe;

	// 注销登录
	@ViewId(R.id.user_logout_btn)
	private Button mLogoutBtn;

	// feedback flag
	@ViewId(R.id.feedback_reply_flag)
	private ImageView mFeedbackReply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);

		// Until this runs every @ViewId field is null, so the setUnits and checkFeedbackReply
		// calls in onResume depend on onCreate having run first.
		Injector.inject(this, this);
		Injector.injectFuncs(this);

	}

	/**
	 * Runs on every resume, so a name, portrait or login state changed on another screen shows up
	 * when the user returns here.
	 */
	private void setUnits(Context context) {
		UserUnitConfig uuc = UserUnitConfig.getInstance();

		mOrderUnit.setUnit(uuc.getUnit("unit_order"));
		mOrderUnit.setOnClickListener(this);
		// The order row gets its unit and click listener but is then hidden; nothing in this class
		// makes it visible again.
		mOrderUnit.setVisibility(View.GONE);

		mCouponUnit.setUnit(uuc.getUnit("unit_coupon"));
		mCouponUnit.setOnClickListener(this);

		mOrderBookmark.setUnit(uuc.getUnit("unit_bookmark"));
		mOrderBookmark.setOnClickListener(this);

		mOrderSetting.setUnit(uuc.getUnit("unit_setting"));
		mOrderSetting.setOnClickListener(this);

		mAccountSafe.setUnit(uuc.getUnit("unit_account_safe"));
		mAccountSafe.setOnClickListener(this);
		// 编辑按钮
		iv_pic_compile.setOnClickListener(this);

		// The button text follows the same isLogin check that onClick uses, so the label and the
		// action it triggers agree.
		if (UserAgent.getInstance().isLogin()) {
			mLogoutBtn.setText(getString(R.string.user_logout));
		} else {
			mLogoutBtn.setText(getString(R.string.user_login));
		}
		mLogoutBtn.setOnClickListener(this);

		mUserName.setText(UserAgent.getInstance().getUserName());
		mUserPhoto.setOnClickListener(this);

		Logger.d(this, "user photo: " + UserAgent.getInstance().getPortrait());
		// The portrait is loaded only when one is set; with an empty portrait the view keeps
		// whatever image it already shows.
		if (!TextUtils.isEmpty(UserAgent.getInstance().getPortrait())) {
			String url = UserAgent.getInstance().getPortrait();
			mUserPhoto.setImageUrl(url, true);
		}
	}

	/**
	 * Shows the badge at once from the stored flag, then asks the feedback SDK to sync. Any
	 * developer reply turns the badge on and stores the flag, so later resumes read it back as
	 * true. An empty or null reply list leaves the badge and the flag unchanged.
	 */
	private void checkFeedbackReply(final Context context) {
		boolean hasReply = PreferenceUtil.getBoolean(
				"received_feedback_reply", false);
		if (hasReply) {
			mFeedbackReply.setVisibility(View.VISIBLE);
		} else {
			mFeedbackReply.setVisibility(View.GONE);
		}

		FeedbackAgent agent = new FeedbackAgent(context);
		Conversation conversation = agent.getDefaultConversation();
		// The callback captures this activity's badge view and the context, and it updates them
		// when the sync reports back.
		conversation.sync(new Conversation.SyncListener() {

			@Override
			public void onReceiveDevReply(List<DevReply> devReplies) {
				if (devReplies != null && devReplies.size() > 0) {
					Logger.d(context, "onReceiveDevReply: " + devReplies.size());
					mFeedbackReply.setVisibility(View.VISIBLE);
					PreferenceUtil.putBoolean("received_feedback_reply", true);
				}
			}

			@Override
			public void onSendUserReply(List<Reply> replies) {

			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both calls run here rather than in onCreate, so the screen is brought up to date each
		// time the tab comes back to the front.
		setUnits(this);
		checkFeedbackReply(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The portrait and the edit icon both open the same profile screen.
		case R.id.user_photo_view:
			Intent i = new Intent(this, UserInfoActivity.class);
			startActivity(i);
			break;
		case R.id.iv_pic_compile:
			Log.d("TAG", "iv_pic_compile");
			Intent ii = new Intent(this, UserInfoActivity.class);
			startActivity(ii);
			break;
		case R.id.user_order:
			Log.d("TAG", "user_order");
			Intent ii1 = new Intent(this, OrderListActivity.class);
			startActivity(ii1);
			break;
		case R.id.user_coupon:
			Logger.d("TAG", "user_coupon");
			Intent ii2 = new Intent(this, CouponListActivity.class);
			startActivity(ii2);
			break;
		case R.id.user_bookmark:
			Log.d("TAG", "user_bookmark");
			Intent ii3 = new Intent(this, CollectListActivity.class);
			startActivity(ii3);
			break;
		case R.id.user_setting:
			Log.d("TAG", "user_setting");
			Intent ii4 = new Intent(this, SettingActivity.class);
			startActivity(ii4);
			break;
		case R.id.user_account_safe:
			Log.d("TAG", "account_safe");
			Intent i1 = new Intent(this, PasswordActivity.class);
			startActivity(i1);
			break;
		case R.id.user_logout_btn:
			Log.d("TAG", "user_logout_btn");
			// When logged in, the click only opens a confirmation dialog and passes this activity
			// as its dismiss listener.
			if (UserAgent.getInstance().isLogin()) {
				ConfirmLogoutDialog dialog = new ConfirmLogoutDialog(this,
						R.style.GenderSelectDialog, this);
				dialog.show();
			} else {
				// When no one is logged in (the button reads "login"), the session is still
				// cleared. The tracked activities are finished before LoginActivity is started, so
				// that finishing pass runs before the login screen exists.
				UserAgent.getInstance().logout(this);
				Intent ii5 = new Intent(this, LoginActivity.class);
				ActivityManager.getInstance().finishAllAvailableActivity();
				startActivity(ii5);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onDismiss(int pos, String item) {

	}

}
