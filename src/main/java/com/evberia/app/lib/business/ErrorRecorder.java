/*
 * Keeps a list of ErrorInfo records as one pretty-printed JSON string in the errors setting of
 * SettingUtility. Every method locks the single static instance, so the load, sort, trim, append
 * and save steps of addOne never interleave with reWrite or listBO of this class.
 */
package com.evberia.app.lib.business;

import com.evberia.app.lib.data.ErrorInfo;
import com.alibaba.fastjson.JSON;
import com.evberia.app.lib.util.SettingUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ErrorRecorder {
	/**
	 * Serves only as the lock monitor for the synchronized blocks.
	 */
	private static ErrorRecorder instance = new ErrorRecorder();

	/**
	 * 向错误记录栈中添加一个错误记录
	 * 
	 * @param err
	 */
	public static void addOne(ErrorInfo err) {
		synchronized (instance) {
			List<ErrorInfo> list;
			try {
				String jsonerr = SettingUtility.getErrors();
				list = JSON.parseArray(jsonerr, ErrorInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				// If the read or parse fails, the list starts empty, so the stored value is
				// replaced by the new record alone.
				list = new ArrayList<ErrorInfo>();
			}

			if (list != null && list.size() > 0) {
				// 默认升序
				Collections.sort(list, new Comparator<ErrorInfo>() {
					@Override
					public int compare(ErrorInfo lhs, ErrorInfo rhs) {
						return Long.compare(lhs.createAt.getTime(), rhs.createAt.getTime());
					}
				});
				// 超过20条时移除最早的一条记录
				if (list.size() > 20) {
					// After the ascending sort, index 0 is the oldest record; 21 stored records
					// drop to 20, and the add brings the count back to 21.
					list.remove(0);
				}
			} else {
				list = new ArrayList<ErrorInfo>();
			}
			list.add(err);
			String json = JSON.toJSONString(list, true);
			SettingUtility.setErrors(json);
		}
	}

	/**
	 * 覆写错误记录
	 * 
	 * @param errs
	 */
	public static void reWrite(ArrayList<ErrorInfo> errs) {
		synchronized (instance) {
			List<ErrorInfo> list = new ArrayList<ErrorInfo>();
			// errs must not be null, or addAll throws; its order is kept, with no sort or trim.
			list.addAll(errs);
			String json = JSON.toJSONString(list, true);
			SettingUtility.setErrors(json);
		}
	}

	/**
	 * 获取全部错误记录
	 */
	public static ArrayList<ErrorInfo> listBO() {
		synchronized (instance) {
			ArrayList<ErrorInfo> list = null;
			try {
				String jsonerr = SettingUtility.getErrors();
				// Stays null when the read or parse throws, so callers must handle null.
				list = (ArrayList<ErrorInfo>) JSON.parseArray(jsonerr, ErrorInfo.class);
			} catch (Exception e) {
			}
			return list;
		}
	}
}
