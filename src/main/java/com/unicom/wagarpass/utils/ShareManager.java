/*
 * Holds one shared set of social-SDK clients and runs every share action of the app. init must run
 * first, with an Activity, because it builds the WeChat and QQ clients that the share methods use.
 * showShareDialog lists the platforms as a grid and reports the tapped position to the caller. The
 * caller then calls the matching share method. SMS and email go through the system ACTION_SEND
 * handlers, filtered by a package or class name fragment and offered in a chooser.
 */
package com.unicom.wagarpass.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.ShareAdapter;
import com.unicom.wagarpass.listener.OnSharePlatformClickListener;
import com.unicom.wagarpass.listener.QQShareUIListener;
import com.unicom.wagarpass.share.OnShareExecuteListener;
import com.unicom.wagarpass.share.WXUtil;
import com.unicom.wagarpass.share.WeiBoClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager {

	/**
	 * Eight labels. In this class only the array's length is used, to bound which grid positions
	 * reach the listener.
	 */
	private final String[] items = new String[] { "微信好友", "微信朋友圈", "短信", "新浪微博",
			"QQ好友",  "QQ空间",  "邮件", "复制链接" };
	private Tencent mTencent = null;
	private IWXAPI mWxApi = null;
	private WXUtil mWxUtils = null;
	private Context mContext = null;

	private ShareManager() {
	}

	public Tencent getTencent() {
		return this.mTencent;
	}

	/**
	 * The context is kept for shareImageToSina and is cast to Activity in initSocialSDK, so it
	 * must be an Activity. setShareContent currently has an empty body.
	 */
	public void init(Context config) {
		mContext = config;
		initSocialSDK(config);
		setShareContent(config);
	}

	/**
	 * Created on first call and shared afterwards. It stays unusable for sharing until init has
	 * run on it.
	 */
	public static ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * Registers the app with the WeChat API and wraps it in WXUtil for the WeChat share methods,
	 * then creates the QQ client.
	 */
	private void initSocialSDK(Context context) {
		mWxApi = WXAPIFactory.createWXAPI(context,
				"YOUR_WX_APP_ID", true);
		mWxApi.registerApp("YOUR_WX_APP_ID");
		mWxUtils = new WXUtil((Activity) context, mWxApi);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
	}

	public IWXAPI getWxApi() {
		return mWxApi;
	}

	private void setShareContent(Context context) {
	}

	/**
	 * Uses the caller's context rather than the one from init, so it can be shown before init.
	 */
	public Dialog showShareDialog(final Context context,
			final OnSharePlatformClickListener listener) {
		final Dialog shareDialog = new Dialog(context, R.style.ShareTheme_Sheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mShareView = (LinearLayout) inflater.inflate(
				R.layout.share_dialog_layout, null, false);
		Button mCancelButton = (Button) mShareView
				.findViewById(R.id.share_cancel);
		GridView shareItemes = (GridView) mShareView
				.findViewById(R.id.share_items_grid);
		// Grid entries come from the resource arrays, not from items.
		ShareAdapter shareAdapter = new ShareAdapter(context, getData(context));
		shareItemes.setAdapter(shareAdapter);
		WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		shareDialog.onWindowAttributesChanged(lp);
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.setContentView(mShareView);
		shareDialog.show();
		shareItemes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				shareDialog.dismiss();
				// Positions at or beyond items.length (8) are ignored. A resource array with more
				// names would show tiles that do nothing.
				if (listener != null && position < items.length) {
					listener.onSharePlatformClick(position);
				}
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		return shareDialog;
	}

	/**
	 * Depends on mContext from init and casts it to Activity.
	 */
	public void shareImageToSina(String title, String imageURL,
			OnShareExecuteListener listener) {
		WeiBoClient.getInstance((Activity) mContext, "YOUR_WEIBO_APP_KEY").shareImageByUrl(title, imageURL, listener);
	}

	/**
	 * Does nothing unless both strings are non-empty. The last argument, 1 here and 0 in the
	 * timeline method, is all that separates the two WeChat targets.
	 */
	public void shareToWXFriend(String text, String desc) {
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(desc)) {
			//分享给WX朋友
			mWxUtils.updateWXStatus(text, desc, 1);
		}
	}

	public void shareToWXTimeline(String text, String desc) {
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(desc)) {
			//分享给WX朋友圈
			mWxUtils.updateWXStatus(text, desc, 0);
		}
	}

	//分享给QQ
	public void shareToQQ(Context context, String desc, String url) {
		// An empty desc or url falls back to the string resources. The context is cast to Activity
		// for the SDK call, and the results go to a new QQShareUIListener.
		Bundle params = new Bundle();
		//设置分享的内容类型，图文消息
		params.putInt("req_type", 1);
		//设置分享的标题
		params.putString("title", context.getString(R.string.app_name));
		//设置分享的文字摘要
		params.putString("summary", TextUtils.isEmpty(desc) ? context.getString(R.string.share_to_friend_text) : desc);
		//设置跳转链接
		params.putString("targetUrl", TextUtils.isEmpty(url) ? context.getString(R.string.official_website) : url);
		//设置分享内容的图片的URL
		params.putString("imageUrl", context.getString(R.string.share_app_icon_url));
		//设置应用名称
		params.putString("appName", context.getString(R.string.app_name));
		//调用分享API
		mTencent.shareToQQ((Activity) context, params, new QQShareUIListener());
	}

	//分享给QQ空间
	public void shareToQzone(Context context, String desc, String url) {
		// Same fields as shareToQQ, except that the image is passed as a one-element list under
		// imageUrl.
		Bundle params = new Bundle();
		//设置分享的内容类型，图文消息
		params.putInt("req_type", 1);
		//设置分享的标题
		params.putString("title", context.getString(R.string.app_name));
		//设置分享的文字摘要
		params.putString("summary", TextUtils.isEmpty(desc) ? context.getString(R.string.share_to_friend_text) : desc);
		//设置跳转链接
		params.putString("targetUrl", TextUtils.isEmpty(url) ? context.getString(R.string.official_website) : url);
		//设置分享的图片
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(context.getString(R.string.share_app_icon_url));
		params.putStringArrayList("imageUrl", imageUrls);
		//调用分享API
		mTencent.shareToQzone((Activity) context, params, new QQShareUIListener());
	}
	/**
	 * Appends the current time in milliseconds to type; for example, "text" gives "text" followed
	 * by the millis. A null type gives the millis alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Builds one map per platform name, each with an "icon" resource id and a "name". A name with
	 * no matching icon entry gets id 0.
	 */
	private List<HashMap<String, Object>> getData(Context context) {
		List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
		String[] itemsName = context.getResources().getStringArray(
				R.array.share_platforms_name);
		TypedArray itemsIcon = context.getResources().obtainTypedArray(
				R.array.share_platforms_icon);
		for (int i = 0; i < itemsName.length; i++) {
			HashMap<String, Object> platformMap = new HashMap<String, Object>();
			platformMap.put("icon", itemsIcon.getResourceId(i, 0));
			platformMap.put("name", itemsName[i]);
			mData.add(platformMap);
		}
		return mData;
	}

	
	/**
	 * Returns true once the package manager finds the named package. A lookup that throws, such as
	 * for a package that isn't installed, returns false.
	 */
	public static boolean isInstallWx(Context context, String packageName) {  
        try { 
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,  
                    PackageManager.GET_ACTIVITIES);  
            if (packageInfo != null) {  
                return true;  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
            return false;  
        }  
        return false;  
    }

	/**
	 * Keeps only send handlers whose package or class name contains "mms". A null chooser or a
	 * failed launch shows the not-supported toast.
	 */
	public void shareBySms(Context context, String desc) {

		Intent inviteIntent = new Intent(Intent.ACTION_SEND);
		inviteIntent.setType("text/plain");

		Intent recommendIntent = getSpecificShareIntent(context, inviteIntent,
				"mms", desc);
		try {
			if (recommendIntent == null) {
				Toaster.toast(context, R.string.function_not_support);
			} else {
				context.startActivity(recommendIntent);
			}
		} catch (ActivityNotFoundException e) {
			Toaster.toast(context, R.string.function_not_support);
		}
	}

	/**
	 * Same flow as shareBySms, filtered on "email".
	 */
	public void shareByEmail(Context context, String desc) {
		Intent inviteIntent = new Intent(Intent.ACTION_SEND);
		inviteIntent.setType("text/plain");

		Intent recommendIntent = getSpecificShareIntent(context, inviteIntent,
				"email", desc);
		try {
			if (recommendIntent == null) {
				Toaster.toast(context, R.string.function_not_support);
			} else {
				context.startActivity(recommendIntent);
			}
		} catch (ActivityNotFoundException e) {
			Toaster.toast(context, R.string.function_not_support);
		}
	}

	/**
	 * Uses the caller's imail as the name fragment in place of the fixed "email".
	 */
	public void shareByEmail(Context context, String desc, String imail) {
		Intent inviteIntent = new Intent(Intent.ACTION_SEND);
		inviteIntent.setType("text/plain");

		Intent recommendIntent = getSpecificShareIntent(context, inviteIntent,
				imail, desc);
		try {
			if (recommendIntent == null) {
				Toaster.toast(context, R.string.function_not_support);
			} else {
				context.startActivity(recommendIntent);
			}
		} catch (ActivityNotFoundException e) {
			Toaster.toast(context, R.string.function_not_support);
		}
	}

	/**
	 * @param packageInfo
	 *            包名或者类名的一部分，只要包名或者类名包含这个就被过滤出来
	 */
	private Intent getSpecificShareIntent(Context context, Intent intent,
			String packageInfo, String shareArgs) {

		// Lists every activity that accepts a plain-text ACTION_SEND.
		List<ResolveInfo> resInfo = context.getPackageManager()
				.queryIntentActivities(intent, 0);

		Intent resultIntent = null;

		if (!resInfo.isEmpty()) {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();

			List<ResolveInfo> list = filterActivity(context, resInfo,
					packageInfo);

			// Each kept package gets its own plain-text intent, carrying shareArgs or the default
			// share text when shareArgs is empty.
			for (ResolveInfo info : list) {

				Intent targeted = new Intent(Intent.ACTION_SEND);
				targeted.setType("text/plain");
				ActivityInfo activityInfo = info.activityInfo;
				if (TextUtils.isEmpty(shareArgs)) {
					targeted.putExtra(Intent.EXTRA_TEXT,
							context.getString(R.string.share_to_friend_text));
				} else {
					targeted.putExtra(Intent.EXTRA_TEXT, shareArgs);
				}

				targeted.setPackage(activityInfo.packageName);

				targetedShareIntents.add(targeted);

			}

			if (targetedShareIntents.size() == 0) {
				resultIntent = null;
			} else {
				// The last intent becomes the chooser's main target and the rest go in
				// EXTRA_INITIAL_INTENTS. With three matches, the third is the main target and the
				// first two are extras.
				resultIntent = Intent.createChooser(
						targetedShareIntents.remove(targetedShareIntents.size() - 1),
						context.getString(R.string.choose_invite_method));
			}

			if (resultIntent == null) {
				return null;
			}

			resultIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));

		}

		// Null when no activity handles the send at all, or when none match the fragment.
		return resultIntent;
	}

	/**
	 * Keeps the first matching ResolveInfo per package, so a package with several matching
	 * activities appears once.
	 */
	private List<ResolveInfo> filterActivity(Context context,
			List<ResolveInfo> resInfo, String packageInfo) {
		List<ResolveInfo> preparedResult = new ArrayList<ResolveInfo>();
		Map<String, String> uniqueMap = new HashMap<String, String>();

		for (ResolveInfo info : resInfo) {
			ActivityInfo activityInfo = info.activityInfo;
			Logger.d(this, "activityInfo.name: " + activityInfo.name
					+ " activityInfo.packageName: " + activityInfo.packageName);
			if (isSpecificActivity(activityInfo, packageInfo)) {
				if (!uniqueMap.containsKey(activityInfo.packageName)) {
					preparedResult.add(info);
					uniqueMap.put(activityInfo.packageName,
							activityInfo.packageName);
				}
			}
		}

		return preparedResult;
	}

	/**
	 * Case-sensitive substring test on either the package name or the activity class name.
	 */
	private boolean isSpecificActivity(ActivityInfo activityInfo, String name) {
		return activityInfo.packageName.contains(name)
				|| activityInfo.name.contains(name);
	}

	private static ShareManager instance = null;
}
