/*
 * Functions an Activity can bind; toString gives each one's superclass switch field name, which
 * Injector looks up reflectively.
 */
package com.unicom.wagarpass.annotation;

/**
 * 功能ID，针对Activity, 可以绑定一个或多个
 * 
 */
public enum FuncId {

	FUNC_NONE("none"),

	STATS_PV("isPvStatsOn"),

	DOUBLE_CLICK_EXIT_APP("isDoubleClickToExit");

	private String switchFieldName;

	private FuncId(String fieldName) {
		this.switchFieldName = fieldName;
	}

	@Override
	public String toString() {
		return switchFieldName;
	}
}
