/*
 * Process-wide registry of open activities keyed by relative url. It is used to finish every
 * registered activity, or to unwind to one page by finishing all pages registered after it.
 * Entries hold weak references, so collected activities are skipped. The LinkedHashMap keeps
 * registration order, which popActivityTop treats as stack order. The map is created on the first
 * put; before that, removal and popping do nothing.
 */
package net.quatenex.netstudy.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.activity.WebActivity;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;

/**
 * activity堆栈管理
 *
 */
public class ActivityTaskUtil {

    private Map<String, WeakReference<Activity>> activityStackMap;

    public static ActivityTaskUtil getInstance() {
        if (instance == null) {
            synchronized (ActivityTaskUtil.class){
                if (instance == null) {
                    instance = new ActivityTaskUtil();
                }
            }
        }
        return instance;
    }

    private static volatile ActivityTaskUtil instance = null;

    private ActivityTaskUtil() {

    }

    public void putActivityToStack(String urlKey, Activity activity) {
        if (activityStackMap == null) {
            activityStackMap = new LinkedHashMap<String, WeakReference<Activity>>();
        }
        // Putting a key that is already present replaces its reference but keeps its original
        // position in the order.
        urlKey = UrlUtil.getRelativeUrl(urlKey);
        activityStackMap.put(urlKey, new WeakReference<Activity>(activity));
    }

    public void removeActivityFromStack(String urlKey) {
        if (!ValidateUtil.isEmpty(activityStackMap)) {
            urlKey = UrlUtil.getRelativeUrl(urlKey);
            activityStackMap.remove(urlKey);
        }
    }

    /**
     * Finishes each still-live activity in registration order. The map entries themselves stay in
     * place.
     */
    public void removeAllActivityFromStack() {
        if (!ValidateUtil.isEmpty(activityStackMap)) {
            List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();
            activityList.addAll(activityStackMap.values());
            if (!ValidateUtil.isEmpty(activityList)) {
                for (WeakReference<Activity> acity : activityList) {
                    if (acity.get() != null) {
                        acity.get().finish();
                    }
                }
            }
        }
    }

    /**
     * 关闭打开页面之后的页面所有web页面
     *
     * @param desUrl
     */
    public boolean popActivityTop(String desUrl) {
        String url = UrlUtil.getRelativeUrl(desUrl);
        if (ValidateUtil.isEmpty(activityStackMap)) {
            return false;
        }
        // Returns false without finishing anything when no map exists, when the url was never
        // registered, or when its activity has been collected.
        if (activityStackMap.get(url) == null) {
            return false;
        }
        if (activityStackMap.get(url).get() == null) {
            return false;
        }
        // start begins at the size, so no entry counts as after the target until its key matches.
        // For example, keys a, b, c, d with target b give start 2, so c and d (cur 3 and 4) are
        // finished.
        int start = activityStackMap.size();
        int cur = 0;
        List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();
        for (Map.Entry<String, WeakReference<Activity>> entry : activityStackMap.entrySet()) {
            cur++;
            if (entry.getKey().equals(url)) {
                start = cur;
                WeakReference<Activity> act = entry.getValue();
                if (act != null && act.get() != null) {
                    // The matched activity must be a WebActivity, because it is cast here. Its web
                    // view gets the full desUrl rather than the relative key.
                    WebActivity aac = (WebActivity) act.get();
                    if (aac.getWebView() != null) {
                        aac.getWebView().setCurrentUrl(desUrl);
                    }
                }
            }
            if (cur > start) {
                activityList.add(entry.getValue());
            }
        }
        for (WeakReference<Activity> acity : activityList) {
            if (acity.get() != null) {
                acity.get().finish();
            }
        }
        return true;
    }
}
