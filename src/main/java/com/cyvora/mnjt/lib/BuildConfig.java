package com.cyvora.mnjt.lib;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.cyvora.mnjt.lib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 125;
    public static final String VERSION_NAME = "1.2.5";
    public static final String appTypeId = "100160";
    public static final String wxAppSecret = "YOUR_WX_APP_SECRET";
    public static final String wxAppid = "YOUR_WX_APP_ID";
    public static final String language = "SimpleChinese";
}
