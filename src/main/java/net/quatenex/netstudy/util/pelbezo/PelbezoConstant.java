package net.quatenex.netstudy.util.pelbezo;

public class PelbezoConstant {
	// 微学伴包名
	public static final String PELBEZO_PACKAGE_NAME = "pelbezo.imeeting";

	// 微学伴协议
	public static final String PELBEZO_PLUGIN_ACTION = "android.intent.action.PELBEZO_NETSTUDY";
	/**
	 * Each intent pairs this action with one category. PelbezoUtil.start picks RUN when
	 * wxbProtocol is "RUN" and LOGIN otherwise.
	 */
	public static final String PELBEZO_APP_ACTION = "android.intent.action.PELBEZO";
	public static final String PELBEZO_CATEGORY_LOGIN = "android.intent.category.PELBEZO.LOGIN";
	public static final String PELBEZO_CATEGORY_RUN = "android.intent.category.PELBEZO.RUN";
}
