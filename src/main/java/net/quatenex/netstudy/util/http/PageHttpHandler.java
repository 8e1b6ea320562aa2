/*
 * Abstract loader for a paged list on the app server; subclasses get each result through handle.
 * The constructor builds one params object that wraps dataParams, with cookies captured at that
 * moment. Each request writes the wanted page into dataParams and posts params through HttpUtil on
 * a task given to ThreadUtils.schedule. It then copies totalPage and currentPage from the
 * response's page object. isLoading allows one request at a time, and each path of the task calls
 * handle once before clearing it.
 */
package net.quatenex.netstudy.util.http;

import android.app.Activity;
import android.content.Context;

import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.ActivityUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONObject;

public abstract class PageHttpHandler {

    private String url;

    private Context context;

    private JSONObject dataParams;

    /**
     * Holds dataParams by reference, so page numbers written later reach the posted request. The
     * status code and location are also read back from this object.
     */
    private JSONObject params;

    private int totalPage;

    private int currentPage;

    private boolean isLoading;

    private boolean isReload;

    public PageHttpHandler(String url, JSONObject dataParams, Context context) {
        this(url, dataParams, context, false);
    }

    /**
     * A failure while building params is logged and the object is still created, with params
     * possibly incomplete.
     */
    public PageHttpHandler(String url, JSONObject dataParams, Context context, boolean autoRedirect) {
        try {
            if (dataParams == null) {
                dataParams = new JSONObject();
            }
            dataParams.put("__data", "true");
            params = new JSONObject();
            params.put("data", dataParams);
            params.put("cookie", CookieUtil.getAllCookies(NetstudyUtil.getDomain(), context));
            params.put("canReturnCookies", true);
            params.put("canRedirect", autoRedirect);
            params.put("userAgent", ContextUtil.getContext().getAppIdentification());
        } catch (Exception e) {
            LogUtil.error(e, PageHttpHandler.class);
        }

        this.url = url;
        this.context = context;
        this.dataParams = dataParams;
    }

    public boolean firstPage() {
        return request(1);
    }

    public boolean nextPage() {
        return request(currentPage + 1);
    }

    private boolean request(final int currentPage) {
        boolean flag = false;

        if (!isLoading) {
            // Page 1 is always allowed; later pages only up to totalPage, which is 0 before the
            // first response. After a response with totalPage 3 and currentPage 3, nextPage asks
            // for page 4 and returns false without a request.
            if (currentPage == 1 || currentPage <= totalPage) {
                flag = true;
                isLoading = true;
                // Asking for page 1 after a page has already loaded marks a reload, which handle
                // can check through isReload.
                isReload = currentPage == 1 && this.currentPage > 0 ? true : false;

                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        String content;
                        try {
                            // The parameter currentPage shadows the field here; the field is only
                            // updated from the response below.
                            dataParams.put("page.currentPage", currentPage + "");
                            content = HttpUtil.post(url, params);
                            int statusCode = params.optInt("statusCode");

                            // Redirect rules match NetstudyHttpUtil.post: a 301 always, a 302 only
                            // for an Activity context, and a target outside the app's URLs fails
                            // with 404.
                            if ((context instanceof Activity && statusCode == 302) || statusCode == 301) {
                                final String url = params.optString("location");
                                if (!NetstudyUtil.isNetstudyUrl(url)) {
                                    throw new HttpUtilException(url + "拦截！", 404);
                                } else {
                                    final NavBean navBean = NavUtil.getNavBean(UrlUtil.getRelativeUrl(url));
                                    if (context instanceof ActivityUtil.HandlerListen) {
                                        ((ActivityUtil.HandlerListen) context).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                PageUtil.startActivity(context, navBean, url, null);
                                            }
                                        });
                                    } else {
                                        PageUtil.startActivity(context, navBean, url, null);
                                    }

                                    // After the redirect target is opened, handle gets no JSON and
                                    // the redirect's status code.
                                    handle(null, statusCode, null);
                                    isLoading = false;

                                    return;
                                }
                            }
                        } catch (HttpUtilException e) {
                            // The HttpUtilException passes its own code, such as 404 for a refused
                            // redirect.
                            handle(null, e.getCode(), e);
                            isLoading = false;

                            return;
                        } catch (Exception e) {
                            handle(null, 1006, e);//1006 请求异常
                            isLoading = false;

                            return;
                        }

                        JSONObject json = null;
                        try {
                            json = JsonUtil.parseJson(content);
                        } catch (Exception e) {
                            handle(null, 1004, e);//1004 返回的json异常
                            isLoading = false;

                            return;
                        }

                        JSONObject pageJsonObject = json.optJSONObject("page");
                        // Without a page object, totalPage and currentPage keep their previous
                        // values.
                        if (pageJsonObject != null) {
                            totalPage = pageJsonObject.optInt("totalPage");
                            PageHttpHandler.this.currentPage = pageJsonObject.optInt("currentPage");
                        }
                        // isLoading is cleared only after handle returns, so a nextPage call made
                        // from inside handle is refused.
                        handle(json, params.optInt("statusCode"), null);
                        isLoading = false;
                    }
                });
            }
        }

        return flag;
    }

    public boolean isLastPage() {
        // True before any response, since both counts start at 0.
        return currentPage >= totalPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Checks only the given response's page.currentPage, not this handler's state.
     */
    public boolean isFirstPage(JSONObject json) {
        boolean isFirst = false;
        if (json != null) {
            JSONObject pageJsonObject = json.optJSONObject("page");
            if (pageJsonObject != null) {
                isFirst = 1 == pageJsonObject.optInt("currentPage");
            }
        }

        return isFirst;
    }

    public JSONObject getParams() {
        return params;
    }

    public boolean isReload() {
        return isReload;
    }

    public abstract void handle(JSONObject json, int statusCode, Exception e);

}
