package com.unicom.wopluslife;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.unicom.wopluslife";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tencent";
    public static final int VERSION_CODE = 1000004;
    public static final String VERSION_NAME = "1.0.4";
}
