/*
 * Keeps GzInfo records as one pretty-printed JSON string in the GZS setting of SettingUtility.
 * Every method locks the static instance. addOne reads, sorts by createAt, trims and appends
 * before saving; reWrite replaces the whole list; listBO parses it back.
 */
package com.evberia.app.lib.business;

import com.evberia.app.lib.data.GzInfo;
import com.alibaba.fastjson.JSON;
import com.evberia.app.lib.util.SettingUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GzRecorder {
	/**
	 * Used only as the monitor for the synchronized blocks.
	 */
	private static GzRecorder instance = new GzRecorder();

	/**
	 * 向告知记录栈中添加一个告知记录
	 * 
	 * @param gz
	 */
	public static void addOne(GzInfo gz) {
		synchronized (instance) {
			List<GzInfo> list;
			try {
				String jsongz = SettingUtility.getGZS();
				list = JSON.parseArray(jsongz, GzInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				// If the read or parse fails, the save holds just the new record.
				list = new ArrayList<GzInfo>();
			}

			if (list != null && list.size() > 0) {
				// 默认升序
				Collections.sort(list, new Comparator<GzInfo>() {
					@Override
					public int compare(GzInfo lhs, GzInfo rhs) {
						return Long.compare(lhs.createAt.getTime(), rhs.createAt.getTime());
					}
				});
				// 超过20条时移除最早的一条记录
				if (list.size() > 20) {
					// The sort puts the oldest record at index 0; with 21 stored, one is removed
					// and the add restores 21.
					list.remove(0);
				}
			} else {
				list = new ArrayList<GzInfo>();
			}
			list.add(gz);
			String json = JSON.toJSONString(list, true);
			SettingUtility.setGZS(json);
		}
	}

	/**
	 * 覆写告知记录
	 * 
	 * @param gzs
	 */
	public static void reWrite(ArrayList<GzInfo> gzs) {
		synchronized (instance) {
			List<GzInfo> list = new ArrayList<GzInfo>();
			// gzs must be non-null; its order is saved as is.
			list.addAll(gzs);
			String json = JSON.toJSONString(list, true);
			SettingUtility.setGZS(json);
		}
	}

	/**
	 * 获取全部告知记录
	 */
	public static ArrayList<GzInfo> listBO() {
		synchronized (instance) {
			ArrayList<GzInfo> list = null;
			try {
				String jsongz = SettingUtility.getGZS();
				// Returns null when reading or parsing throws.
				list = (ArrayList<GzInfo>) JSON.parseArray(jsongz, GzInfo.class);
			} catch (Exception e) {
			}
			return list;
		}
	}

}
