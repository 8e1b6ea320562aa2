/*
 * Detects a screen notch and its height for each manufacturer, and whether a navigation bar is
 * present. isLiuHaiScreen and getPhoneNotchSize compare Build.MANUFACTURER, ignoring case, and
 * dispatch to Xiaomi, Huawei, Oppo or Vivo helpers; any other maker counts as no notch with height
 * 0. The vendor checks reach platform or vendor classes through reflection and turn any failure
 * into false or 0 rather than an exception. isImmersion combines the notch check with app
 * meta-data to return 0 or -1.
 */
package net.quatenex.netstudy.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

import net.quatenex.netstudy.common.libutil.AppUtil;
import net.quatenex.netstudy.common.libutil.Util;

/**
 * 刘海屏适配工具类
 */
public class LiuHaiScreenUtil {
    private static final String NAVIGATION = "navigationBarBackground";
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008; // vivo是否有圆角
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;   // vivo是否有凹槽


    /**
     * 判断是否存在虚拟导航栏
     *
     **/
    public static boolean isNavigationBarExist(@NonNull Activity activity) {
        // The decor view's direct children are scanned, and one whose id resource name equals
        // NAVIGATION is taken as the navigation bar. Children without an id are skipped before the
        // name lookup.
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                if (vp.getChildAt(i).getId() != View.NO_ID && NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否刘海屏（有凹槽）
     *
     * @param context 上下文
     * @return true 是有凹槽， 否则不是
     */
    public static boolean isLiuHaiScreen(Context context) {
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {// 小米
            // Xiaomi exposes the notch through the ro.miui.notch system property, read by getInt
            // with a default of 0.
            return getInt("ro.miui.notch", 0) == 1;
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {// 华为
            return huaweiHasNotch(context);
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Oppo")) {// Oppo
            // Oppo advertises the notch as a package manager system feature, so no reflection is
            // needed.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Vivo")) {// Vivo
            return hasNotchInScreenAtVoio(context);
        } else {
            return false;
        }
    }


    /**
     * 获取刘海的高度
     *
     * @param context 上下文
     * @return 刘海的高度，默认为0
     */
    public static int getPhoneNotchSize(Context context) {
        // Heights are in pixels: Xiaomi uses the status bar height, Huawei index 1 of the vendor
        // notch size, Oppo a fixed 80, and Vivo 32 dp converted by Util.dp2px.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {// 小米
            return getXmNotchSize(context);
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {// 华为
            return getHuaweiNotchSize(context);
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Oppo")) {// Oppo
            return getOppoNotchSize(context);
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Vivo")) {// Vivo
            return getVivoNotchSize(context);
        } else {
            return 0;
        }
    }

    /**
     * 是否全面屏幕
     * 存在刘海屏且没有沉浸时返回 -1
     *
     * @param context
     * @return -1 代表刘海屏没有沉浸全屏 (异形屏) 需要使用statusBart 高度 ，0 表示不是异形屏 或者充满全屏
     */
    public static int isImmersion(Context context) {
        // App meta-data is read via AppUtil with defaults false and none. The boolean
        // android.notch_support opts Huawei in, and for Xiaomi any notch.config value other than
        // none opts in.
        boolean vivoImmersion = AppUtil.getAppMetaDataBoolean(context, "android.notch_support", false);
        String miuiNotchConfig = AppUtil.getAppMetaDataString(context, "notch.config", "none");
        boolean miuiImmersion = false;
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && !"none".equalsIgnoreCase(miuiNotchConfig)) {//小米沉浸屏幕
            miuiImmersion = true;
        }
        boolean huaweiImmersion = false;
        if (Build.MANUFACTURER.equalsIgnoreCase("Huawei") && vivoImmersion) {//华为沉浸屏幕
            huaweiImmersion = true;
        }

        boolean immersion = false;
        if (miuiImmersion || huaweiImmersion) {
            immersion = true;
        }
        boolean liuHalScreen = isLiuHaiScreen(context);
        // With no notch the result is 0. An Oppo maker matched in any case, or a maker string
        // exactly equal to Vivo, also returns 0. Otherwise a notched device returns 0 if the app
        // opted in and -1 if not.
        if (liuHalScreen) {
            if (Build.MANUFACTURER.equalsIgnoreCase("Oppo") || Build.MANUFACTURER.equals("Vivo")) {
                return 0;
            }
            return immersion ? 0 : -1;
        } else {
            return 0;
        }
    }

    /**
     * 获取小米刘海屏的高度
     *
     * @param context 上下文
     * @return 刘海的高度，默认为0
     */
    private static int getXmNotchSize(Context context) {
        int result = 0;
        if (getInt("ro.miui.notch", 0) == 1) {
            // The status_bar_height dimension stands in as the notch height; a resource id of 0
            // means it wasn't found, leaving 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }


        return result;
    }

    /**
     * 华为刘海屏判断 需要使用HwNotchSizeUtil 类，所以在这里装载时可能会失败
     *
     * @param context 上下文
     * @return true 是有凹槽， 否则不是
     */
    private static boolean huaweiHasNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The class is loaded through the app's class loader. hasNotchInScreen is invoked as a
            // static method, so the class object passed to invoke is not used as a receiver. Any
            // Throwable, including a missing class, leaves false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * 获取华为刘海的高度。结果为一个长度为2的int数组，result[1]为刘海的高度
     *
     * @param context 上下文
     * @return 刘海的高度，默认为0
     */
    private static int getHuaweiNotchSize(Context context) {
        // The {0, 0} default lets both the no-notch path and a failed reflective call return 0
        // from index 1.
        int[] ret = new int[]{0, 0};
        if (!huaweiHasNotch(context)) {
            return ret[1];
        }
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret[1];
    }

    /**
     *  vivo 判断是否有挖孔屏
     * @param context
     * @return
     */
    public static boolean hasNotchInScreenAtVoio(Context context)  {
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport",int.class);
            // NOTCH_IN_SCREEN_VOIO is the flag passed to the static isFeatureSupport; any failure,
            // including a missing class, means no notch.
            return (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 获取vivo刘海的高度 32dp
     *
     * @param context 上下文
     * @return 刘海的高度，默认为0
     */
    public static int getVivoNotchSize(Context context){
        int vivoStatusBarHeigth = 0;
        if (hasNotchInScreenAtVoio(context)){
            // Only devices reporting the notch get the fixed 32 dp, converted to pixels by
            // Util.dp2px.
            vivoStatusBarHeigth = Util.dp2px(context,32.0f);
        }
        return vivoStatusBarHeigth;
    }

    /**
     * 获取oppo刘海的高度
     * @param context 上下文
     * @return 刘海的高度，默认为0
     */
    public static int getOppoNotchSize(Context context){
        if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism"))
        {
            // A fixed 80 is returned for any device with this feature; nothing is measured.
            return 80;
        }
        return 0;
    }

    /**
     * SystemProperties.getInt
     * @param key
     * @param defValue
     * @return
     */
    public static int getInt(String key, int defValue) {
        try {
            // SystemProperties is not part of the public SDK, so it is looked up reflectively and
            // its static getInt is invoked with a null receiver. If the class or method can't be
            // reached, defValue comes back.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
            return (int) getInt.invoke(null, key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

}
