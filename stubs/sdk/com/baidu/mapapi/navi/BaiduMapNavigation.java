// Stand-in for the Baidu map SDK's BaiduMapNavigation: navigation would open the Baidu Map app,
// which is not on this machine, so every request is refused with the SDK's exception.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("no Baidu Map app to navigate from "
				+ para.startName + " to " + para.endName);
	}
}
