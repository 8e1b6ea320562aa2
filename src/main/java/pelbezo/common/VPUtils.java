/*
 * Static helpers for the Android client. They cover screen geometry and notch and navigation-bar
 * checks, device probing from /proc and /sys, the app's storage root and file helpers, HTTP
 * download and fetch with an HttpDNS fallback, bitmap and view utilities, and small conversions.
 * Several helpers share static state: the cached storage roots m_VPSDRoot and m_VPExternalSDRoot,
 * the HttpDNS domain-to-IP and expiry maps guarded by the VPUtils.class lock, the tri-state TV
 * flag, and the cached long screen side. The public download and fetch methods first try the URL
 * as given. Only if that fails do they rewrite it through getNewRequestURLForHttpDNS and retry
 * against the IP, sending the original host as the Host header and using it for certificate
 * checks. Many helpers read BaseActivity.s_pFirstActivity and fall back to 0, false or a fixed
 * path until it is set.
 */
package pelbezo.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import pelbezo.imeeting.R;

public class VPUtils {
    static {
        // Runs once, when the class is first initialized. VPFileExists, and so fastFileExists, can
        // only resolve after cadlib is loaded, and a failed load throws UnsatisfiedLinkError from
        // that first use of VPUtils.
        System.loadLibrary("cadlib");
    }

    public static int NOTCH_SIZE = 44;

    /**
     * One CPULoad instance is created at class load and shared by every caller; getCpuUsage
     * returns whatever its getUsage reports.
     */
    private static CPULoad s_CPULoad = new CPULoad();

    public static float getCpuUsage() {
        return s_CPULoad.getUsage();
    }

    /**
     * Looks up a drawable by resource name in the app's own package and decodes it; a null context
     * returns null before any lookup.
     */
    public static Bitmap getBitmapRes(Context ctx, String strBitmapName) {
        if(ctx==null) {
            return null;
        }
        ApplicationInfo appInfo = ctx.getApplicationInfo();
        // getIdentifier returns 0 when no drawable has this name, so a misspelt name reaches
        // decodeResource with id 0.
        int resID = ctx.getResources().getIdentifier(strBitmapName, "drawable", appInfo.packageName);
        return BitmapFactory.decodeResource(ctx.getResources(), resID);
    }

    public static Bitmap getBitmapRes(Context ctx, int resID) {
        if(ctx==null) {
            return null;
        }
        return BitmapFactory.decodeResource(ctx.getResources(), resID);
    }

    //带虚拟按键、且屏幕长宽比小于11:6的老设备
    public static boolean isNavigationBarOldDevice(Context context) {
        boolean bHasVirtualBar = VPUtils.checkDeviceHasNavigationBar(context);
        int[] pScreenSize = VPUtils.getRealScreenSize(context);
        // ratio is the long side over the short side whatever the orientation, and stays 0 for a
        // square or zero-sized screen, which counts as below the threshold. Example: 1920x1080
        // gives 1.78, under 11/6 (about 1.83), so it is an old-style screen; 2340x1080 gives 2.17
        // and is not.
        float ratio = 0.0f;
        if(pScreenSize[0] > pScreenSize[1]) {
            if (pScreenSize[1] > 0) {
                ratio = ((float) (pScreenSize[0])) / ((float) (pScreenSize[1]));
            }
        } else if(pScreenSize[1] > pScreenSize[0]) {
            if (pScreenSize[0] > 0) {
                ratio = ((float) (pScreenSize[1])) / ((float) (pScreenSize[0]));
            }
        }
        boolean bOldBigScreen = false;
        if(ratio < 11.0f/6.0f) {
            bOldBigScreen = true;
        }
        // Both conditions are required: a tall screen with a navigation bar, or a 16:9 screen
        // without one, is not treated as an old device.
        boolean bOldDevice = (bHasVirtualBar && bOldBigScreen);
        return bOldDevice;
    }

