package com.selmelia.jyt.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selmelia.jyt.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.4.12.34.175";
  public static final String PUSH_HOST = "";
  public static final boolean SUPPORT_HUAWEI = true;
  public static final boolean SUPPORT_MEIZU = true;
  public static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
  public static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";
  public static final String PUSH_PATH = "/open";
  public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";
  public static final boolean SUPPORT_XIAOMI = true;
  public static final boolean SUPPORT_OPPO = true;
  public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
  public static final boolean SUPPORT_VIVO = false;
  public static final String PACKAGE_NAME = "com.net.quatenex.netstudy.netstudy_v5_mobile_app";
  public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
  public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
  public static final String PUSH_SCHEME = "netstudy_push";
}
