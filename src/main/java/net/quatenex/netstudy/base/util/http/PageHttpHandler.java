/*
 * Loads a list endpoint page by page and passes each outcome to a subclass's handle. The
 * constructor builds one params object that is reused for every request; its "data" entry is the
 * caller's form data plus "__data". Each request sets "page.currentPage" in that data, refreshes
 * the cookies and cakes, and posts inside a ThreadUtils task. The response's "page" object updates
 * currentPage and hasMore. The isLoading flag makes firstPage and nextPage return false while a
 * request is running, and hasMore makes them return false after the last page. As in
 * NetstudyHttpUtil, a redirect with an Activity context opens the target page, and a "version"
 * object triggers an update check.
 */
package net.quatenex.netstudy.base.util.http;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.CakeUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.CookieUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.monitor.MonitorUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PageHttpHandler {

    private String url;
    private Context context;
    private JSONObject params;
    /**
     * This is the same object stored under params' "data", so changes made through addParams,
     * removeParams or request appear in every later request.
     */
    private JSONObject dataParams;
    //当前页码
    private int currentPage;
    //还有多页
    private boolean hasMore = true;
    //正在加载中
    private boolean isLoading;
    //是刷新加载
    private boolean isReload;

    /**
     * 构造方法
     */
    public PageHttpHandler(String url, JSONObject data, Context context, boolean canRedirect) {
        // An exception while building params is only logged, and the url, context and data fields
        // are still assigned below.
        try {
            if (data == null) {
                data = new JSONObject();
            }
            // A non-null data object from the caller is changed in place.
            data.put("__data", "true");
            params = new JSONObject();
            params.put("data", data);
            params.put("canReturnCookies", true);
            params.put("canRedirect", canRedirect);
            params.put("userAgent", ContextUtil.getContext().getAppIdentification());
            params.put("appMac", ContextUtil.getContext().getAppMac(false));
        } catch (Exception e) {
            LogUtil.error(e);
        }
        this.url = url;
        this.context = context;
        this.dataParams = data;
    }

    public PageHttpHandler(String url, JSONObject data, Context context) {
        this(url, data, context, false);
    }

    /**
     * 取第一页
     */
    public boolean firstPage() {
        MonitorUtil.write("PageHttpHandler->firstPage()");
        // Resetting hasMore lets a list that already reached its end be loaded again. currentPage
        // is not reset, which is how request recognises this as a reload.
        hasMore = true;
        return request(1);
    }

    /**
     * 取第下一页
     */
    public boolean nextPage() {
        // Requests the page after the last currentPage reported by the server, so it asks for 1
        // before any page has loaded.
        return request(currentPage + 1);
    }

    /**
     * 请求数据
     *
     * @return 是否发起了请求
     */
    private boolean request(final int page) {
        MonitorUtil.write("PageHttpHandler->request()");
        // While a request is running or after the last page, this returns false and schedules
        // nothing. The task clears isLoading after each handle call.
        if (isLoading || !hasMore) {
            return false;
        }
        //开始加载
        isLoading = true;
        //是否是重新加载
        isReload = page == 1 && currentPage > 0;
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    MonitorUtil.write("PageHttpHandler->request()->ThreadUtils.schedule");
                    // The page number is sent as a string under this key in the shared data
                    // object.
                    dataParams.put("page.currentPage", page + "");
                    //加入最新的cookies
                    params.put("cookie", CookieUtil.getAllCookies(NetstudyUtil.getDomain(), context));
                    //加入最新的cakes
                    params.put("cake", CakeUtil.getFormatCakes(UrlUtil.getJustDomain(url)));
                    // HttpUtil.post writes statusCode, location and returnCakes back into params;
                    // they are read below and again before the final handle call.
                    result = HttpUtil.post(url, params);
                    MonitorUtil.write("PageHttpHandler->request()->HttpUtil.post_success");
                    // Only the first 100 characters of a long body are written to the monitor log.
                    if (result.length() > 100) {
                        MonitorUtil.write(result.substring(0, 100) + "...");
                    } else {
                        MonitorUtil.write(result);
                    }
                    //保存cake
                    CakeUtil.saveHttpCakes((List) params.opt("returnCakes"));
                    //重定向处理
                    final int statusCode = params.optInt("statusCode");
                    // For a redirect, navigation is posted and handle gets null data with the
                    // redirect status. currentPage and hasMore are left unchanged.
                    if (context instanceof Activity && (statusCode == 302 || statusCode == 301)) {
                        final String location = params.optString("location");
                        //复制cookie
                        if (NetstudyUtil.isSimpleUrl(location)) {
                            NetstudyUtil.copyCookiesFromMobileToSimple(context);
                            //如果非Netstudy URL显示错误
                        } else if (!NetstudyUtil.isNetstudyUrl(location)) {
                            throw new HttpUtilException(location + "拦截！", 404);
                        }
                        final NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(location));
                        //弹到相应页
                        UiUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                PageUtil.startActivity(context, navBean, location, null);
                            }
                        });
                        handle(null, statusCode, null);
                        isLoading = false;
                        return;
                    }
                } catch (HttpUtilException e) {
                    MonitorUtil.write("PageHttpHandler->request()->HttpUtil.post_error1:" + e.getMessage());
                    // Error codes passed to handle: the exception's own code (including 404 for a
                    // blocked redirect), 1006 for any other request failure, and 1004 for a body
                    // that cannot be parsed.
                    handle(null, e.getCode(), e);
                    isLoading = false;
                    return;
                } catch (Exception e) {
                    MonitorUtil.write("PageHttpHandler->request()->HttpUtil.post_error2:" + e.getMessage());
                    handle(null, 1006, e);
                    isLoading = false;
                    return;
                }
                JSONObject jo;
                try {
                    jo = JsonUtil.parseJson(result);
                } catch (Exception e) {
                    handle(null, 1004, e);
                    isLoading = false;
                    return;
                }
                JSONObject page = jo.optJSONObject("page");
                if (page != null) {
                    //没有更多页
                    if (page.optInt("rowNum") > page.optInt("selectRows")) {
                        hasMore = false;
                    }
                    //最新一页
                    currentPage = page.optInt("currentPage");
                } else {
                    // A response without a "page" object counts as the last page.
                    hasMore = false;
                }

                //版本更新
                JSONObject version = jo.optJSONObject("version");
                if (version != null) {
                    String apkUrl = version.optString("apkUrl");
                    String updateInfo = version.optString("updateInfo");
                    //此处根据apk版本还是补丁版本使用不同的接口
                    long innerVersion = version.optLong("innerVersion", 0);
                    String forceVersion = version.optString("forceVersion");
                    String apkMd5 = version.optString("apkMd5");
                    LogUtil.debug("update", innerVersion + "--PageHttpHandler--"+apkMd5);
                    if (innerVersion > 0) {//apk版本
                        VersionManager.sendBroadcast(context, apkUrl, updateInfo,
                                innerVersion, forceVersion,apkMd5);
                    } else {//补丁版本
                        String tinkerVersion = version.optString("tinkerVersion");
                        String tinkerUrl = version.optString("tinkerUrl");
                        ContextUtil.getContext().checkAndInstallTinkerApk(tinkerVersion, tinkerUrl, apkUrl);
                    }
                }

                //请求成功
                handle(jo, params.optInt("statusCode"), null);
                isLoading = false;
            }
        });
        return true;
    }

    public abstract void handle(JSONObject jo, int statusCode, Exception e);

    /**
     * 是否是最后一页
     */
    public boolean isLastPage() {
        return !hasMore;
    }

    /**
     * 是否是第一页
     */
    public boolean isFirstPage(JSONObject jsonObject) {
        // Checks the given response rather than this handler's state; it returns false for null or
        // for a response with no "page" object.
        if (jsonObject == null) {
            return false;
        }
        JSONObject page = jsonObject.optJSONObject("page");
        if (page == null) {
            return false;
        } else {
            return 1 == page.optInt("currentPage") ? true : false;
        }
    }

    /**
     * 是否是第一页
     */
    public boolean isFirstPage() {
        // Also true before any page has loaded, when currentPage is 0.
        return currentPage <= 1;
    }

    /**
     * 是否加载了一页(既是第一页也是最后一页)
     */
    public boolean isJustOnePage() {
        // True once loading has stopped with currentPage at 0 or 1, for example after a first
        // response that had no "page" object.
        return !hasMore && currentPage <= 1;
    }

    public JSONObject getParams() {
        // Returns the same object that is reused for requests, not a copy.
        return params;
    }

    /**
     * 是否是重新加载
     */
    public boolean isReload() {
        return isReload;
    }

    /**
     * 动态添加post参数
     */
    public void addParams(String key, Object object) {
        try {
            if (dataParams == null) {
                return;
            }
            // The key is added to the shared data object and is sent with every later request; a
            // JSONException is only printed.
            dataParams.put(key, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeParams(String key) {
        if (dataParams == null) {
            return;
        }
        // Removing a key also affects every later request, since the data object is shared.
        dataParams.remove(key);
    }
}