    //获取屏幕像素尺寸
    //bUseApiSize为true且SDK>=17时用getRealMetrics取真实尺寸，否则用getMetrics取显示区域尺寸
    public static int[] getScreenSize(Context context, boolean bUseApiSize) {
        int[] size = {0, 0};
        if(context==null) {
            return size;
        }
        WindowManager w = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bar areas while getMetrics leaves them out, so on a
        // device with a navigation bar the two results differ by the bar's size.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && bUseApiSize) {
            d.getRealMetrics(metrics);
        } else {
            d.getMetrics(metrics);
        }
        size[0] = metrics.widthPixels;
        size[1] = metrics.heightPixels;
        return size;
    }

    public static int[] getScreenSize(Context context) {
        return VPUtils.getScreenSize(context, false);
    }

    private static int m_realScreenWidth = 0;//缓存屏幕长边的真实像素
    //横屏时内容区是否位于刘海一侧
    public static boolean isNotchScreenNow(Activity context) {
        boolean bNotchNow = false;
        if (context==null) {
            return bNotchNow;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        // Outside landscape the method only refreshes the cached long side and reports false. In
        // landscape that cached value is needed because the visible frame is compared against the
        // full physical width.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            //非横屏时记录屏幕长边
            int[] pRealSize = VPUtils.getRealScreenSize(context);
            m_realScreenWidth = Math.max(pRealSize[0], pRealSize[1]);
            return bNotchNow;
        }

        //pad不判断刘海
        if (isPadDevice()) {
            return bNotchNow;
        }

        boolean bHasNotchScreen = ScreenUtils.hasNotchScreen(context);
        if(!bHasNotchScreen) {
            return bNotchNow;
        }

        // Filled here when the activity has been in landscape since start and the portrait branch
        // never ran.
        if(m_realScreenWidth==0) {
            int[] pRealSize = VPUtils.getRealScreenSize(context);
            m_realScreenWidth = Math.max(pRealSize[0], pRealSize[1]);
        }
        Window window = context.getWindow();
        Rect visibleFrame = new Rect();
        View rootView = window.getDecorView();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int rotate = wm.getDefaultDisplay().getRotation();
        boolean bNotchAreaNow = false;
        // For ROTATION_90 the test is whether the visible frame starts at x=0; for ROTATION_270 it
        // is whether the frame reaches the cached long side; any other rotation leaves the result
        // false. Example: long side 2340, rotation 270 and frame right edge 2340 give true.
        if(rotate==Surface.ROTATION_90) {
            bNotchAreaNow = (visibleFrame.left == 0);
        } else if(rotate==Surface.ROTATION_270) {
            bNotchAreaNow = (visibleFrame.right == m_realScreenWidth);
        }
        boolean bIsHuaweiSwitchOpen = false;
        // When the Rom and ScreenUtils vendor checks both report true and the switch value read
        // here is exactly 1, the frame test is overridden and the method returns false.
        if (Rom.isEmui()) {
            //华为刘海设备的刘海开关为1时，不视为处于刘海区域
            if (ScreenUtils.hasNotchAtHuawei(context)) {
                int notchSwitch = ScreenUtils.isNotchSwitchOpenAtHuawei(context);
                bIsHuaweiSwitchOpen = notchSwitch == 1;
            }
        }
        bNotchNow = bNotchAreaNow && !bIsHuaweiSwitchOpen;
        return bNotchNow;
    }

    //获取真实屏幕大小
    public static int[] getRealScreenSize(Context cx) {
        int[] size = {0, 0};
        if(cx==null) {
            return size;
        }
        Display display = ((WindowManager)cx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Picks the most exact API per SDK range: getRealSize from API 19, getRealMetrics from API
        // 17, reflective getRawWidth/getRawHeight from API 14 with getMetrics if reflection
        // throws, and getMetrics below that. Only the getMetrics paths can leave out the system
        // bar areas.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Point outPoint = new Point();
            display.getRealSize(outPoint);
            size[0] = outPoint.x;
            size[1] = outPoint.y;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            size[0] = metrics.widthPixels;
            size[1] = metrics.heightPixels;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                size[0] = (Integer)mGetRawW.invoke(display);
                size[1] = (Integer)mGetRawH.invoke(display);
            } catch (Exception e) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                size[0] = metrics.widthPixels;
                size[1] = metrics.heightPixels;
            }
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            size[0] = metrics.widthPixels;
            size[1] = metrics.heightPixels;
        }
        return size;
    }

    //判断是否有虚拟按键设备
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The framework's config_showNavigationBar boolean gives the starting value; an id of 0
        // means the resource does not exist, and the value stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property, read by reflection on the hidden
            // SystemProperties class, overrides the resource: "1" means no bar, "0" forces a bar,
            // and any other value or a reflection failure keeps the resource result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    public static String getFieldValueByFieldName(String fieldName, Object object) {
        String value = null;
        try {
            // getDeclaredField sees only fields declared on the object's exact runtime class, not
            // inherited ones. Any failure, including a null object or a value that is not a
            // String, returns null.
            Field field = object.getClass().getDeclaredField(fieldName);
            //设置对象的访问权限，保证对private的属性的访问
            field.setAccessible(true);
            value = (String)field.get(object);
        } catch(Exception e) {
        }
        return value;
    }

    public static void setFieldValueByFieldName(String fieldName, Object object, String fieldValue) {
        try {
            // Uses the same lookup as the getter; a missing field or a type mismatch is swallowed
            // and the object is left unchanged.
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, fieldValue);
        } catch(Exception e) {
        }
    }

    public static void setFieldValueByFieldName(String fieldName, Object object, int fieldValue) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            // The int is boxed to Integer, which Field.set unboxes into an int field;
            // showHideAllBars relies on this to set layoutInDisplayCutoutMode.
            field.set(object, fieldValue);
        } catch(Exception e) {
        }
    }

    /**
     * 获取当前设备的CPU个数
     * return int cpu数量
     */
    public static int getNumCores() {
        int numCores = 0;
        try
        {
            File mFile = new File("/sys/devices/system/cpu/");
            // 过滤特殊目录和文件，仅过滤cpu[0-9]
            class CpuFilter  implements FileFilter
            {
                public boolean accept(File pathname) {
                    // The pattern needs exactly one digit, so only cpu0 through cpu9 are counted,
                    // and entries such as cpufreq, cpuidle or cpu10 are not.
                    if( Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            // listFiles returns null when the folder cannot be read; the NullPointerException from
            // .length lands in the catch, which reports 1 core.
            File[] cpuArray = mFile.listFiles(new CpuFilter());
            numCores = cpuArray.length;
        }
        catch(Exception e)
        {
            numCores = 1;
        }
        return numCores;
    }

    //获取CPU型号
    public static String[] getCpuInfo(){
        String cpuInfoStr = "";
        String cpuModelStr = "";
        String strLine = "";
        String[] tokens;
        BufferedReader reader = null;

        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            reader = new BufferedReader(fr, 8192);
            // Reads only the first two lines of /proc/cpuinfo. From the first line, tokens from
            // index 2 on are rejoined with a trailing space, dropping the label and colon, so
            // "Hardware : X Y" yields "X Y ". From the second line only token 2 is kept. Only an
            // IOException is swallowed.
            strLine = reader.readLine();
            //获取CPU信息
            tokens = strLine.split("\\s+");
            for (int i = 2; i < tokens.length; i++) {
                cpuInfoStr = cpuInfoStr + tokens[i] + " ";
            }

            strLine = reader.readLine();
            //获取CPU型号
            tokens = strLine.split("\\s+");
            cpuModelStr = cpuModelStr + tokens[2];
            reader.close();
        } catch (IOException e) {
        }
        return new String[] { cpuInfoStr, cpuModelStr };
    }

    public static String[] getVersion() {
        String[] tokens;
        BufferedReader reader = null;
        // Each slot starts as the text "null" and keeps it if it is not filled. Slot 0 is the
        // third whitespace token of /proc/version, so "Linux version X ..." gives X. The other
        // slots are the Android release, the model and the display build id.
        String[] strVerInfo = {"null", "null", "null", "null"};

        try {
            FileReader fr = new FileReader("/proc/version");
            reader = new BufferedReader(fr, 8192);
            //获取内核版本
            tokens = reader.readLine().split("\\s+");
            strVerInfo[0] = tokens[2];
            reader.close();
        } catch (IOException e) {
        }

        strVerInfo[1] = Build.VERSION.RELEASE;
        strVerInfo[2] = Build.MODEL;
        strVerInfo[3] = Build.DISPLAY;

        return strVerInfo;
    }

    /**
     * Measures the filesystem holding the app's data root, which getVPLocalDir resolves and
     * creates if needed, and returns {total bytes, available bytes}. Each value is block size
     * times block count, with the int getters widened to long first; for example 4096-byte blocks
     * times 1,000,000 give 4,096,000,000.
     */
    public static long[] getSDCardMemory() {
        long[] sdCardInfo = new long[2];
        StatFs sf = new StatFs(VPUtils.getVPLocalDir(""));
        long bSize = sf.getBlockSize();
        long bCount = sf.getBlockCount();
        long availBlocks = sf.getAvailableBlocks();

        sdCardInfo[0] = bSize * bCount;            //总大小
        sdCardInfo[1] = bSize * availBlocks;    //可用大小
        return sdCardInfo;
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq and concatenates the output read in 24-byte chunks.
     * trim() strips the newline and the zero bytes left in the buffer after a short read. Empty
     * output or an IOException yields "0".
     */
    public static String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try{
            String[] args =
                    {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while(in.read(re) != -1){
                result = result + new String(re);
            }
            in.close();
            //保底处理
            if(result.isEmpty()) {
                result="0";
            }
        } catch(IOException ex){
            ex.printStackTrace();
            result = "0";
        }
        return result.trim();
    }

    /**
     * Works the same way as getMaxCpuFreq but for cpuinfo_min_freq, except that empty output comes
     * back as an empty string; only an IOException yields "0".
     */
    public static String getMinCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try{
            String[] args =
                    {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while(in.read(re) != -1){
                result = result + new String(re);
            }
            in.close();
        } catch(IOException ex){
            ex.printStackTrace();
            result = "0";
        }
        return result.trim();
    }

    /**
     * Returns every /proc/meminfo line unparsed, in file order; a read error returns the lines
     * collected so far, possibly none.
     */
    public static List<String> getMemoryInfo() {
        List<String> list = new ArrayList<String>();
        try
        {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String memoryLine = br.readLine();
            while(memoryLine != null){
                list.add(memoryLine);
                memoryLine = br.readLine();
            }
        }
        catch (IOException e){
        }
        return list;
    }

    //计算TextView当前一行的长度，只是一行的长度，不是整个控件的宽度 
    public static float getTextWidth(TextView textView){
        if(textView==null) {
            return 0;
        }
        String content = textView.getText().toString();
        float textSize = textView.getTextSize();
        float textScaleX = textView.getTextScaleX();
        // The width comes from a fresh Paint at the view's text size, scaled by the view's
        // horizontal text scale; the view's typeface and letter spacing are not applied.
        return (VPUtils.getTextWidth(content, textSize) * textScaleX);
    }


    /**
     * Null or empty text measures as 0 without creating a Paint.
     */
    private static float getTextWidth(String str, float size){
        if(str == null || "".equals(str)){
            return 0;
        }
        Paint p = new Paint();
        p.setTextSize(size);
        return p.measureText(str);
    }

    //获取文件名+后缀名； "c:/tt.dd" or "c:\tt.dd" 获取 "tt.dd"
    public static String getFileName(String strPath) {
        strPath = strPath.trim();
        String filename = strPath;
        // '/' takes priority: the last '\' is used only when the path has no '/', and with neither
        // separator the whole trimmed string is returned. Example: "a\b/c.txt" gives "c.txt", but
        // "a/b\c.txt" gives "b\c.txt".
        filename = filename.lastIndexOf("/") != -1 ? filename.substring(filename.lastIndexOf("/") + 1) : filename.substring(filename.lastIndexOf("\\") + 1);
        return filename;
    }

    //获取文件夹名 "c:/tt/x.tt" or "c:\tt\x.tt" 获取 "c:/tt/"
    public static String getFileDir(String strPath) {
        strPath = strPath.trim();
        String dir = strPath;
        // Keeps everything up to and including the last separator, using the same '/'-first rule
        // as getFileName; a path with no separator gives an empty string.
        dir = dir.lastIndexOf("/") != -1 ? dir.substring(0, dir.lastIndexOf("/") + 1) : dir.substring(0, dir.lastIndexOf("\\") + 1);
        return dir;
    }


    /**
     * Returns the bkimg subfolder of the data root, created if missing, with a trailing '/'.
     */
    public static String getBKImgDir(){
        return getVPLocalDir("bkimg");
    }

    /**
     * Cached roots, each set by the first getVPLocalDirEx call in its mode and reused after that;
     * while a root is null the next call resolves and creates it again. Both are public, so
     * assigning either one redirects every later path built from it.
     */
    static public String m_VPSDRoot = null;
    static public String m_VPExternalSDRoot = null;

    //获取VP用户数据文件存放绝对路径
    public static String getVPLocalDir(String strSubDir) {
        // This non-forced variant uses the root that addNoMediaFlag marks.
        return getVPLocalDirEx(strSubDir, false);
    }

    /**
     * 获取VP目录(内存 or 外存)
     * @param strSubDir 子目录
     * @param bForceExternal true：强制用外存 false：根据配置自行调节
     * @return
     */
    public static String getVPLocalDirEx(String strSubDir, boolean bForceExternal) {
        String strRoot;
        if(bForceExternal) {
            strRoot = m_VPExternalSDRoot;
        } else {
            strRoot = m_VPSDRoot;
        }
        // On first use the candidates are tried in order: the fixed sdcard path, then the external
        // storage directory, then a folder in the first activity's own storage, and finally a path
        // built from the package name. A candidate counts as usable only if it exists after
        // mkdirs.
        if(strRoot==null) {//根目录尚未确定
            strRoot = "/mnt/sdcard/Pelbezo/";
            File fSDRoot = new File(strRoot);
            fSDRoot.mkdirs();
            boolean bRet = fSDRoot.exists();
            Log.i("Pelbezo", " getVPLocalDirEx bForceExternal=" + String.valueOf(bForceExternal) + " bRet=" + String.valueOf(bRet));
            if(!bRet) {
                strRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pelbezo/";
                File fExternalRoot = new File(strRoot);
                fExternalRoot.mkdirs();
                bRet = fExternalRoot.exists();
                Log.i("Pelbezo", " getVPLocalDirEx bRet2=" + String.valueOf(bRet));
            }
            //外存不可用，或TV上非强制外存时，改用应用私有目录
            if (!bRet || (VPUtils.isTVDevice() && !bForceExternal)) {
                if (BaseActivity.s_pFirstActivity != null) {
                    File f = null;
                    // Forced-external mode uses the app's external files dir. Otherwise the
                    // no-backup files dir is used from API 21, and the plain files dir before
                    // that.
                    if (bForceExternal) {
                        f = BaseActivity.s_pFirstActivity.getExternalFilesDir("");
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        f = BaseActivity.s_pFirstActivity.getNoBackupFilesDir();
                    } else {
                        f = BaseActivity.s_pFirstActivity.getFilesDir();
                    }
                    String strRoot2 = f.getAbsolutePath() + "/Pelbezo/";
                    File fPrivateRoot = new File(strRoot2);
                    fPrivateRoot.mkdirs();
                    bRet = fPrivateRoot.exists();
                    Log.i("Pelbezo", " getVPLocalDirEx bRet3=" + String.valueOf(bRet));

                    if (bRet) {
                        strRoot = strRoot2;
                    } else {
                        strRoot = "/data/data/" + BaseActivity.s_pFirstActivity.getPackageName() + "/Pelbezo/";
                    }
                } else {
                    // With no activity yet, the hardcoded package path is chosen and cached like
                    // any other choice, so a call made before any activity exists fixes the root
                    // for the rest of the process.
                    strRoot = "/data/data/pelbezo.imeeting/Pelbezo/";
                }
            }
            // The chosen root is cached even if this last mkdirs fails; bRet here is only logged.
            File f = new File(strRoot);
            f.mkdirs();
            bRet = f.exists();
            Log.i("Pelbezo", " getVPLocalDirEx bRet4=" + String.valueOf(bRet) + " strRoot=" + strRoot);

            if (bForceExternal) {
                m_VPExternalSDRoot = strRoot;
            } else {
                m_VPSDRoot = strRoot;
                // The root must be stored before addNoMediaFlag runs. That method calls
                // getVPLocalDir, which would otherwise find the root still null and re-enter this
                // resolution again and again.
                addNoMediaFlag();
            }
        }
        String strLocalDir = strRoot;
        // An empty subfolder returns the root itself. A non-empty one is appended and given a
        // trailing '/', so root plus "Image" becomes root plus "Image/". mkdirs runs on every
        // call, so the returned folder exists whenever it can be created.
        if(!strSubDir.isEmpty()) {
            strLocalDir += strSubDir;
            if(!strSubDir.endsWith("/")) {//子目录强制添加最后一个分隔符
                strLocalDir += "/";
            }
        }
        //确保目录存在
        new File(strLocalDir).mkdirs();
        return strLocalDir;
    }
    /**
     * Puts an empty .nomedia file in the root and in each listed subfolder, creating missing
     * folders through getVPLocalDir. Existing markers are left as they are, and a failure in one
     * folder does not stop the others.
     */
    public static void addNoMediaFlag() {
        String[] arrDirs = new String[]{"","bkimg","ClassListImage", "Image", "Image/ChatPicture", "Picture", "WrfImg", "sectionImg", "ChatFilter"};
        for (String dir : arrDirs) {
            //防止文件夹被图片库、视频库扫描到
            File vpFileNoMedia2 = new File(VPUtils.getVPLocalDir(dir), ".nomedia");
            if (!vpFileNoMedia2.exists()){
                try {
                    vpFileNoMedia2.createNewFile();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }




    /**
     * Byte-size constants. 1024^3 = 1,073,741,824 still fits in an int, but multiplying GBYTES by
     * 2 or more in int arithmetic overflows.
     */
    public static int MBYTES = 1*1024*1024;
    public static int GBYTES = 1*1024*1024*1024;
    /**
     * Deletes depth-first: a file at once, and each child of a folder before the folder itself,
     * because File.delete refuses a non-empty folder. A path that is neither a file nor a folder,
     * such as a missing one, is ignored.
     */
    public static void RecursionDeleteFile(File fileTmp) {
        if(fileTmp.isFile()) {
            fileTmp.delete();
            return;
        }
        if(fileTmp.isDirectory()) {
            File[] childFileList = fileTmp.listFiles();
            if(childFileList==null || childFileList.length==0) {
                fileTmp.delete();
                return;
            }
            for(File childFile : childFileList) {
                RecursionDeleteFile(childFile);
            }
            fileTmp.delete();
        }
    }

    /**
     * Milliseconds from System.nanoTime captured at class load. All the tick helpers return time
     * elapsed since then, which wall-clock changes do not affect.
     */
    static long s_StartTime = System.nanoTime()/1000/1000;
    public static int timeGetTime() {
        // The int variants wrap to negative after 2^31 ms, about 24.8 days of process uptime; the
        // 64-bit variants do not.
        return (int) timeGetTime64();
    }
    public static long timeGetTime64() {
        return System.nanoTime()/1000/1000 - s_StartTime;
    }
    public static int getTickCount() {
        return timeGetTime();
    }
    public static long getTickCount64() {
        return timeGetTime64();
    }

    /**
     * Writes the string as UTF-8 and replaces any existing content: createNewFile does nothing for
     * an existing file, and FileOutputStream truncates it. Any I/O or encoding error returns false
     * and logs the path.
     */
    public static boolean saveStringToFile(String strContent, String strFileAbsPath) {
        File myFile = new File(strFileAbsPath);
        boolean bRet = true;
        try {
            myFile.createNewFile();
            OutputStreamWriter outStreamWriter = new OutputStreamWriter(new FileOutputStream(myFile),"UTF-8");
            BufferedWriter bufWriter = new BufferedWriter(outStreamWriter);
            try {
                bufWriter.write(strContent);
            } catch (IOException e) {
                e.printStackTrace();
                bRet = false;
            } finally {
                bufWriter.close();
                outStreamWriter.close();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bRet = false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bRet = false;
        } catch (IOException e) {
            e.printStackTrace();
            bRet = false;
        }
        if(!bRet) {
            VPLog.logI("File error path=%s", strFileAbsPath);
        }
        return bRet;
    }

    /**保存文件流
     *
     * @param os 文件流
     * @param filePath  文件全路径（包括文件名）
     * @return
     */
    public static boolean saveStreamToFile(ByteArrayOutputStream os,String filePath){
        File myFile = new File(filePath);
        try {
            myFile.createNewFile();
            // Writes the whole buffer to the path. Closing a ByteArrayOutputStream has no effect,
            // so the caller's stream is still readable afterwards, and doDownloadURL relies on
            // that.
            os.writeTo(new FileOutputStream(new File(filePath)));
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return  true;
    }
    /**
     * Copies the array to the file in 1024-byte steps, overwriting existing content. Any
     * exception, including one from a null array, returns false with a log line.
     */
    public static boolean saveBufferToFile(byte[] byteArraybody, String strFilePath) {
        boolean bRet;
        try {
            InputStream is = new ByteArrayInputStream(byteArraybody);
            File file = new File(strFilePath);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int ler;
            while((ler = is.read(temp,0,1024))!=-1){
                fos.write(temp,0,ler);
            }
            is.close();
            fos.close();
            bRet = true;
        } catch (Exception e) {
            VPLog.logI("save file fail");
            bRet = false;
        }
        return bRet;
    }

    // 将文件的内容转换为字符数组
    public static byte[] fileToByteArray(String sPath) {
        File tmpFile = new File(sPath);

        // 检查读入文件是否存在
        if(!tmpFile.exists()) {
            // A missing file, an unreadable one and an empty one all give an empty array, so the
            // result alone does not tell them apart.
            return new byte[0];
        }
        // 初始化输出流
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) tmpFile.length());
        BufferedInputStream fis=null;

        try {
            fis = new BufferedInputStream(new FileInputStream(tmpFile));

            byte[] buffer=new byte[1024];

            int ler;
            while((ler = fis.read(buffer,0,1024))!=-1){
                bos.write(buffer, 0, ler);

            }
            return bos.toByteArray();
        } catch (IOException e) {

            e.printStackTrace();
            return new byte[0];
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                bos.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * HttpDNS settings read each time getDomainIPFromHttpDNS builds its query, so changes to these
     * public fields apply to the next lookup.
     */
    static public String m_strHttpDNSServerIP = "119.29.29.29";
    static public String m_strHttpDNSURI = "/d?";
    /**
     * Inserted verbatim between the server address and m_strHttpDNSURI; with the empty default the
     * path is just that URI.
     */
    static public String m_strAccountID = "";
    /**
     * Maps a domain to its resolved IP, paired with HttpDNSDomain_timeout_map, which holds each
     * entry's System.nanoTime deadline. The methods here touch both maps only under the
     * VPUtils.class lock, and always add or remove an entry in both together.
     */
    static public Map<String, String> HttpDNSDomain_map = new HashMap<String, String>();
    static public Map<String, Long> HttpDNSDomain_timeout_map = new HashMap<String, Long>();//HttpDNS超时时间，10分钟
    private static String getDomainIPFromHttpDNS(String strDomain) {
        String strURLResult = "";
        String strReqPackage = "";
        strReqPackage = String.format("http://%s%s%sdn=%s.", m_strHttpDNSServerIP, m_strAccountID, m_strHttpDNSURI, strDomain);
        HttpURLConnection con = null;
        URL url = null;
        try {
            url = new URL(strReqPackage);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5 * 1000);
            con.setRequestMethod("GET");

            con.connect();
            DataInputStream dis = new DataInputStream(con.getInputStream());

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = dis.read(buffer, 0, 1024)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    strURLResult = new String(os.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
            VPLog.logW(strReqPackage + e.toString());
            strURLResult = "";
        } finally {
            //关闭连接
            if (con != null) {
                con.disconnect();
            }
        }
        return strURLResult;
    }

    public static boolean isIP(String addr)
    {
        //定义正则表达式
        String regex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
        boolean matches = addr.matches(regex);
        if(matches){
            String[] ips = addr.split("\\.");
            return Integer.parseInt(ips[0]) < 255 && Integer.parseInt(ips[1]) < 255 && Integer.parseInt(ips[2]) < 255 && Integer.parseInt(ips[3]) < 255;
        } else {
            return false;
        }
    }

    /**
     * Cache-only version of getNewRequestURLForHttpDNS: it splits the URL the same way and
     * rewrites it to a cached, unexpired IP, but never queries the server. The map holds key 1,
     * the rewritten URL, and key 2, the original host plus any explicit port. It is empty if the
     * URL is malformed, the host is empty or already an IP, or nothing usable is cached.
     */
    private static Map<Integer, String> getCachedHttpDNSResult(String strReqURLOri) {
        Map<Integer, String> hashMapNewRequestURL = new HashMap<Integer, String>();

        String strReqURL2 = "";
        String strPort_3 = "";
        String strScheme = "";
        String strDomain = "";
        String strPath = "";
        String strQuery = "";
        String strRef = "";

        URL tempURL = null;
        try {
            tempURL = new URL(strReqURLOri);
            strScheme = tempURL.getProtocol();// 返回协议，如http
            if(strScheme==null) {
                strScheme = "http";
            }
            strDomain = tempURL.getHost();// 返回主机
            if(strDomain==null) {
                strDomain = "";
            }
            strPath = tempURL.getPath();// 返回路径，如chatserver-test/test.html
            if(strPath==null) {
                strPath = "";
            }
            strQuery = tempURL.getQuery();// 返回查询参数,如i?kind=1&level=1
            if(strQuery==null) {
                strQuery = "";
            }
            strRef = tempURL.getRef();// 返回锚点，如#chatid
            if(strRef==null) {
                strRef = "";
            }
            if(!strQuery.isEmpty()) {
                strPath+= "?"+strQuery;
            }
            if(!strRef.isEmpty()) {
                strPath+= "#"+strRef;
            }

            int nPort = tempURL.getPort();// 返回端口号，未指定时为-1
            if(nPort==-1) {
                strPort_3 = "";
            } else {
                strPort_3 = String.format("%d", nPort);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            strReqURL2 = "";
            VPLog.logW("CrackUrl URL failed url=%s", strReqURLOri);
            return hashMapNewRequestURL;
        }


        if(strDomain!=null && !strDomain.isEmpty()) {
            if(!isIP(strDomain)) {//是域名
                String strDomainIP = "";
                synchronized (VPUtils.class) {
                    if(HttpDNSDomain_map.containsKey(strDomain)) {
                        strDomainIP = HttpDNSDomain_map.get(strDomain);
                        Long lTimeout = HttpDNSDomain_timeout_map.get(strDomain);
                        long lCurNanoTime = System.nanoTime();
                        //超时，删除HttpDNS旧结果
                        if(lCurNanoTime>=lTimeout) {
                            VPLog.logI("Timeout strDomain=%s strDomainIP=%s",strDomain, strDomainIP);
                            strDomainIP = "";
                            HttpDNSDomain_map.remove(strDomain);
                            HttpDNSDomain_timeout_map.remove(strDomain);
                        }
                    }
                }
                if(strDomainIP != null && !strDomainIP.isEmpty()) {
                    strReqURL2 = String.format("%s://%s%s", strScheme, strDomainIP, strPath);
                    if(strPort_3 != null && !strPort_3.isEmpty()) {
                        strReqURL2 = String.format("%s://%s:%s%s", strScheme, strDomainIP, strPort_3, strPath);
                        strDomain = String.format("%s:%s", strDomain, strPort_3);
                    }
                    hashMapNewRequestURL.put(1, strReqURL2);
                    hashMapNewRequestURL.put(2, strDomain);
                }
            }
        }

        return hashMapNewRequestURL;
    }

    public static Map<Integer, String> getNewRequestURLForHttpDNS(String strReqURLOri) {
        Map<Integer, String> hashMapNewRequestURL = new HashMap<Integer, String>();

        String strReqURL2 = "";
        String strPort_3 = "";
        String strScheme = "";
        String strDomain = "";
        String strPath = "";
        String strQuery = "";
        String strRef = "";

        URL tempURL = null;
        try {
            tempURL = new URL(strReqURLOri);
            strScheme = tempURL.getProtocol();// 返回协议，如http
            if(strScheme==null) {
                strScheme = "http";
            }
            strDomain = tempURL.getHost();// 返回主机
            if(strDomain==null) {
                strDomain = "";
            }
            strPath = tempURL.getPath();// 返回路径，如chatserver-test/test.html
            if(strPath==null) {
                strPath = "";
            }
            strQuery = tempURL.getQuery();// 返回查询参数,如i?kind=1&level=1
            if(strQuery==null) {
                strQuery = "";
            }
            strRef = tempURL.getRef();// 返回锚点，如#chatid
            if(strRef==null) {
                strRef = "";
            }
            if(!strQuery.isEmpty()) {
                strPath+= "?"+strQuery;
            }
            if(!strRef.isEmpty()) {
                strPath+= "#"+strRef;
            }

            int nPort = tempURL.getPort();// 返回端口号，未指定时为-1
            if(nPort==-1) {
                strPort_3 = "";
            } else {
                strPort_3 = String.format("%d", nPort);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            strReqURL2 = "";
            VPLog.logW("CrackUrl URL failed url=%s", strReqURLOri);
            return hashMapNewRequestURL;
        }


        if(strDomain!=null && !strDomain.isEmpty()) {
            if(!isIP(strDomain)) {//是域名
                String strDomainIP = "";
                synchronized (VPUtils.class) {
                    if(HttpDNSDomain_map.containsKey(strDomain)) {
                        strDomainIP = HttpDNSDomain_map.get(strDomain);
                        Long lTimeout = HttpDNSDomain_timeout_map.get(strDomain);
                        long lCurNanoTime = System.nanoTime();
                        //超时，删除HttpDNS旧结果，获取新结果
                        if(lCurNanoTime>=lTimeout) {
                            VPLog.logI("Timeout strDomain=%s strDomainIP=%s",strDomain, strDomainIP);
                            strDomainIP = "";
                            HttpDNSDomain_map.remove(strDomain);
                            HttpDNSDomain_timeout_map.remove(strDomain);
                        }
                    }
                }
                // The query runs outside the lock, so threads missing the same domain at the same
                // time may each query the server, and the later put replaces the earlier. The IP
                // is whatever TfxStr.tfxGetParm returns for the body with ';' and 1; an empty
                // result caches nothing.
                if(strDomainIP.isEmpty()) {
                    String strHttpDNSResult = getDomainIPFromHttpDNS(strDomain);
                    strDomainIP = TfxStr.tfxGetParm(strHttpDNSResult, ";", 1);
                    if(!strDomainIP.isEmpty()) {//产生新结果
                        synchronized (VPUtils.class) {
                            HttpDNSDomain_map.put(strDomain, strDomainIP);
                            long lCurNanoTime = System.nanoTime();
                            // The deadline is now plus 10*60*1000000000 ns, that is
                            // 600,000,000,000 ns. The long literal keeps the product from
                            // overflowing int.
                            HttpDNSDomain_timeout_map.put(strDomain, lCurNanoTime+10*60*1000000000L);//10分钟超时
                        }
                    }
                }
                if(strDomainIP != null && !strDomainIP.isEmpty()) {
                    strReqURL2 = String.format("%s://%s%s", strScheme, strDomainIP, strPath);
                    String strNewDomain = strDomain;
                    if(strPort_3 != null && !strPort_3.isEmpty()) {
                        strReqURL2 = String.format("%s://%s:%s%s", strScheme, strDomainIP, strPort_3, strPath);
                        strNewDomain = String.format("%s:%s", strDomain, strPort_3);
                    }
                    hashMapNewRequestURL.put(1, strReqURL2);
                    hashMapNewRequestURL.put(2, strNewDomain);
                }
            }
        }

        VPLog.logI("- getNewRequestURLForHttpDNS() strReqURL=%s strDomain=%s strNewRequestURL=%s", strReqURLOri, strDomain, strReqURL2);

        return hashMapNewRequestURL;
    }


    /**
     * Applies the new layout size at once, then plays a 300 ms ScaleAnimation from the old-to-new
     * ratio up to 1, so the view appears to grow or shrink from its old size. Example: a width
     * change from 200 to 400 starts at x scale 0.5.
     */
    public static void changeViewSizeWithAnimation(final View view, int newWidth, int newHeight, int nSlideDirection) {
        float fromXDelta = 1.0f;//水平方向
        float fromYDelta = 1.0f;//垂直方向
        final float toXDelta = 1.0f;
        final float toYDelta = 1.0f;
        // Pivot values are fractions of the view's own size, so 1.0 means its right or bottom
        // edge; an unlisted direction keeps the initial 1.0/1.0.
        if (nSlideDirection == 0) {
            fromXDelta = 0.0f;
            fromYDelta = 0.0f;
        } else if (nSlideDirection == 1) {
            fromXDelta = 1.0f;
            fromYDelta = 0.0f;
        } else if (nSlideDirection == 2) {
            fromXDelta = 0.0f;
            fromYDelta = 1.0f;
        } else if (nSlideDirection == 3) {
            fromXDelta = 1.0f;
            fromYDelta = 1.0f;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final int lastWidth = layoutParams.width;
        final int lastHeight = layoutParams.height;
        // Does nothing when neither dimension changes, so repeated calls with the same size do not
        // restart the animation.
        if (lastWidth == newWidth && lastHeight == newHeight) return;
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        view.setLayoutParams(layoutParams);
        // The size is applied without animation when it becomes zero or when either size is -1
        // (MATCH_PARENT). A scale ratio needs concrete pixel sizes, and the zero check also keeps
        // the division below from using a zero denominator.
        if (newHeight == 0 || newWidth == 0) return;
        if (newWidth == -1 || newHeight == -1 || lastWidth == -1 || lastHeight == -1) return;
        // An old size of 0 starts from scale 0, so the view grows out of its pivot.
        float fromX = lastWidth == 0 ? 0f : lastWidth * 1f / newWidth;
        float fromY = lastHeight == 0 ? 0f : lastHeight * 1f / newHeight;
        Animation animation = new ScaleAnimation(fromX, toXDelta, fromY, toYDelta,
                Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, fromYDelta);
        animation.setDuration(300);
        view.clearAnimation();
        view.startAnimation(animation);
    }

    /*
     * @param nSlideDirection 缩放的锚点（0左上、1右上、2左下、其他右下）
     * */
    public static void changeViewSizeWithAnimation(final View view, ViewGroup.LayoutParams layoutParams, int nSlideDirection) {
        changeViewSizeWithAnimation(view, layoutParams.width, layoutParams.height, nSlideDirection);
    }

    /**
     * Returns Content-Length as a long, or -1 when it is missing or unparseable; unlike
     * getContentLength, it keeps lengths above 2 GB.
     */
    public static long getHttpContentLengthLong(HttpURLConnection con) {
        return getHttpHeaderFieldLong(con,"content-length", -1L);
    }

    public static long getHttpHeaderFieldLong(HttpURLConnection con, String fieldName, long defaultValue) {
        if(con==null) {
            // A null connection returns -1, not defaultValue. With a connection, a missing header
            // gives null, which Long.parseLong rejects, so defaultValue is returned.
            return -1;
        }
        String strValue = con.getHeaderField(fieldName);
        try {
            return Long.parseLong(strValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean downloadURL(String strReqURL, String strFileName) {
        // The short overloads pass a throwaway one-element status array and no stream or progress
        // handler. An empty charset means the body is saved as raw bytes.
        return VPUtils.downloadURL(strReqURL, strFileName, null, "", new Integer[]{0}, null);
    }

    public static boolean downloadURL(String strReqURL, String strFileName, String defaultCharset) {
        return VPUtils.downloadURL(strReqURL, strFileName, null, defaultCharset, new Integer[]{0}, null);
    }

    public static boolean downloadURL(String strReqURL, String strFileName, Integer[] retHttpCode_1) {
        return VPUtils.downloadURL(strReqURL, strFileName, null, "", retHttpCode_1, null);
    }

    //直连失败时，通过HttpDNS解析出的地址重试一次
    public static boolean downloadURL(String strReqURL, String strFileName, ByteArrayOutputStream resStream, String defaultCharset, Integer[] retHttpCode_1, Handler httpHandler) {
        if (!doDownloadURL(strReqURL,"", strFileName,resStream, defaultCharset, retHttpCode_1, httpHandler)) {
            // For the second attempt the URL points at the resolved IP and the original
            // host[:port] becomes the Host header, so retHttpCode_1 ends up holding that attempt's
            // status. If HttpDNS gives no rewrite, the result is false.
            Map<Integer, String> hashMapNewRequestURL = VPUtils.getNewRequestURLForHttpDNS(strReqURL);
            if (!hashMapNewRequestURL.isEmpty()) {
                String strNewRequestURL = hashMapNewRequestURL.get(1);
                String strNewDomain = hashMapNewRequestURL.get(2);
                if (!doDownloadURL(strNewRequestURL, strNewDomain, strFileName, resStream, defaultCharset, retHttpCode_1, httpHandler)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
        return true;
    }
    /**
     * Performs one GET, follows at most one 301/302/303 redirect, and on a 200 or 206 buffers the
     * whole body in memory before handing it to resStream, to strFileName, or to both.
     * retHttpCode_1[0] is reset to 0 first, so a failure before any response leaves 0. An empty
     * strNewDomain means a direct request.
     */
    private static boolean doDownloadURL(String strReqURL, String strNewDomain, String strFileName, ByteArrayOutputStream resStream, String defaultCharset, Integer[] retHttpCode_1, Handler httpHandler) {
        String strURLResult = "";
        boolean bRet = false;
        retHttpCode_1[0] = 0;
        HttpURLConnection con = null;
        URL url = null;
        try {
            url = new URL(strReqURL);

            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5 * 1000);
            con.setRequestMethod("GET");
            // When the request goes to an IP, the Host header carries the original name so the
            // server can pick the right site, and HTTPS certificates are checked against that
            // name.
            if(!strNewDomain.isEmpty()) {
                con.setRequestProperty("Host", strNewDomain);
                setHttpDNSHostnameVerifier(con, strNewDomain);
            }
            con.connect();
            int http_code = con.getResponseCode();
            retHttpCode_1[0] = http_code;
            // The redirected request copies the first response's Set-Cookie value into Cookie and
            // re-applies the Host override. A second redirect is not followed and then fails the
            // 200/206 check, and a missing Location header makes new URL throw into the catch.
            switch (http_code) {
                case 301://永久移动
                case 302://临时移动
                case 303://查看其他位置
                    String location = con.getHeaderField("Location");
                    String set_cookie = con.getHeaderField("Set-Cookie");
                    con.disconnect();
                    con = (HttpURLConnection) (new URL(location).openConnection());
                    con.setRequestProperty("Cookie", set_cookie);
                    con.setConnectTimeout(5 * 1000);
                    con.setRequestMethod("GET");
                    if(!strNewDomain.isEmpty()) {
                        con.setRequestProperty("Host", strNewDomain);
                        setHttpDNSHostnameVerifier(con, strNewDomain);
                    }
                    con.connect();
                    http_code = con.getResponseCode();
                    retHttpCode_1[0] = con.getResponseCode();
            }
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK || con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                // With neither a file name nor a stream, the body is never read and success
                // depends on the status alone.
                if(!strFileName.isEmpty() || resStream != null) {
                    DataInputStream dis = new DataInputStream(con.getInputStream());
                    int len;
                    int cur_len = 0;
                    // getContentLength is -1 when the length is unknown or too large for an int,
                    // and it is passed on unchanged as the progress total.
                    int content_len = con.getContentLength();
                    ByteArrayOutputStream os = new ByteArrayOutputStream();

                    byte[] buffer = new byte[1024];
                    int n = 0;
                    while ((len = dis.read(buffer, 0, 1024)) != -1) {
                        os.write(buffer, 0, len);

                        //每50次读取通知一次进度
                        if(httpHandler!=null) {
                            cur_len += len;
                            n++;
                            if (n % 50 == 0) {
                                // A read can return fewer than 1024 bytes, so 50 reads cover at
                                // most 50 KB. No message follows the last chunk, so the final byte
                                // count is never reported.
                                httpHandler.sendMessage(httpHandler.obtainMessage(Progress_MsgID, cur_len, content_len));
                            }
                        }
                    }
                    if (resStream!=null) {
                        try {
                            // With a charset, the body is decoded with it and re-encoded by
                            // getBytes() in the platform default charset, so resStream receives
                            // converted text; without one it gets the raw bytes. The stream is
                            // reset first, which replaces any earlier content.
                            if(defaultCharset!=null && !defaultCharset.isEmpty()) {
                                strURLResult = new String(os.toByteArray(), defaultCharset);
                                byte[] soure_bate = strURLResult.getBytes();
                                os.close();
                                resStream.reset();
                                resStream.write(soure_bate);
                            }else {
                                byte[] soure_bate = os.toByteArray();
                                os.close();
                                resStream.reset();
                                resStream.write(soure_bate);
                            }
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                        bRet = true;
                    }
                    // os may already have been closed above, but closing a ByteArrayOutputStream
                    // has no effect, so its bytes are still there. With a charset, the decoded
                    // text is written out as UTF-8 through saveStringToFile; otherwise the raw
                    // bytes are saved.
                    if (!strFileName.isEmpty()) {
                        if(defaultCharset!=null && !defaultCharset.isEmpty()) {
                            strURLResult = new String(os.toByteArray(), defaultCharset);
                            bRet = VPUtils.saveStringToFile(strURLResult, strFileName);
                        } else {
                            bRet = VPUtils.saveStreamToFile(os, strFileName);
                        }
                    }
                    // When a file name is given, the result is that of the file save; otherwise it
                    // is that of the stream delivery.
                    return bRet;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            VPLog.logW("URL failed - " + strReqURL + e.toString());
            return bRet;
        } finally {
            //关闭连接
            if (con != null) {
                con.disconnect();
                con = null;
            }
        }
    }
    /**
     * Resumable version of downloadURL for files. If the direct attempt fails, the retry through
     * the HttpDNS-rewritten URL starts again from offset 0, because doDownloadURL2 always begins
     * with startPos 0 and deletes the old file.
     */
    public static boolean downloadURL2(String strURL, String strFileName, Integer[] retHttpCode_1, Handler httpHandler) {
        if (!doDownloadURL2(strURL,"", strFileName,retHttpCode_1, httpHandler)) {
            Map<Integer, String> hashMapNewRequestURL = VPUtils.getNewRequestURLForHttpDNS(strURL);
            if (!hashMapNewRequestURL.isEmpty()) {
                String strNewRequestURL = hashMapNewRequestURL.get(1);
                String strNewDomain = hashMapNewRequestURL.get(2);
                if (!doDownloadURL2(strNewRequestURL, strNewDomain, strFileName, retHttpCode_1, httpHandler)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
        return true;
    }
    //分段续传下载到文件，最多尝试20次；前3次都未收到任何数据则放弃
    private static boolean doDownloadURL2(String strReqURL, String strNewDomain, String strFileName, Integer[] retHttpCode_1, Handler httpHandler) {
        retHttpCode_1[0] = 0;
        // With nothing to write to, success is returned without any request.
        if(strFileName==null || strFileName.isEmpty()) {
            return true;
        }
        HttpURLConnection con = null;
        URL url = null;
        int startPos = 0;
        RandomAccessFile rFile = null;
        boolean bSuccess = false;
        int nRetryTimes = 0;
        int content_len = 0;
        while(nRetryTimes<20) {
            if(nRetryTimes>=3 && startPos==0) {
                break;
            }
            try {
                // While no byte has arrived, the delay grows as 0, 500 and 1000 ms over attempts 0
                // to 2; after any progress, each resume waits a flat 200 ms.
                if(startPos==0) {
                    Thread.sleep(500*nRetryTimes);
                } else {
                    Thread.sleep(200);
                }

                url = new URL(strReqURL);

                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(5 * 1000);
                con.setRequestMethod("GET");
                if(!strNewDomain.isEmpty()) {
                    con.setRequestProperty("Host", strNewDomain);
                    setHttpDNSHostnameVerifier(con, strNewDomain);
                }
                // Range asks for everything from the current offset, for example "bytes=6000-"
                // after 6000 bytes were written; the header is sent again on the redirected
                // request.
                con.setRequestProperty("Range", "bytes="+startPos+"-");
                con.connect();
                int http_code = con.getResponseCode();
                retHttpCode_1[0] = http_code;
                switch (http_code) {
                    case 301://永久移动
                    case 302://临时移动
                    case 303://查看其他位置
                        String location = con.getHeaderField("Location");
                        String set_cookie = con.getHeaderField("Set-Cookie");
                        con.disconnect();
                        con = (HttpURLConnection) (new URL(location).openConnection());
                        con.setRequestProperty("Cookie", set_cookie);
                        con.setConnectTimeout(5 * 1000);
                        con.setRequestMethod("GET");
                        if(!strNewDomain.isEmpty()) {
                            con.setRequestProperty("Host", strNewDomain);
                            setHttpDNSHostnameVerifier(con, strNewDomain);
                        }
                        con.setRequestProperty("Range", "bytes="+startPos+"-");
                        con.connect();
                        retHttpCode_1[0] = con.getResponseCode();
                }
                // Any status other than 200 or 206, including a second redirect, ends the download
                // at once with false rather than retrying.
                if (con.getResponseCode() != HttpURLConnection.HTTP_OK && con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    return false;
                }
                int len = 0;
                // A 200 means the server sent the whole body and ignored Range, so writing
                // restarts at offset 0 and the file is recreated below.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    startPos = 0;
                }
                int cur_len = startPos;

                // Only a response starting at offset 0, the first one or a 200 that ignored Range,
                // sets content_len and recreates the file. Any old file of that name is deleted,
                // and the new one is preallocated to the full length when it is known. Later 206
                // responses just seek and continue writing.
                if(startPos==0) {
                    if(rFile != null) {
                        rFile.close();
                    }
                    deleteFolderFile(strFileName, true);
                    content_len = con.getContentLength();
                    rFile = new RandomAccessFile(strFileName, "rw");
                    if(content_len >= 0) {
                        rFile.setLength(content_len);
                    }
                }
                // Seeking to startPos lets a 206 continue exactly where the last attempt stopped.
                rFile.seek(startPos);

                DataInputStream dis = new DataInputStream(con.getInputStream());

                byte[] buffer = new byte[1024];
                int n = 0;
                while ((len = dis.read(buffer, 0, 1024)) != -1) {
                    rFile.write(buffer, 0, len);
                    cur_len += len;
                    // startPos moves forward with every chunk, so if the connection drops mid-read
                    // the catch leaves it at the last written byte and the next attempt resumes
                    // from there. Example: with a total of 10000 and a failure after 6000, the
                    // retry gets 206 for bytes=6000-, seeks to 6000 and writes 4000 more, reaching
                    // 10000.
                    startPos = cur_len;

                    //每50次读取通知一次进度
                    if(httpHandler!=null) {
                        n++;
                        if (n % 50 == 0) {
                            httpHandler.sendMessage(httpHandler.obtainMessage(Progress_MsgID, cur_len, content_len));
                        }
                    }
                }
                // Completion is judged only against the length from the response that started at offset 0.
                bSuccess = startPos>=content_len;
                // When the length is unknown (-1), any attempt that reaches end of stream counts
                // as complete, because startPos is never below 0.
                if(bSuccess) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                VPLog.logW("URL failed(startOffset=%d, url=%s, exception=%s)", startPos, strReqURL, e.toString());
            } finally {
                //关闭连接
                if (con != null) {
                    con.disconnect();
                }
            }
            nRetryTimes++;
        }
        // The file handle is shared across attempts and closed once here, after the loop.
        if(rFile != null) {
            try {
                rFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bSuccess;
    }

    /**
     * Runs the three-argument downloadURL on a new thread and returns at once. The result and the
     * HTTP status are discarded, so a caller can only learn the outcome by checking the file.
     */
    public static void downloadURLAsync(final String strResultURL, final String strFileName, final String defaultCharset) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                VPUtils.downloadURL(strResultURL, strFileName, defaultCharset);
            }
        };
        thread.start();
    }




    /**
     * The what value of the progress messages that doDownloadURL and doDownloadURL2 send to their
     * Handler; arg1 is the byte count so far and arg2 the expected length.
     */
    public static final int Progress_MsgID = 1;

    //内容按二进制返回
    public static boolean getHTTPContent(String strReqURL, Integer[] retHttpCode_1, ByteBuffer[] pContentBinary_1) {
        // Uses the same direct-then-HttpDNS retry as downloadURL; on success, pContentBinary_1[0]
        // holds the body from whichever attempt worked.
        if (!doGetHTTPContent(strReqURL, "", retHttpCode_1, pContentBinary_1)) {
            Map<Integer, String> hashMapNewRequestURL = VPUtils.getNewRequestURLForHttpDNS(strReqURL);
            if (!hashMapNewRequestURL.isEmpty()) {
                String strNewRequestURL = hashMapNewRequestURL.get(1);
                String strNewDomain = hashMapNewRequestURL.get(2);
                if (!doGetHTTPContent(strNewRequestURL, strNewDomain, retHttpCode_1, pContentBinary_1)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
        return true;
    }
    //内容按二进制返回
    public static boolean doGetHTTPContent(String strReqURL, String strNewDomain, Integer[] retHttpCode_1, ByteBuffer[] pContentBinary_1) {
        boolean bPostSuccess = false;
        retHttpCode_1[0] = 0;
        HttpURLConnection con = null;
        URL url = null;
        try {
            url = new URL(strReqURL);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5 * 1000);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "*/*");
            if(!strNewDomain.isEmpty()) {
                con.setRequestProperty("Host", strNewDomain);
                setHttpDNSHostnameVerifier(con, strNewDomain);
            }
            con.connect();
            int http_code = con.getResponseCode();
            retHttpCode_1[0] = http_code;
            switch (http_code) {
                case 301://永久移动
                case 302://临时移动
                case 303://查看其他位置
                    String location = con.getHeaderField("Location");
                    String set_cookie = con.getHeaderField("Set-Cookie");
                    con.disconnect();

                    con = (HttpURLConnection) (new URL(location).openConnection());
                    con.setUseCaches(false);
                    con.setRequestProperty("Cookie", set_cookie);
                    con.setConnectTimeout(5 * 1000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "*/*");
                    if(!strNewDomain.isEmpty()) {
                        con.setRequestProperty("Host", strNewDomain);
                        setHttpDNSHostnameVerifier(con, strNewDomain);
                    }
                    con.connect();
                    http_code = con.getResponseCode();
                    retHttpCode_1[0] = con.getResponseCode();
            }
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK || con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                DataInputStream dis = new DataInputStream(con.getInputStream());
                int len;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while ((len = dis.read(buffer, 0, 1024)) != -1) {
                    os.write(buffer, 0, len);
                }
                int nBufferSize = os.size();
                // The body is copied into a heap ByteBuffer with put, which leaves the position at
                // the end, so a reader has to call flip() or use array() to see the bytes.
                pContentBinary_1[0] = ByteBuffer.allocate(nBufferSize);
                pContentBinary_1[0].put(os.toByteArray(), 0, nBufferSize);
                os.flush();
                os.close();

                bPostSuccess = true;
            }
        } catch (Exception e){
            e.printStackTrace();
            VPLog.logW("URL failed - " + strReqURL + e.toString());
        }finally {
            //关闭连接
            if (con != null) {
                con.disconnect();
            }
        }
        return bPostSuccess;
    }

    //HttpDNS按IP访问时，按原域名校验证书
    private static void setHttpDNSHostnameVerifier(HttpURLConnection con, String strNewDomain) {
        if (!(con instanceof HttpsURLConnection)) {
            return;
        }
        int nPortPos = strNewDomain.lastIndexOf(':');
        // Strips a trailing :port only when the last ':' comes after any ']'. So "H:443" becomes
        // "H", while a bracketed IPv6 literal such as "[::1]" keeps its colons.
        final String strHost = (nPortPos != -1 && nPortPos > strNewDomain.lastIndexOf(']')) ? strNewDomain.substring(0, nPortPos) : strNewDomain;
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        ((HttpsURLConnection) con).setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The hostname passed in is the IP the connection was made to, so it is ignored,
                // and the platform default verifier checks the certificate against the original
                // host.
                return defaultVerifier.verify(strHost, session);
            }
        });
    }

    //IP地址转字符串
    public static String getIPString(int nIP) {
        int[] ip = new int[4];
        // Takes the lowest byte first and joins the parts with underscores, so 0x04030201 gives
        // "1_2_3_4".
        ip[0] = nIP & 0xFF;
        ip[1] = (nIP>>8) & 0xFF;
        ip[2] = (nIP>>16) & 0xFF;
        ip[3] = (nIP>>24) & 0xFF;
        return String.format("%d_%d_%d_%d",ip[0],ip[1],ip[2],ip[3]);
    }

    /** 获取PDU的版本信息 */
    public static String getPDUVersionString(int nClientType) {
        byte[] cltbArray = new byte[4];
        // Splits the int into bytes from most to least significant and prints each as a character,
        // so 0x41424344 becomes "A_B_C_D".
        cltbArray[0] = (byte)(nClientType >>24);
        cltbArray[1] = (byte)(nClientType >>16);
        cltbArray[2] = (byte)(nClientType >>8);
        cltbArray[3] = (byte)(nClientType>>0);
        return String.format("%c_%c_%c_%c",cltbArray[0],cltbArray[1],cltbArray[2],cltbArray[3]);
    }

    //获取meta的信息,AndroidManifest.xml的meta
    public static String getMetaDataString(Context context, String nameKey) {
        String metaVal = "";
        String pkgName = context.getPackageName();
        Bundle metaData = null;
        ApplicationInfo info = null;
        PackageManager pack = context.getPackageManager();
        try {
            info = pack.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (metaData != null) {
            // String.valueOf turns a missing key into the text "null" and a numeric value into its
            // decimal text. An empty string comes back only when the manifest has no meta-data or
            // the lookup threw.
            metaVal = String.valueOf(metaData.get(nameKey));
        }
        return metaVal;
    }

    /** 获取版本名 */
    public static String getAppVersionName(Context context) {
        // Both version helpers read build-time string resources instead of querying
        // PackageManager.
        String versioinCode = context.getString(R.string.wxblib_versionName);
        String nVer = context.getString(R.string.wxblib_versionCode);
        return versioinCode;
    }

    /** 获取版本号 */
    public static String getAppVersionCode(Context context) {
        String strVer = context.getString(R.string.wxblib_versionName);
        return context.getString(R.string.wxblib_versionCode);
    }


    /**
     * 获取窗口截图
     * @param a
     * @return
     */
    public static Bitmap screenShoot(Activity a) {
        if(a==null) {
            return null;
        }
        View view = a.getWindow().getDecorView();
        Display display = a.getWindowManager().getDefaultDisplay();
        // Lays out the decor view at the full display size before the drawing cache is read, so
        // the cache matches the screen. The returned bitmap is a copy, and the drawing cache stays
        // enabled on the view afterwards.
        view.layout(0, 0, display.getWidth(), display.getHeight());
        view.setDrawingCacheEnabled(true);
        return Bitmap.createBitmap(view.getDrawingCache());
    }

    /**
     * 图片按比例缩放到指定宽度
     * @param image （根据Bitmap图片压缩）
     * @return
     */
    public static Bitmap resizeImage(Bitmap image, int nMaxBytes) {
        float newW = image.getWidth();
        float newH = image.getHeight();
        // nMaxBytes is used as the target width in pixels. Example: a 1000x500 image with 200
        // gives an auto height of 500/(1000/200) = 100.
        float allowW = nMaxBytes;

        //按指定宽度等比例算出的高度
        float newAutoH = image.getHeight()/(image.getWidth()/allowW);

        // radioW compares the width with the target and radioH compares the height with the
        // proportional height; the larger one decides which side sets the output size.
        float radioW = newW/allowW;
        float radioH = newH/newAutoH;
        //宽高比例相等（防止图片变形）
        if (radioW>radioH){ // 以高为基准
            float adjustW = newW/radioH;
            return resizeImage(image, new Point((int)adjustW, (int)newAutoH)); // 以高为基准
        }else { // 以宽为基准
            // With the example, radioW is 5, so the height is 500/5 = 100 and the requested size
            // is 200x100.
            float adjustH = newH/radioW;
            return resizeImage(image, new Point((int)allowW, (int)adjustH)); // 以宽为基准
        }
    }
    /**
     * 依据宽、高调整位图（Bitmap）
     * @param image          原位图
     * @param outputSize     指定宽高
     * @return
     */
    public static Bitmap resizeImage(Bitmap image, Point outputSize) {

        // Scales with filtering to exactly the requested size, then crops from the top-left to at
        // most that size. outputSize is changed in place, so the caller's Point changes too.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(image, outputSize.x, outputSize.y, true);
        outputSize.x = Math.min(outputSize.x, resizedBitmap.getWidth());
        outputSize.y = Math.min(outputSize.y, resizedBitmap.getHeight());
        try {
            Bitmap img = Bitmap.createBitmap(resizedBitmap, 0, 0, outputSize.x, outputSize.y);
            // Frees the scaled intermediate only when it is a different object from both the
            // result and the input, because createScaledBitmap and createBitmap may return the
            // bitmap they were given.
            if (resizedBitmap != null && resizedBitmap != img && resizedBitmap != image
                    && !resizedBitmap.isRecycled()) {
                resizedBitmap.recycle();
            }
            return img;
        } catch (OutOfMemoryError e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    // 保存图片到本地
    public static boolean saveBitmap(Bitmap bitmap, String filename) {
        // The name needs at least 6 characters, so "x.png" (5) is rejected. Only .png, .jpg and
        // .jpeg endings, in any case, pick a format; anything else returns false without writing.
        if(filename.length()<6) {
            return false;
        }
        Bitmap.CompressFormat format;
        String strLowerName = filename.toLowerCase();
        if(strLowerName.endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if(strLowerName.endsWith(".jpg") || strLowerName.endsWith(".jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
        } else {
            return false;
        }
        boolean bRet = false;
        try {
            File file = new File(filename);
            file.createNewFile();
            if (file.exists()) {
                FileOutputStream out = new FileOutputStream(filename);
                // Quality 100 affects JPEG only; PNG ignores the quality value.
                bitmap.compress(format, 100, out);
                out.flush();
                out.close();
                bRet = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bRet;
    }

    static public long createWebUserID() {
        long lUserID = 0;
        int nNumCores = VPUtils.getNumCores();
        String[] cpuInfos = VPUtils.getCpuInfo();
        String strMinFreq = VPUtils.getMinCpuFreq();
        String strMaxFreq = VPUtils.getMaxCpuFreq();
        String[] strVerInfo = VPUtils.getVersion();
        long[] nMemInfo = VPUtils.getSDCardMemory();
        // The sum is kept in a short. Each compound += narrows the int result to 16 bits, so
        // overflow wraps without any error.
        short nHashVal = 0;
        nHashVal += nNumCores;
        nHashVal += cpuInfos.hashCode();
        nHashVal += strMinFreq.hashCode();
        nHashVal += strMaxFreq.hashCode();
        nHashVal += strVerInfo.hashCode();
        nHashVal += nMemInfo.hashCode();
        //组成：0x4000标志位 | 12位硬件哈希(<<48) | 进程ID低16位(<<32) | 时钟低32位

        short nMaxCpuID = (short)(nHashVal&0xFFF);//12位CpuID
        long lTid = System.nanoTime();
        long lPid = android.os.Process.myPid();
        // The hash fills bits 48-59, the pid bits 32-47 and the clock bits 0-31, under the flag at
        // bit 62. Example: hash 0xABC and pid 0x1234 give 0x4ABC1234 as the upper 32 bits. Ids
        // made in one process differ only in the nanoTime part.
        long lLocalUserID_UID =                          ((long)0x4000 <<48) |
                ((((long)nMaxCpuID) <<48) & 0x3FFF000000000000L) |
                ((lPid&0xFFFF)<<32) |
                (lTid&0xFFFFFFFFL)
                ;
        lUserID = lLocalUserID_UID;
        return lUserID;
    }

    //dp - > px
    public static float dip2px(float dp) {
        if(BaseActivity.s_pFirstActivity==null) {
            return 0;
        }
        // The three conversions use the first activity's display metrics and return 0 until
        // BaseActivity.s_pFirstActivity is set. Example: at density 2.0, 16 dp becomes 32 px, and
        // 32 px becomes 16 dp.
        return dp * BaseActivity.s_pFirstActivity.getResources().getDisplayMetrics().density;
    }

    //px -> dp
    public static float px2dip(float px) {
        if(BaseActivity.s_pFirstActivity==null) {
            return 0;
        }
        return px / BaseActivity.s_pFirstActivity.getResources().getDisplayMetrics().density;
    }

    //sp -> px
    public static float sp2px(float sp) {
        if(BaseActivity.s_pFirstActivity==null) {
            return 0;
        }
        // scaledDensity also includes the user's font-size setting, so sp sizes follow it while dp
        // sizes do not.
        return sp * BaseActivity.s_pFirstActivity.getResources().getDisplayMetrics().scaledDensity;
    }

    public static void setViewSize(final View view, float fNewWidth, float fNewHeight) {
        if(view==null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        VPUtils.setViewSize(layoutParams, fNewWidth, fNewHeight);
        // setLayoutParams is called again after the edit so the view requests a new layout.
        view.setLayoutParams(layoutParams);
    }
    public static void setViewSize(ViewGroup.LayoutParams layoutParams, float fNewWidth, float fNewHeight) {
        // A value of exactly 0 leaves that dimension unchanged, so this cannot set a zero size.
        // Other values are truncated toward zero, and -1 or -2 pass through as MATCH_PARENT or
        // WRAP_CONTENT.
        if(fNewWidth!=0) {
            layoutParams.width = (int) fNewWidth;
        }
        if(fNewHeight!=0) {
            layoutParams.height = (int) fNewHeight;
        }
    }

    public static void setViewMarge(final View view, float fLeftMargin, float fTopMargin, float fRightMargin, float fBottomMargin) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        VPUtils.setViewMarge(layoutParams, fLeftMargin, fTopMargin, fRightMargin, fBottomMargin);
        view.setLayoutParams(layoutParams);
    }

    public static void setViewMarge(ViewGroup.LayoutParams layoutParams, float fLeftMargin, float fTopMargin, float fRightMargin, float fBottomMargin) {
        // Margins are applied only to RelativeLayout and LinearLayout params; any other params
        // type is left unchanged. The floats are truncated toward zero.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) layoutParams;
            int nLeft = (int) fLeftMargin;
            int nTop = (int) fTopMargin;
            int nRight = (int) fRightMargin;
            int nBottom = (int) fBottomMargin;
            layParams.setMargins(nLeft, nTop, nRight, nBottom);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) layoutParams;
            int nLeft = (int) fLeftMargin;
            int nTop = (int) fTopMargin;
            int nRight = (int) fRightMargin;
            int nBottom = (int) fBottomMargin;
            layParams.setMargins(nLeft, nTop, nRight, nBottom);
        }
    }


    /**
     * Blocks on the object's monitor for up to nTime ms and returns on timeout, doNotify,
     * interrupt (logged) or a spurious wakeup, without saying which. 0 waits indefinitely, and a
     * negative value throws inside and returns at once. A notify sent before the wait starts is
     * not remembered.
     */
    public static void doWaitFor(Object object, int nTime) {
        try {
            synchronized(object) {
                object.wait(nTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default timeout of 5000 ms.
     */
    public static void doWaitFor(Object object) {
        doWaitFor(object, 5*1000);
    }

    /**
     * Wakes at most one thread waiting in doWaitFor on the same object; if none is waiting, the
     * signal is lost.
     */
    public static void doNotify(Object object) {
        try {
            synchronized(object) {
                object.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS, clamping negatives to 0 and truncating partial seconds.
     * Example: 3,725,000 ms is 3725 s, giving "01:02:05". Hours above 99 print with more digits,
     * so 360,000,000 ms gives "100:00:00".
     */
    public static String formatTime(long nTimeAmount) {
        if(nTimeAmount<0) {
            nTimeAmount = 0;
        }
        long allSeconds = nTimeAmount/1000;

        String strTime = "";
        if(allSeconds>=60*60) {
            strTime += String.format("%02d:", (int)(allSeconds/(60*60)));
        } else {
            strTime += "00:";
        }
        strTime += String.format("%02d:", (int)((allSeconds%(60*60))/60));
        strTime += String.format("%02d", (int)(allSeconds%60));
        return strTime;
    }

    public static void showHideAllBars(Activity parentActivity, boolean bNeedShow) {
        boolean isNavigationBarOldDevice = VPUtils.isNavigationBarOldDevice(parentActivity);

        // Edits the decor view's current system UI flags, so flags this method does not touch are
        // kept. Hiding sets HIDE_NAVIGATION and IMMERSIVE_STICKY, and also FULLSCREEN and
        // LAYOUT_FULLSCREEN except on old navigation-bar devices; showing clears the same set.
        int nScreenBarControlVal = parentActivity.getWindow().getDecorView().getSystemUiVisibility();
        if (bNeedShow) {
            //显示系统栏，退出沉浸式
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                nScreenBarControlVal &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (!isNavigationBarOldDevice) {//带虚拟按键的老设备不处理全屏标志
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    nScreenBarControlVal &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                    nScreenBarControlVal &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                nScreenBarControlVal &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            parentActivity.getWindow().getDecorView().setSystemUiVisibility(nScreenBarControlVal);

            if (!isNavigationBarOldDevice && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //通过反射设置刘海区域的显示模式
                WindowManager.LayoutParams windowAttr = parentActivity.getWindow().getAttributes();
                // From API 28 the cutout mode is set by reflection: 0, the platform default, when
                // showing bars, and 1, short edges, when hiding, so content may extend into the
                // cutout. Old navigation-bar devices keep their current mode.
                VPUtils.setFieldValueByFieldName("layoutInDisplayCutoutMode", windowAttr, 0);
                parentActivity.getWindow().setAttributes(windowAttr);
            }
        } else {
            //隐藏系统栏，进入沉浸式
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                nScreenBarControlVal |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (!isNavigationBarOldDevice) {//带虚拟按键的老设备不处理全屏标志
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    nScreenBarControlVal |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    nScreenBarControlVal |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                nScreenBarControlVal |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            parentActivity.getWindow().getDecorView().setSystemUiVisibility(nScreenBarControlVal);

            if (!isNavigationBarOldDevice && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //通过反射设置刘海区域的显示模式
                WindowManager.LayoutParams windowAttr = parentActivity.getWindow().getAttributes();
                VPUtils.setFieldValueByFieldName("layoutInDisplayCutoutMode", windowAttr, 1);
                parentActivity.getWindow().setAttributes(windowAttr);
            }
        }
    }

    /**
     * Turns a 0x00BBGGRR value into an opaque Android color: the low byte becomes red and the
     * third byte blue, so 0x00112233 gives Color.rgb(0x33, 0x22, 0x11). The top byte is ignored,
     * and alpha is always 0xFF.
     */
    public static int convertColor(int color) {
        return Color.rgb((int) (((long) color & 0x000000ff)), (int) (((long) color & 0x0000ff00) >> 8), (int) (((long) color & 0x00ff0000) >> 16));
    }

    //根据网络接口获取设备MAC地址
    public static String getMacAddrByNetworkInterface() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only an interface named wlan0, in any case, is used, and the first match decides
                // the result.
                if (!intf.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac==null){
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte prints as two uppercase hex digits, and the formatter shows a
                    // negative byte unsigned, so -1 gives "FF". The trailing ':' is removed
                    // afterwards.
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ignored) {
        }
        // Returned when there is no wlan0 interface or enumeration throws; a wlan0 without a
        // hardware address returns an empty string instead.
        return "03:00:00:00:00:00";
    }
    //通过WifiManager获取MAC地址，获取不到时返回空串
    public static String getLocalMacAddressByWifiManager(Context context) {
        //获取wifi管理器
        if(context==null) {
            return "";
        }
        // Each missing piece, whether context, service, connection info or address, gives an empty
        // string rather than null, so callers can rely on isEmpty().
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        }
        String mac = wifiInfo.getMacAddress();
        if (mac == null) {
            return "";
        }
        return mac;
    }

    public static String getLocalMacAddress(Context context) {
        String strMacAddr = "";
        strMacAddr = VPUtils.getLocalMacAddressByWifiManager(context);
        // The WifiManager address is kept unless it is empty or equals the fixed value compared
        // here; in those cases the network-interface lookup decides.
        if(!strMacAddr.isEmpty() && !strMacAddr.equals("02:00:00:00:00:00") ) {
            return strMacAddr;
        }
        strMacAddr = VPUtils.getMacAddrByNetworkInterface();
        return strMacAddr;
    }


    public static long unSignedInt(int nValue){
        // Masks off the sign extension, so -1 becomes 4294967295.
        return nValue&0x00000000FFFFFFFFL;
    }
    public static Integer atouid(String strValue) {
        if(strValue==null) {
            return 0;
        }
        Integer childUID = 0;
        try
        {
            // Parses as a long and keeps the low 32 bits, so "4294967295" gives -1 and
            // "4294967296" gives 0. Null, non-numeric or out-of-long-range text gives 0.
            childUID = (int)Long.valueOf(strValue).longValue();
        }
        catch (NumberFormatException e)
        {
        }
        return childUID;
    }
    public static long atolong(String strValue) {
        if(strValue==null) {
            return 0;
        }
        long childUID = 0;
        try
        {
            // Null, non-numeric or out-of-range text returns 0, the same as a parsed "0".
            childUID = Long.valueOf(strValue).longValue();
        }
        catch (NumberFormatException e)
        {
        }
        return childUID;
    }

    /**
     * 判断是否是Pad设备
     * TV按Pad处理；屏幕物理尺寸不小于7英寸时：长宽比不大于17:9即为Pad，长宽比大于17:9时需不小于8英寸
     */
    public static boolean isPadDevice(Activity activity) {
        if(activity==null) {
            logOutStackTrace();
            return false;
        }
        try {
            if(VPUtils.isTVDevice()) {//电视按pad处理
                return true;
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//按包含虚拟按键的全屏尺寸计算
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            }

            // Works out the diagonal in inches from pixels over dots-per-inch on each axis.
            // Example: 1920x1200 at 224 dpi is about 8.57 by 5.36 inches, a diagonal near 10.1
            // with aspect 1.6, so a pad. 2400x1080 at 400 dpi is 6 by 2.7 inches, about 6.6, so
            // not a pad.
            double x = Math.sqrt(displayMetrics.widthPixels * displayMetrics.widthPixels / (displayMetrics.xdpi * displayMetrics.xdpi) + displayMetrics.heightPixels * displayMetrics.heightPixels / (displayMetrics.ydpi * displayMetrics.ydpi));

            boolean bReturn = false;
            if(x>=7) {
                int nMaxResolution = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
                int nMinResolution = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                float ratio = 0; //长边/短边
                if (nMinResolution != 0) {
                    ratio = (nMaxResolution * 1.0f) / nMinResolution;
                }
                if (ratio > 17.0 / 9 ) {//长屏需不小于8英寸
                    bReturn = x >= 8;
                } else {
                    bReturn = true;
                }
            }
            return bReturn;
        } catch (Exception e) {
            logOutStackTrace();
            e.printStackTrace();
            return false;
        }
    }

    //是否为wxblib_app配置为"1"的App版本
    public static boolean isWxbAppEdition() {
        // Defaults to true while there is no activity to read the resource through; once one
        // exists, only the exact string "1" keeps the result true.
        boolean bWxcloudParseVer = true;
        if(BaseActivity.s_pFirstActivity!=null) {
            String strWxcloudParseVer = BaseActivity.s_pFirstActivity.getString(R.string.wxblib_app);
            if(strWxcloudParseVer==null || !strWxcloudParseVer.equals("1")) {
                bWxcloudParseVer = false;
            }
        }
        return bWxcloudParseVer;
    }

    //强制成TV
    private static int s_nTVDetected = 0;//0:没有判断过 1:是 2:不是
    /**
     * Key that forceSetToTVDevice writes in the "forceSetToTVDevice" preferences file and that
     * isTVDevice reads back.
     */
    private static String s_nTVDetectedFlag = "TVDetectedFlag";
    /**
     * Marks the device as a TV in memory at once, and persists 1 only if an activity exists. Once
     * the flag is 1, later calls return early, so a flag first set without an activity is never
     * written to preferences and lasts only for this process.
     */
    public static void forceSetToTVDevice() {
        if(s_nTVDetected==1) {//已经是TV设备，不再重复设置
            return;
        }
        s_nTVDetected=1;
        if(BaseActivity.s_pFirstActivity!=null) {
            Log.i("Pelbezo", "forceSetToTVDevice");
            SharedPreferences sp = BaseActivity.s_pFirstActivity.getSharedPreferences("forceSetToTVDevice", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(s_nTVDetectedFlag, s_nTVDetected);
            // commit writes synchronously, so the value is stored before the method returns.
            editor.commit();//提交修改
        }
    }

    //判断是否为电视设备，结果缓存在s_nTVDetected中
    public static boolean isTVDevice() {
        if (s_nTVDetected == 1) {
            return true;
        } else if (s_nTVDetected == 2) {
            return false;
        } else if (s_nTVDetected != 0) {
            Log.w("Pelbezo", "isTVDevice s_nTVDetected=" + String.valueOf(s_nTVDetected));
            return false;
        }
        if (BaseActivity.s_pFirstActivity != null) {
            SharedPreferences sp = BaseActivity.s_pFirstActivity.getSharedPreferences("forceSetToTVDevice", Context.MODE_PRIVATE);
            // A persisted 1 or 2 takes priority over detection; a stored 0 or any other value
            // falls through to detection below.
            if (sp.contains(s_nTVDetectedFlag)) {//曾强制设置过
                s_nTVDetected = sp.getInt(s_nTVDetectedFlag, 0);
                Log.i("Pelbezo", "isTVDevice from SharedPreferences s_nTVDetected=" + String.valueOf(s_nTVDetected));
                if (s_nTVDetected == 1) {
                    return true;
                } else if (s_nTVDetected == 2) {
                    return false;
                }
            }

            UiModeManager umm = (UiModeManager)BaseActivity.s_pFirstActivity.getSystemService(Context.UI_MODE_SERVICE);
            if(umm==null) {
                Log.w("Pelbezo", "isTVDevice umm is null");
                s_nTVDetected = 2;
                return false;
            }
            int nModeType = umm.getCurrentModeType();
            Log.i("Pelbezo", "isTVDevice getCurrentModeType=" + String.valueOf(nModeType));
            // Only the mode-type bits are compared with UI_MODE_TYPE_TELEVISION.
            if ((nModeType & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
                s_nTVDetected = 1;
                return true;
            } else {
                String MODEL = android.os.Build.MODEL;
                String DEVICE = android.os.Build.DEVICE;
                String PRODUCT = android.os.Build.PRODUCT;
                String BOARD = android.os.Build.BOARD;
                String HARDWARE = android.os.Build.HARDWARE;
                // Fallback for set-top boxes that do not report TV mode: a "Hi3" prefix on model,
                // device or product, together with both the hardware and board names compared
                // here. Either outcome is cached for the process.
                if ((("Hi3".equalsIgnoreCase(TfxStr.substringSafe(MODEL, 0, 3))) || ("Hi3".equalsIgnoreCase(TfxStr.substringSafe(DEVICE, 0, 3))) || ("Hi3".equalsIgnoreCase(TfxStr.substringSafe(PRODUCT, 0, 3)))) && (("bigfish".equalsIgnoreCase(HARDWARE)) && ("bigfish".equalsIgnoreCase(BOARD)))) {//海思机顶盒
                    s_nTVDetected = 1;
                    Log.i("Pelbezo", "isTVDevice " + DEVICE + " box");
                    return true;
                } else {
                    s_nTVDetected = 2;
                    return false;
                }
            }
        } else {
            // Nothing is cached here, so detection runs again once an activity exists.
            Log.i("Pelbezo", "isTVDevice s_pFirstActivity is null");
            return false;
        }
    }

    //是否是pad设备
    public static boolean isPadDevice() {
        if(BaseActivity.s_pFirstActivity==null) {
            VPLog.logI("s_pFirstActivity is null");
            logOutStackTrace();
            return false;
        }
        // Uses BaseActivity.s_pFirstActivity; until it is set the result is false and the call
        // stack is logged.
        return  isPadDevice(BaseActivity.s_pFirstActivity);
    }

    //制作圆形图片
    public static Bitmap makeRoundBitmap(Bitmap bitmap) {
        int nWidth = bitmap.getWidth();
        int nHeight = bitmap.getHeight();
        float fRedius = nHeight/2;
        int nTop;
        int nBottom;
        int nLeft;
        int nRight;
        // Crops the centred square of the shorter side and clips it to a circle with a radius of
        // half that side. The output keeps the input's full size and is transparent outside the
        // circle. Example: 300x200 uses x 50..250, y 0..200 and radius 100.
        if(nWidth>nHeight) {//宽大于高
            nTop = 0;
            nBottom = nHeight;
            nLeft = (nWidth-nHeight)/2;
            nRight = nLeft + nHeight;
        } else if(nHeight>nWidth) {//高大于宽
            nTop = (nHeight-nWidth)/2;
            nBottom = nTop + nWidth;
            nLeft = 0;
            nRight = nWidth;
            fRedius = nWidth/2;
        } else {
            nTop = 0;
            nLeft = 0;
            nRight = nWidth;
            nBottom = nHeight;
        }
        Bitmap output = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        final Rect srcRect = new Rect(nLeft, nTop, nRight, nBottom);
        final RectF screenRect = new RectF(srcRect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(screenRect, fRedius, fRedius, paint);

        // SRC_IN keeps bitmap pixels only where the black circle was drawn, so the circle works as
        // a mask. Source and destination rects are the same, so nothing is scaled or moved.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, srcRect, paint);

        return output;
    }

    //获取图片
    public static Bitmap loadImg(final String strImgPath) {
        if(strImgPath==null || strImgPath.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes bounds only, which fills options from the header without
        // allocating pixels. The sample size is then set to 1, so the second pass decodes at full
        // resolution as ARGB_8888. An OutOfMemoryError in either pass is logged and returns null.
        options.inJustDecodeBounds = true;
        try{
            Bitmap bm = BitmapFactory.decodeFile(strImgPath, options);
        }
        catch(OutOfMemoryError e)
        {
            VPLog.logE(" OutOfMemoryError 1. img_path=%s", strImgPath);
            return null;
        }
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try{
            return BitmapFactory.decodeFile(strImgPath, options);
        }
        catch(OutOfMemoryError e)
        {
            VPLog.logE(" OutOfMemoryError 2. img_path=%s", strImgPath);
            return null;
        }
    }

    //判断是否开启屏幕旋转功能
    public static boolean isCanRoaterientation(Context context){
        boolean isCanRoate = false;
        int intentFlag = 0;
        try {
            // Reads the accelerometer rotation system setting, where 1 means auto-rotate is on; a
            // missing setting leaves the flag 0, so the result is false.
            intentFlag = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            VPLog.logE("isCanRoaterientation faild");
            e.printStackTrace();
        }
        if(1 == intentFlag){
            isCanRoate = true;
        }

        return isCanRoate;
    }

    //获取图片存放路径
    public static String getImageSaveDir() {
        // The subfolder already ends in '/', so no second separator is added, and getVPLocalDir
        // has already created it.
        String strImgPath = VPUtils.getVPLocalDir("Pictures/");
        File f = new File(strImgPath);
        if(f.exists()) {
            f.mkdirs();
        }
        return strImgPath;
    }

    public static boolean copyfile(File srcFile, File destFile, Boolean overlay) {
        boolean bRet = true;
        if (!srcFile.exists()) {
            bRet = false;
        }else if (!srcFile.isFile()) {
            bRet = false;
        }else if (!srcFile.canRead()) {
            bRet = false;
        }else{

            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            // The source must be an existing, readable regular file. An existing destination is
            // deleted first when overlay is true and otherwise makes the copy return false;
            // missing parent folders are created.
            if (destFile.exists() && !overlay) {
                bRet = false;
            }else{
                if (destFile.exists() && overlay) {
                    destFile.delete();
                }
                try {
                    FileInputStream fis = new FileInputStream(srcFile);
                    FileOutputStream fos = new FileOutputStream(destFile);
                    int readLen = 0;
                    byte[] buffer = new byte[1024];
                    while ((readLen = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, readLen);
                    }
                    fis.close();
                    fos.close();
                }catch (FileNotFoundException e) {
                    e.printStackTrace();
                    bRet = false;
                }catch (IOException e) {
                    e.printStackTrace();
                    bRet = false;
                }
            }
        }

        return bRet;
    }

    /**
     * 删除strFolderPath文件夹内的所有文件
     * @param strFolderPath
     */
    public static void deleteFolderFile(String strFolderPath, boolean bDeleteAllFile) {
        if(strFolderPath==null || strFolderPath.isEmpty()) {
            return;
        }
        try {
            File f = new File(strFolderPath);
            // Children are always removed with bDeleteAllFile=true, so nested folders are emptied
            // and deleted. The flag only decides whether strFolderPath itself goes too: with
            // false, a folder is emptied but kept and a plain file is left alone. doDownloadURL2
            // passes true with a file path to remove an old download.
            if(f.isDirectory()) {
                File[] arrChildFiles = f.listFiles();
                for (int i = 0; i < arrChildFiles.length; i++) {
                    deleteFolderFile(arrChildFiles[i].getAbsolutePath(), true);
                }
            }
            if(bDeleteAllFile) {
                if(!f.isDirectory()) {
                    f.delete();
                } else {
                    if(f.listFiles().length==0) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *通知系统，相册添加Image
     * @param context
     * @param file 被添加的图片
     */
    public static void noticeAlbums(Context context, File file){
        if(!file.exists()){
            return;
        }
        Uri uri = Uri.fromFile(file);
        // Sends the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast so the media scanner indexes the
        // file; nothing is sent for a missing file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Implemented in the native cadlib library loaded by the static block; fastFileExists is its
     * Java-side wrapper.
     */
    public static native boolean VPFileExists(String filename);

    /**
     * File.exists, with any exception, such as one from a null path, mapped to false.
     */
    public static boolean isFilePathExists(String filePath) {
        boolean bRet;
        try {
            File tempFile = new File(filePath);
            if (tempFile.exists()) {
                bRet = true;
            } else {
                bRet = false;
            }
        } catch (Exception e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Creates an unthrown Exception only to capture the current call stack, then logs it as text
     * through VPLog; the pad checks use this to trace calls made without an activity.
     */
    public static void logOutStackTrace() {
        Exception ex = new Exception();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer,true);
        ex.printStackTrace(printWriter);
        VPLog.logI(" StackTrace=%s", writer.toString());
    }

    /**
     * A random UUID as 32 uppercase hex digits with the hyphens removed.
     */
    public static String generateGUID() {
        return UUID.randomUUID().toString().toUpperCase().replace("-", "");
    }

    public static void myClearAnimation(ObjectAnimator animator) {
        // Removing all listeners before end() keeps end() from firing the old callbacks; the
        // animator is left at its end values.
        animator.removeAllListeners();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.end();
    }

    public static void myClearAnimation(View view) {
        if(view.getAnimation()==null) {
            return;
        }
        // Putting in a no-op listener before clearAnimation keeps the previous listener's
        // callbacks from running when the animation is cleared; a view with no animation is left
        // alone.
        view.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.clearAnimation();
    }

    public static boolean needDisableHardwareAcceleration() {
        // True from API 24 only for the one manufacturer and the one hardware name matched here;
        // all other devices keep hardware acceleration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                ("EEBBK".equals(Build.MANUFACTURER) || "mt8167".equals(Build.HARDWARE))
        ) {
            return true;
        }
        return false;
    }

    public static boolean fastFileExists(String strFilePath) {
        // Delegates to the native check instead of going through java.io.File as isFilePathExists
        // does.
        return VPUtils.VPFileExists(strFilePath);
    }

    /**
     * Walks up at most 100 ancestors. Any ancestor that is not VISIBLE gives false, a detached
     * chain with a null parent gives false, and reaching a parent that is not a View, such as the
     * window root, gives true. The view's own visibility is not checked.
     */
    static public boolean isViewVisible(View view) {
        if(view==null) {
            return false;
        }
        View curView = view;
        final int MAX_LEVEL = 100;
        for(int i=0;i<MAX_LEVEL;i++) {
            ViewParent viewParent = curView.getParent();
            if(viewParent==null) {
                return false;
            }
            if(!(viewParent instanceof View)) {
                return true;
            }
            curView = (View)viewParent;
            if(curView.getVisibility()!=View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

}
