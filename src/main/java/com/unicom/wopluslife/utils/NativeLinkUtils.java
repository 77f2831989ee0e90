/*
 * Turns a push link string into a started activity. Web links open WebViewActivity with the
 * address as extra content. For wonative links, the page name is looked up in a static table of
 * activity classes, and the query part is converted into a JSON object that travels as a string
 * extra. Every intent carries FLAG_ACTIVITY_NEW_TASK, so the Context need not be an Activity.
 */
package com.unicom.wopluslife.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.unicom.wopluslife.activity.GoodsListActivity;
import com.unicom.wopluslife.activity.MainActivity;
import com.unicom.wopluslife.activity.ServiceListActivity;
import com.unicom.wopluslife.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeLinkUtils {

    /**
     * Maps each wonative page name to the activity class that shows it; several names share one
     * class, and the tab names are told apart later by an extra index.
     */
    private static Map<String, Object> mNativeLinkMap = new HashMap<String, Object>();

    static {
        mNativeLinkMap.put("goodsDetail", WebViewActivity.class);
        mNativeLinkMap.put("actDetail", WebViewActivity.class);
        mNativeLinkMap.put("tabAct", MainActivity.class);
        mNativeLinkMap.put("tabDis", MainActivity.class);
        mNativeLinkMap.put("tabHome", MainActivity.class);
        mNativeLinkMap.put("goodsList", GoodsListActivity.class);
        mNativeLinkMap.put("serviceList", ServiceListActivity.class);
    }

    /**
     * An empty or null url does nothing. Any exception while parsing or starting is printed and
     * swallowed, so callers get no signal that nothing opened.
     */
    public static void openNativePage(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Log.d("Push", "openNativePage: " + url);
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("intent_extra_push_html", true);
                    intent.putExtra("intent_extra_push_content", url);
                    context.startActivity(intent);
                } else if (url.startsWith("wonative://") && url.length() >= 13) {
                    // format: wonative://<pageName>/<key=value&key=value>
                    String pageName = url.substring(11, url.lastIndexOf("/"));
                    String paramsStr = url.substring(url.lastIndexOf("/") + 1);
                    Log.d("Push", "pageName: " + pageName + " params: " + paramsStr);
                    JSONObject paramJson = new JSONObject();
                    // Unknown page names fall through silently, with no toast and no activity.
                    if (mNativeLinkMap.containsKey(pageName)) {
                        if (!TextUtils.isEmpty(paramsStr)) {
                            String[] values = paramsStr.split("&");
                            for (String value : values) {
                                String[] v = value.split("=");
                                // Pairs that do not split into exactly two parts, such as "flag"
                                // or "a=b=c", are skipped. Values that StringUtils.isNumber
                                // accepts become JSON ints, so "id=5&name=a" yields
                                // {"id":5,"name":"a"}.
                                if (v != null && v.length == 2) {
                                    if (StringUtils.isNumber(v[1])) {
                                        paramJson.put(v[0], Integer.parseInt(v[1]));
                                    } else {
                                        paramJson.put(v[0], v[1]);
                                    }
                                }
                            }
                        }

                        Intent intent = new Intent(context, (Class<?>) mNativeLinkMap.get(pageName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("intent_extra_push_native_page", true);
                        intent.putExtra("intent_extra_push_content", paramJson.toString());

                        // MainActivity serves all three tab names. tabAct and tabDis select tabs 1
                        // and 2, while tabHome adds no index.
                        if ("tabAct".equals(pageName)) { // 活动
                            intent.putExtra("intent_extra_main_tab_index", 1);
                        } else if ("tabDis".equals(pageName)) { // 优惠
                            intent.putExtra("intent_extra_main_tab_index", 2);
                        }

                        context.startActivity(intent);
                    }
                } else {
                    // Reached for any non-empty string that is neither http(s) nor a wonative link
                    // of at least 13 characters.
                    Toaster.toast(context, "链接地址错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
