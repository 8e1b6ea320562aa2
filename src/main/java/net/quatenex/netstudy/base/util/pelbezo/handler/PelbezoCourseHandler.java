/*
 * Enters a course for a caller that passes request parameters as JSON. When operateJson says the
 * data is already present, params goes straight to the callback. Otherwise a loading view is
 * shown, paramJson is posted to the enterCourse page from a scheduled task, and the reply is
 * handled on the UI thread. The fields hold the params, callback, activity and loading view, so
 * the dialog listeners can report a status or run handle again with the same objects.
 */
package net.quatenex.netstudy.base.util.pelbezo.handler;

import android.app.Activity;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.component.dialog.WxbLoadingView;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;

import org.json.JSONException;
import org.json.JSONObject;

public class PelbezoCourseHandler implements PelbezoHandler {

    /**
     * Kept so the dialog listeners and toCallBack can write a status into this object and pass it
     * on.
     */
    JSONObject params;

    PelbezoHandlerCallBack callBack;

    /**
     * Request body for the enterCourse call; the confirm dialog adds an agreement flag here before
     * the retry, so the second request carries it.
     */
    JSONObject paramJson;

    private Activity activity;

    private WxbLoadingView wbLoadingView;

    @Override
    public void handle(JSONObject params, final PelbezoHandlerCallBack callBack) {
        this.params = params;
        this.callBack = callBack;
        final JSONObject operateJson = params.optJSONObject("operateJson");
        this.paramJson = params.optJSONObject("paramJson");
        // Params must contain an operateJson object, because optJSONObject returns null when the
        // key is missing.
        if (operateJson.optBoolean("hasData")) {
            //  hasData = true
            callBack.run(params);
        } else {

            // The activity arrives as a raw object inside operateJson; it anchors the loading
            // view, the HTTP call and the dialogs.
            activity = (Activity) operateJson.opt("activity");
            wbLoadingView = new WxbLoadingView(activity);
            wbLoadingView.show();
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {

                    // Stays null on success, so the finally block reports an error only when one
                    // of the failure branches set it.
                    String errorMsg = null;
                    try {
                        final JSONObject json = NetstudyHttpUtil.postForm(NetstudyUtil.getPage("/app/course/enterCourse.htm"), paramJson, activity);
                        if (json != null) {
                            UiUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    enterCourse(json, activity);
                                }
                            });

                        } else {
                            errorMsg = "网络请求异常，请重试";
                        }
                    } catch (Exception e) {
                        if (e instanceof HttpUtilException) {
                            HttpUtilException ex = (HttpUtilException) e;
                            // Code 1005 gets the connectivity message, codes of 400 or more the
                            // request-failed message, and anything else the generic one; for
                            // example 404 gives request-failed.
                            if (ex.getCode() == 1005) {
                                errorMsg = "请检查手机是否联网";
                            } else if (ex.getCode() >= 400) {
                                errorMsg = "网络请求失败";
                            } else {
                                errorMsg = "网络请求异常";
                            }
                        } else {
                            errorMsg = "网络请求异常";
                        }
                        LogUtil.error(e);
                    } finally {
                        if (!ValidateUtil.isBlank(errorMsg)) {
                            error(errorMsg, activity);
                        }
                    }
                }
            });
        }
    }

    private void enterCourse(final JSONObject object, final Activity activity) {
        // optInt gives 0 when RETURN is missing or not a number, so such a reply takes this alert
        // path.
        if (object.optInt("RETURN") == 0 || object.optInt("RETURN") == 4) {
            wbLoadingView.dismiss();
            ToastUtil.showAlert(activity, null, object.optString("MSG"), new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // Pressing the alert reports "fail"; for RETURN 4 it also opens the login page
                    // with backCenter=true.
                    toCallBack("fail");
                    if (object.optInt("RETURN") == 4) {
                        NavBean navBean = NavUtil.getNavBean("/app/login.htm");
                        PageUtil.startActivity(activity, navBean, "/app/login.htm?backCenter=true", null);
                    }
                }
            });
        } else if (object.optInt("RETURN") == 2 || object.optInt("RETURN") == 3) {
            wbLoadingView.dismiss();

            ToastUtil.showConfirm(activity, null, object.optString("MSG"), "进入课堂", new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // RETURN 2 records payAgreed and RETURN 3 records shotOutAgreed.
                    if (object.optInt("RETURN") == 2) {
                        try {
                            paramJson.put("payAgreed", "true");
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else {
                        try {
                            paramJson.put("shotOutAgreed", "true");
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    // Runs handle again with the same params; operateJson is unchanged, so a new
                    // loading view and request follow and the result reaches the same callback.
                    handle(params, callBack);
                }
            }, "关闭", new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    toCallBack("cancel");
                }
            });
        } else {
            // For any other code the callback gets the server reply itself rather than params, and
            // the loading view closes a second later; the check and the empty catch cover a view
            // that is already gone.
            UiUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity != null && wbLoadingView != null && wbLoadingView.isShowing()) {
                            wbLoadingView.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
            }, 1000);
            callBack.run(object);
        }

    }

    /**
     * Called from the scheduled task; it reports "fail" first, then dismisses the loader, and only
     * the error toast is posted to the UI thread.
     */
    private void error(final String msg, final Activity activity) {
        toCallBack("fail");
        wbLoadingView.dismiss();
        UiUtil.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showError(activity, msg);
            }
        });
    }

    /**
     * Writes the status into the shared params and hands params to the callback, so callers see
     * their own input with the added status.
     */
    final void toCallBack(String status) {
        try {
            params.put("status", status);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        callBack.run(params);
    }
}
