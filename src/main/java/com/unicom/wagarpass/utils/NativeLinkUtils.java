package com.unicom.wagarpass.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.unicom.wagarpass.activity.GoodsListActivity;
import com.unicom.wagarpass.activity.MainActivity;
import com.unicom.wagarpass.activity.ServiceListActivity;
import com.unicom.wagarpass.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeLinkUtils {

	private static Map<String, Object> mNativeLinkMap = new HashMap<String, Object>();

	static {
		// 首页
		// 商品详情
		mNativeLinkMap.put("goodsDetail", WebViewActivity.class);
		// 活动详情
		mNativeLinkMap.put("actDetail", WebViewActivity.class);

		// 活动商城
		mNativeLinkMap.put("tabAct", MainActivity.class);
		// 折扣商城
		mNativeLinkMap.put("tabDis", MainActivity.class);

		// tab
		mNativeLinkMap.put("tabHome", MainActivity.class);

		// 商品列表
		mNativeLinkMap.put("goodsList", GoodsListActivity.class);
		// 服务列表
		mNativeLinkMap.put("serviceList", ServiceListActivity.class);
	}

	/**
	 * Several page names share one activity, so the extras below are what tell that activity what
	 * to show.
	 */
	public static void openNativePage(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		Log.d("Push", "openNativePage: " + url);
		try {
			// 如果是HTML页面，则单独处理
			if (url.startsWith("http://") || url.startsWith("https://")) {
				Intent i = new Intent(context, WebViewActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("intent_extra_push_html", true);
				i.putExtra("intent_extra_push_content", url);
				context.startActivity(i);
				return;
			}

			// 原生页面
			if (url.startsWith("wonative://") && url.length() >= 13) {
				// 提取页面名字
				String pageName = url.substring(11, url.lastIndexOf("/"));
				// 提取页面参数
				String params = url.substring(url.lastIndexOf("/") + 1);
				Log.d("Push", "pageName: " + pageName + " params: " + params);

				JSONObject paramJson = new JSONObject();
				if (mNativeLinkMap.containsKey(pageName)) {
					if (!TextUtils.isEmpty(params)) {
						// Pairs without exactly one '=' are dropped: both "flag" and "a=b=c" are
						// skipped. Values that StringUtils.isNumber accepts are stored as ints,
						// and everything else as strings.
						String[] pairs = params.split("&");
						for (String s : pairs) {
							String[] kv = s.split("=");
							if (kv != null && kv.length == 2) {
								if (StringUtils.isNumber(kv[1])) {
									// 如果是数字的话
									paramJson.put(kv[0], Integer.parseInt(kv[1]));
								} else {
									paramJson.put(kv[0], kv[1]);
								}
							}
						}
					}
				} else {
					// An unknown page name returns silently, with no toast, unlike a malformed
					// prefix.
					return;
				}

				Intent i = new Intent(context, (Class<?>) mNativeLinkMap.get(pageName));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("intent_extra_push_native_page", true);
				i.putExtra("intent_extra_push_content", paramJson.toString());
				// tabAct and tabDis both open MainActivity and differ only in this tab index, 1 or
				// 2. tabHome gets no index extra.
				if ("tabAct".equals(pageName)) {
					i.putExtra("intent_extra_main_tab_index", 1);
				} else if ("tabDis".equals(pageName)) {
					i.putExtra("intent_extra_main_tab_index", 2);
				}

				context.startActivity(i);
			} else {
				Toaster.toast(context, "链接地址错误");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
