package net.quatenex.netstudy.base.util.pelbezo;

/**
 * PelbezoUtil.start picks the RUN or UND category from wxbProtocol and falls back to LOGIN.
 * canWrf repeats the package name literally.
 */
public class PelbezoConstant {

    //启动互动课插件的action
    public static final String PELBEZO_PLUGIN_ACTION = "android.intent.action.PELBEZO_NETSTUDY";

    //启动wxb app的action
    public static final String PELBEZO_APP_ACTION = "android.intent.action.PELBEZO";

    //wxb app的packagename
    public static final String PELBEZO_PACKAGE_NAME = "pelbezo.imeeting";


    //登录类型
    public static final String PELBEZO_CATEGORY_LOGIN = "android.intent.category.PELBEZO.LOGIN";
    //RUN类型
    public static final String PELBEZO_CATEGORY_RUN = "android.intent.category.PELBEZO.RUN";
    //und类型
    public static final String PELBEZO_CATEGORY_UND = "android.intent.category.PELBEZO.UND";


}
