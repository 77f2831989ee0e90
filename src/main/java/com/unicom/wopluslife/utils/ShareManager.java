/*
 * Central point for sharing app content to WeChat, QQ, QQ Zone, Weibo, SMS and email. A lazily
 * created single instance holds the SDK handles, which init creates from a Context that must be an
 * Activity. init therefore has to run before the WeChat, QQ and Weibo share methods.
 * showShareDialog presents a grid of platforms built from resource arrays and reports the tapped
 * position to a listener. SMS and email go through a chooser built only from installed apps whose
 * package or activity name contains a filter word.
 */
package com.unicom.wopluslife.utils;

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
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.adapter.ShareAdapter;
import com.unicom.wopluslife.listener.OnSharePlatformClickListener;
import com.unicom.wopluslife.listener.QQShareUIListener;
import com.unicom.wopluslife.share.OnShareExecuteListener;
import com.unicom.wopluslife.share.WXUtil;
import com.unicom.wopluslife.share.WeiBoClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager {
	/**
	 * Created on the first getInstance call and reused afterwards, so the SDK handles set by init
	 * are shared by all callers.
	 */
	private static ShareManager instance = null;
	/**
	 * Only its length is used, as an upper bound of eight on the grid position passed to the click
	 * listener.
	 */
	private final String[] items = new String[] { "微信好友", "微信朋友圈", "短信",
			"新浪微博", "QQ好友", "QQ空间", "邮件", "复制链接" };

	private ShareManager() {
	}

	private Tencent mTencent = null;
	private IWXAPI mWxApi = null;
	private WXUtil mWxUtils = null;
	/**
	 * Kept from init and cast to Activity by shareImageToSina, so it must be the Activity given
	 * there.
	 */
	private Context mContext = null;

	public Tencent getTencent() {
		return this.mTencent;
	}

	/**
	 * Must run with an Activity before shareToWXFriend, shareToWXTimeline, shareToQQ, shareToQzone
	 * or shareImageToSina, since those use the handles created here; calling it again replaces
	 * them.
	 */
	public void init(Context context) {
		this.mContext = context;
		initSocialSDK(mContext);
		setShareCongent(mContext);
	}

	public static ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * Creates the WeChat API and registers the app id with it, then wraps it in WXUtil for the
	 * WeChat share calls. Also creates the Tencent handle used by the QQ share methods.
	 */
	private void initSocialSDK(Context context) {
		mWxApi = WXAPIFactory.createWXAPI(context,
				"YOUR_WX_APP_ID", true);
		mWxApi.registerApp("YOUR_WX_APP_ID");
		mWxUtils = new WXUtil((Activity) context, mWxApi);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				context);
	}

	public IWXAPI getWxApi() {
		return mWxApi;
	}

	private void setShareCongent(Context congent) {
	}

	/**
	 * Builds, shows and returns a bottom sheet. Grid entries come from getData, so their order
	 * follows the resource arrays, and the position reported to the listener is that index.
	 */
	public Dialog showShareDialog(Context context,
			final OnSharePlatformClickListener listener) {

		final Dialog shareDialog = new Dialog(context, R.style.ShareTheme_Sheet);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.share_dialog_layout, null, false);
		Button cancelBtn = (Button) layout.findViewById(R.id.share_cancel);
		GridView gridView = (GridView) layout.findViewById(R.id.share_items_grid);
		ShareAdapter shareAdapter = new ShareAdapter(context, getData(context));
		gridView.setAdapter(shareAdapter);
		
		// Gravity BOTTOM anchors the window to the screen bottom; the changed attributes are
		// applied through onWindowAttributesChanged before show.
		WindowManager.LayoutParams lp = shareDialog.getWindow()
				.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		shareDialog.onWindowAttributesChanged(lp);
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.setContentView(layout);
		shareDialog.show();
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The dialog closes on every tap, but the listener hears only positions below the
				// eight entries in items, so any grid entry past the eighth does nothing else.
				shareDialog.dismiss();
				if (listener != null && position < items.length) {
					listener.onSharePlatformClick(position);
				}
			}
			
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				shareDialog.dismiss();
			}
		});
		return shareDialog;
	}
	
	/**
	 * Hands the text and image URL to the Weibo client, which reports the outcome through
	 * listener.
	 */
	public void shareImageToSina(String shareText, String  url, OnShareExecuteListener listener)
	{
		WeiBoClient.getInstance((Activity)mContext, "YOUR_WEIBO_APP_KEY").shareImageByUrl(shareText, url, listener);
	}
	
	public void shareToWXFriend(String title, String desc)
	{
		// Does nothing unless both title and desc are non-empty; the friend variant passes 1 to
		// updateWXStatus, where the timeline variant passes 0.
		if(TextUtils.isEmpty(title) == false && TextUtils.isEmpty(desc) == false)
		{
			mWxUtils.updateWXStatus(title, desc, 1);
		}
	}
	
	public void shareToWXTimeline(String title, String desc)
	{
		if(TextUtils.isEmpty(title) == false && TextUtils.isEmpty(desc) == false)
		{
			mWxUtils.updateWXStatus(title, desc, 0);
		}
	}
	
	public void shareToQQ(Context context, String shareText, String shareUrl)
	{
		// Empty text or URL falls back to string resources, so the share always has a summary and
		// a target; context must be an Activity for the Tencent call.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", context.getString(R.string.app_name));
		params.putString("summary", TextUtils.isEmpty(shareText) ? context.getString(R.string.share_to_friend_text) : shareText);
		params.putString("targetUrl", TextUtils.isEmpty(shareUrl) ? context.getString(R.string.official_website) : shareUrl);
		params.putString("imageUrl", context.getString(R.string.share_app_icon_url));
		params.putString("appName", context.getString(R.string.app_name));
		mTencent.shareToQQ((Activity)context, params, new QQShareUIListener());
	}
	
	public void shareToQzone(Context context, String shareText, String shareUrl)
	{
		// QQ空间分享参数
		Bundle params = new Bundle();
		// Same fallbacks as shareToQQ, but the zone share takes the icon URL inside a list under
		// imageUrl and sends no appName.
		params.putInt("req_type", 1);
		params.putString("title", context.getString(R.string.app_name));
		params.putString("summary", TextUtils.isEmpty(shareText) ? context.getString(R.string.share_to_friend_text) : shareText);
		params.putString("targetUrl", TextUtils.isEmpty(shareUrl) ? context.getString(R.string.official_website) : shareUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(context.getString(R.string.share_app_icon_url));
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone((Activity)context, params, new QQShareUIListener());
	}
	
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private List<HashMap<String, Object>> getData(Context context) {
		List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
		// Names and icons are read by the same index, so the two resource arrays must list
		// platforms in the same order.
		String[] sharePlatforms = context.getResources().getStringArray(R.array.share_platforms_name);
		TypedArray typedArray = context.getResources().obtainTypedArray(R.array.share_platforms_icon);
		for(int i=0; i < sharePlatforms.length; i++) {
			HashMap<String, Object> platForMap = new HashMap<String, Object>();
			platForMap.put("icon", typedArray.getResourceId(i, 0));
			platForMap.put("name", sharePlatforms[i]);
			dataList.add(platForMap);
		}
		return dataList;
	}

	public static boolean isInstallWx(Context context, String appPackageName) {
		// getPackageInfo throws NameNotFoundException for a package that is not installed, and the
		// catch turns that into false; any package name can be checked, not only WeChat.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo == null) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void shareBySms(Context context,String shareText){
		// Filters share targets by the substring "mms"; no matching app or a failed start shows
		// the not-supported toast.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		final Intent intent = getSpecificShareIntent(context,sendIntent, "mms",shareText);
		try {
			if (intent == null) {
				Toaster.toast(context, R.string.function_not_support);
			} else {
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			Toaster.toast(context, R.string.function_not_support);
		}
	}
	
	public void shareByEmail(Context context,String shareText){
		// Same flow with the filter "email"; the three-argument overload below uses the caller's
		// string as the filter instead.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		final Intent intent = getSpecificShareIntent(context,sendIntent, "email",shareText);
		try {
			if (intent == null) {
				Toaster.toast(context, R.string.function_not_support);
			} else {
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			Toaster.toast(context, R.string.function_not_support);
		} 
	}
	
	public void shareByEmail(Context context,String shareText, String imail){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		final Intent intent = getSpecificShareIntent(context,sendIntent, imail,shareText);
		try {
			if (intent == null) {
				Toaster.toast(context, R.string.function_not_support);
			} else {
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			Toaster.toast(context, R.string.function_not_support);
		} 
	}
	
	private Intent getSpecificShareIntent(Context context,final Intent intent, String packageInfo, String shareText) {
		 
		// Lists every activity that accepts ACTION_SEND with text/plain and keeps one per package
		// whose names contain the filter. It then builds one text intent per kept package, using
		// the default invite text when shareText is empty, and returns null when nothing matches.
		final List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
		if (matches.isEmpty()) {
			return null;
		} 
		final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		final List<ResolveInfo> matchesFiltered = filterActivity(context,matches, packageInfo);
		for (final ResolveInfo resInfo : matchesFiltered) {
			final Intent target = new Intent(Intent.ACTION_SEND);
			target.setType("text/plain");

			final ActivityInfo activityInfo = resInfo.activityInfo;
			if(TextUtils.isEmpty(shareText)){
				target.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_to_friend_text));
			}else{
				target.putExtra(Intent.EXTRA_TEXT, shareText);
			}
			target.setPackage(activityInfo.packageName);
			targetedShareIntents.add(target);
		}

		Intent chooserIntent=null;
		
		if(targetedShareIntents.size() == 0){
			chooserIntent = null;
		}else{
			// The last targeted intent becomes the chooser's main one and the rest go into
			// EXTRA_INITIAL_INTENTS; with three kept packages, the third wraps the chooser and the
			// first two are offered as extra choices.
			chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), context.getString(R.string.choose_invite_method));
		}
		
		if (chooserIntent == null) {
			return null;
		}
		// 将剩下的Intent作为可选择的对象放入EXTRA_INITIAL_INTENTS中
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
		return chooserIntent;
	}

	private List<ResolveInfo> filterActivity(Context context,final List<ResolveInfo> matches, String packageInfo) {
		final List<ResolveInfo> preparedResult = new ArrayList<ResolveInfo>();
		final Map<String, String> uniquenessMap = new HashMap<String, String>();
		// Keeps the first match per package name, in the order the package manager returned them,
		// so an app exposing several share activities appears once.
		for (final ResolveInfo resInfo : matches) {
			final ActivityInfo activityInfo = resInfo.activityInfo;
			Logger.d(this, "activityInfo.name: " + activityInfo.name + " activityInfo.packageName: " + activityInfo.packageName);
			if (isSpecificActivity(activityInfo, packageInfo)) {
				// 避免大量的重复项出现
				if (!uniquenessMap.containsKey(activityInfo.packageName)) {
					preparedResult.add(resInfo);
					uniquenessMap.put(activityInfo.packageName, activityInfo.packageName);
				}
			}
		}
		return preparedResult;
	}

	private boolean isSpecificActivity(final ActivityInfo activityInfo,String name) {
		// Case-sensitive substring test against both the package and the class name, so "mms"
		// matches any package or activity name containing it.
		return activityInfo.packageName.contains(name) || activityInfo.name.contains(name);
	}
	
}
