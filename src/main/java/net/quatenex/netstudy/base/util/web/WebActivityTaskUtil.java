/*
 * Simulates an activity back stack for web pages by keeping weak references to activities in a
 * lazily created singleton map whose insertion order is the stack order. The map key is the page
 * URL, shortened to a relative URL for the app's own pages. Callers must add entries with
 * putActivityToStack and remove them with removeActivityFromStack. popActivityTop finishes every
 * activity above a given page and can reload that page. getLastUrlFromStack returns the key
 * registered just before a given page.
 */
package net.quatenex.netstudy.base.util.web;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

/**
 * 网页跳转，模拟activity栈，需要手动添加和删除
 */

public class WebActivityTaskUtil {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile WebActivityTaskUtil instance = null;
    /**
     * Created on the first put. Putting a key that already exists replaces its reference but keeps
     * its original position, because LinkedHashMap keeps insertion order.
     */
    private Map<String, WeakReference<Activity>> activityStackMap;

    private WebActivityTaskUtil() {
    }

    public static WebActivityTaskUtil getInstance() {
        if (instance == null) {
            synchronized (WebActivityTaskUtil.class) {
                if (instance == null) {
                    instance = new WebActivityTaskUtil();
                }
            }
        }
        return instance;
    }

    //暂定key为url
    public void putActivityToStack(String url, Activity activity) {
        if (activityStackMap == null) {
            activityStackMap = new LinkedHashMap<>();
        }
        // The weak reference keeps the stack from holding a finished activity in memory.
        activityStackMap.put(getStackKey(url), new WeakReference<>(activity));
    }


    public void removeActivityFromStack(String url) {
        if (ValidateUtil.isEmpty(activityStackMap) || ValidateUtil.isBlank(getStackKey(url))) {
            return;
        }
        activityStackMap.remove(getStackKey(url));
    }

    /**
     * For a stack A, B, C: C gives B, A gives "", and an unknown URL runs through the whole map
     * and gives C.
     */
    public String getLastUrlFromStack(String url) {
        if (ValidateUtil.isEmpty(activityStackMap)) {
            return null;
        }

        String lastUrl = "";
        for (Map.Entry<String, WeakReference<Activity>> entry : activityStackMap.entrySet()) {
            if (entry.getKey().equals(getStackKey(url))) {
               break ;
            }
            lastUrl = entry.getKey();
        }
        return lastUrl;
    }

    /**
     * Finishes each activity that is still live but leaves every entry in the map; entries go away
     * only through removeActivityFromStack.
     */
    public void removeAllActivityFromStack() {
        if (ValidateUtil.isEmpty(activityStackMap)) {
            return;
        }

        List<WeakReference<Activity>> delRefAty = new ArrayList<>();
        delRefAty.addAll(activityStackMap.values());
        if (ValidateUtil.isEmpty(delRefAty)) {
            return;
        }
        for (WeakReference<Activity> weakReferenceAty : delRefAty) {
            if (weakReferenceAty.get() != null) {
                weakReferenceAty.get().finish();
            }
        }
    }

    /**
     * @param url 当前的url,用来刷新接口
     */
    public boolean popActivityTop(String url) {
        // Always reloads the target page.
        return popActivityTop(url, true);
    }

    /**
     * @param url     回退的url
     * @param isFresh 是否刷新当前的url
     */
    public boolean popActivityTop(String url, boolean isFresh) {
        String urlStackKey = getStackKey(url);

        if (ValidateUtil.isEmpty(activityStackMap)) {
            return false;
        }

        WeakReference<Activity> activityRef = activityStackMap.get(urlStackKey);
        // Acts only when the target page is registered and its activity is still alive; otherwise
        // it returns false and finishes nothing.
        if (activityRef != null && activityRef.get() != null) {

            List<WeakReference<Activity>> delRefAty = new ArrayList<>();

            int idx = 0;
            // Starting at the map size means no index can exceed the target before the target is
            // found. For A, B, C, D popped to B, the target index becomes 2, so C and D are
            // finished and B stays.
            int targeIdx = activityStackMap.size();
            for (Map.Entry<String, WeakReference<Activity>> entry : activityStackMap.entrySet()) {
                idx++;
                if (entry.getKey().equals(urlStackKey)) {
                    targeIdx = idx;
                    WeakReference<Activity> tempRef = entry.getValue();
                    // Only activities that implement WebActivityTaskDelegate can be reloaded; the
                    // current URL is set before loadUrl is called.
                    if (tempRef != null && tempRef.get() != null && tempRef.get() instanceof WebActivityTaskDelegate) {
                        WebActivityTaskDelegate vw = (WebActivityTaskDelegate) tempRef.get();
                        if (vw.getWebView() != null && isFresh) {
                            vw.getWebView().setCurrentUrl(url);
                            vw.getWebView().loadUrl(url);
                        }
                    }
                }
                if (idx > targeIdx) {
                    delRefAty.add(entry.getValue());
                }
            }

            //删除当前指定到指定位置移除
            for (WeakReference<Activity> weakReferenceAty : delRefAty) {
                if (weakReferenceAty.get() != null) {
                    weakReferenceAty.get().finish();
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Gives the app's own absolute and relative forms of a page the same key; foreign URLs are
     * used whole.
     */
    private static String getStackKey(String url) {
        if (!ContextUtil.getContext().isSelfUrl(url)) {
            return url;
        }
        return UrlUtil.getRelativeUrl(url);
    }

    /**
     * Implemented by activities that host a BaseWebView, so that popActivityTop can reload the
     * page in place.
     */
    public interface WebActivityTaskDelegate {
        public BaseWebView getWebView();
    }
}
