/*
 * Does the same bounded bookkeeping as ErrorRecorder, but for ErrorInfoVo, and stores it in the
 * same errors setting of SettingUtility, so both classes read and overwrite one JSON string. Each
 * method here locks this class's own static instance. addOne loads, sorts, trims and appends;
 * reWrite replaces the list; listBO parses it back.
 */
package com.evberia.app.lib.business;

import com.evberia.app.lib.data.ErrorInfoVo;
import com.alibaba.fastjson.JSON;
import com.evberia.app.lib.util.SettingUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ErrorRecorderVo {
	/**
	 * Only a lock monitor.
	 */
	private static ErrorRecorderVo instance = new ErrorRecorderVo();

	/**
	 * 向错误记录栈中添加一个错误记录
	 * 
	 * @param err
	 */
	public static void addOne(ErrorInfoVo err) {
		synchronized (instance) {
			List<ErrorInfoVo> list;
			try {
				String jsonerr = SettingUtility.getErrors();
				list = JSON.parseArray(jsonerr, ErrorInfoVo.class);
			} catch (Exception e) {
				e.printStackTrace();
				// When the read or parse fails, the new record is saved on its own.
				list = new ArrayList<ErrorInfoVo>();
			}

			if (list != null && list.size() > 0) {
				// 默认升序
				Collections.sort(list, new Comparator<ErrorInfoVo>() {
					@Override
					public int compare(ErrorInfoVo lhs, ErrorInfoVo rhs) {
						return Long.compare(lhs.createAt.getTime(), rhs.createAt.getTime());
					}
				});
				// 超过20条时移除最早的一条记录
				if (list.size() > 20) {
					// The oldest record sits at index 0 after sorting; 21 stored become 20, then
					// 21 again after the add.
					list.remove(0);
				}
			} else {
				list = new ArrayList<ErrorInfoVo>();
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
	public static void reWrite(ArrayList<ErrorInfoVo> errs) {
		synchronized (instance) {
			List<ErrorInfoVo> list = new ArrayList<ErrorInfoVo>();
			// Saves errs in its given order, without sorting or trimming; errs must be non-null.
			list.addAll(errs);
			String json = JSON.toJSONString(list, true);
			SettingUtility.setErrors(json);
		}
	}

	/**
	 * 获取全部错误记录
	 */
	public static ArrayList<ErrorInfoVo> listBO() {
		synchronized (instance) {
			ArrayList<ErrorInfoVo> list = null;
			try {
				String jsonerr = SettingUtility.getErrors();
				// Null on any read or parse failure.
				list = (ArrayList<ErrorInfoVo>) JSON.parseArray(jsonerr, ErrorInfoVo.class);
			} catch (Exception e) {
			}
			return list;
		}
	}
}
