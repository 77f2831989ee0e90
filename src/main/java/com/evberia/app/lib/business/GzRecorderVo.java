/*
 * Does for GzInfoVo what GzRecorder does, in the same GZS setting of SettingUtility, so both
 * classes share one stored JSON string but each locks its own static instance. addOne loads, sorts
 * by createAt, trims and appends; reWrite overwrites; listBO reads back.
 */
package com.evberia.app.lib.business;

import com.evberia.app.lib.data.GzInfoVo;
import com.alibaba.fastjson.JSON;
import com.evberia.app.lib.util.SettingUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GzRecorderVo {
	/**
	 * Lock monitor only.
	 */
	private static GzRecorderVo instance = new GzRecorderVo();

	/**
	 * 向告知记录栈中添加一个告知记录
	 * 
	 * @param gz
	 */
	public static void addOne(GzInfoVo gz) {
		synchronized (instance) {
			List<GzInfoVo> list;
			try {
				String jsongz = SettingUtility.getGZS();
				list = JSON.parseArray(jsongz, GzInfoVo.class);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed read or parse leaves only the new record to be saved.
				list = new ArrayList<GzInfoVo>();
			}

			if (list != null && list.size() > 0) {
				// 默认升序
				Collections.sort(list, new Comparator<GzInfoVo>() {
					@Override
					public int compare(GzInfoVo lhs, GzInfoVo rhs) {
						return Long.compare(lhs.createAt.getTime(), rhs.createAt.getTime());
					}
				});
				// 超过20条时移除最早的一条记录
				if (list.size() > 20) {
					// The oldest record is at index 0 after sorting; 21 stored drop to 20, then
					// the add makes 21.
					list.remove(0);
				}
			} else {
				list = new ArrayList<GzInfoVo>();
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
	public static void reWrite(ArrayList<GzInfoVo> gzs) {
		synchronized (instance) {
			List<GzInfoVo> list = new ArrayList<GzInfoVo>();
			// gzs must be non-null; it is stored unsorted and untrimmed.
			list.addAll(gzs);
			String json = JSON.toJSONString(list, true);
			SettingUtility.setGZS(json);
		}
	}

	/**
	 * 获取全部告知记录
	 */
	public static ArrayList<GzInfoVo> listBO() {
		synchronized (instance) {
			ArrayList<GzInfoVo> list = null;
			try {
				String jsongz = SettingUtility.getGZS();
				// Null when the read or parse throws.
				list = (ArrayList<GzInfoVo>) JSON.parseArray(jsongz, GzInfoVo.class);
			} catch (Exception e) {
			}
			return list;
		}
	}

}
