/*
 * Starts the application process. It records the singleton that Env and others use, configures the
 * image loader, fills the user agent with device data and sets up the free WiFi library. It also
 * holds static login flags that other screens read and write, and helpers to set the push alias
 * and to close every tracked activity.
 */
package com.unicom.wagarpass.env;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.evberia.app.lib.business.WifiInterface;
import com.evberia.app.lib.util.SettingUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化图片加载、用户信息与推送，保存全局登录状态
 */
public class WoPlusLifeApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static WoPlusLifeApplication instance = null;

	/**
	 * 1：登录成功后需回到首页的指定tab(mainPageIndex)
	 */
	public static int needLogin = 0;

	/**
	 * 登录后要打开的首页tab，-1为不指定
	 */
	public static int mainPageIndex = -1;

	/**
	 * 本次运行中是否已登录
	 */
	public static boolean isLogin = false;

	public static WoPlusLifeApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		initImageLoader(this);

		// 读取本地保存的用户信息，并填好cookie需要的设备信息与本地唯一标识
		UserAgent agent = UserAgent.getInstance();
		agent.setDevice_model(Build.MODEL);
		agent.setDevice_os(Build.VERSION.RELEASE);
		agent.getUnikey();

		initWifiEnv(this);
	}

	/**
	 * 免费WiFi库的环境：平台地址 wagarpass.wifi.wsmp、探测地址 wagarpass.wifi.probe（站点根地址），
	 * 未设置时由 wagarpass.server 的 host:port 得出（/wsmp 与 /）；都未设置时保持库中已存的设置
	 */
	public static void initWifiEnv(Context context) {
		String server = System.getProperty("wagarpass.server");
		String root = server == null ? null : server.replaceFirst("^(\\w+://[^/]+/).*$", "$1");
		String wsmp = System.getProperty("wagarpass.wifi.wsmp", root == null ? null : root + "wsmp");
		String probe = System.getProperty("wagarpass.wifi.probe", root);
		WifiInterface.init(context);
		WifiInterface.initEnv(wsmp, "ChinaUnicom", System.getProperty("wagarpass.wifi.secret", "wagarpass-wifi"));
		// With no probe property and no server property, the redirect setting is left as the
		// library already has it.
		if (probe != null) {
			SettingUtility.setRedirectUrl(probe);
		}
	}

	private static void initImageLoader(Context context) {
		// Loader threads run below normal priority so decoding does not compete with the UI. LIFO
		// order serves the newest requests first, and only one decoded size per image is kept in
		// the memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 设置推送别名(用户id)，空串为清除别名
	 */
	public void setJPushAlias(String alias) {
		Logger.d(this, "setJPushAlias: " + alias);
		JPushInterface.setAlias(this, 0, alias);
	}

	/**
	 * 退出应用：关闭所有已打开的页面
	 */
	public static void closeApp(Context context) {
		// Activities tracked by ActivityManager are finished first. The passed context is finished
		// as well only when it is an activity.
		ActivityManager.getInstance().finishAllAvailableActivity();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
