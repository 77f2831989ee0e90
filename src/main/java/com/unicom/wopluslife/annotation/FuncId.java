/*
 * Features that can be switched on; each constant's toString returns the superclass boolean field
 * name Injector.bindFuncs sets.
 */
package com.unicom.wopluslife.annotation;

/**
 * 功能的id
 *
 */
public enum FuncId
{
    FUNC_NONE("none"),
    STATS_PV("isPvStatsOn"),
    DOUBLE_CLICK_EXIT_APP("isDoubleClickToExit");
    
    private String switchFieldName;

    private FuncId(String str)
    {
        switchFieldName = str;
    }

    @Override
    public String toString()
    {
        return switchFieldName;
    }
}
