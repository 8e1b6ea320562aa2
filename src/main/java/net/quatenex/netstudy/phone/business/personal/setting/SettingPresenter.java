/*
 * Backs the settings screen: each server call is scheduled through ThreadUtils, and its outcome is
 * posted back with UiUtil.post, which the code's own comments mark as the main thread. Results
 * reach the attached view only when mView is set. A failure toast goes through the stored context
 * instead, so it still appears when no view is attached. Log export and deletion are forwarded to
 * a SettingLogExportPresenter that the constructor creates.
 */
package net.quatenex.netstudy.phone.business.personal.setting;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import net.quatenex.netstudy.base.business.personal.setting.SettingLogExportContract;
import net.quatenex.netstudy.base.business.personal.setting.SettingLogExportPresenter;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.mvp.BasePresenter;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONObject;

/**
 * @description : 设置页面，移动端
 */
public class SettingPresenter extends BasePresenter<SettingContract.View> implements SettingContract.Presenter {

    /**
     * Used both for the HTTP helpers and for toasts. It is kept from construction and is never
     * replaced.
     */
    public Context context;
    /**
     * Built once in the constructor, so exportLog and deleteExportLog always reach the same
     * delegate instance.
     */
    private SettingLogExportContract.Presenter mLogExportPresenter;

    public SettingPresenter(Context context) {
        this.context = context;
        mLogExportPresenter = new SettingLogExportPresenter(context);
    }

    @Override
    public void settingRequest(final String url) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // The url is first passed through NetstudyUtil.getPage, and the request runs
                    // on the scheduled thread. A null result and a thrown exception both end in
                    // the same failure toast.
                    final JSONObject json = NetstudyHttpUtil.getJson(NetstudyUtil.getPage(url), context);
                    // 主线程
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null body is shown as a toast through the context, not through the
                            // view, so loadSuccess is never called with null.
                            if (json == null) {
                                ToastUtil.showTip(context, "请求失败！");
                                return;
                            }
                            // The view may have detached while the request was running; in that
                            // case the result is dropped.
                            if (mView != null) {
                                mView.loadSuccess(json);
                            }
                        }
                    });

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    // 主线程
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showTip(context, "请求失败！");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loginout(final String url) {
        // 调接口
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = NetstudyHttpUtil.getString(NetstudyUtil.getPage(url), context);
                    // 主线程
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty or null reply counts as a failed logout. For a teacher
                            // account the stored "teacherLoginout" flag is reset to "false", and
                            // the view is not notified at all.
                            if (TextUtils.isEmpty(result)) {
                                ToastUtil.showTip(context, "退出失败！");
                                if (LoginUtil.isTeacher(context)) {
                                    DataUtil.setData("teacherLoginout", "false");
                                }
                                return;
                            }

                            if (mView != null) {
                                mView.loginoutSuccess(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Unlike the empty-reply case, an exception shows no toast. Instead the view
                    // gets the literal string "fail" through loginoutSuccess, so the view has to
                    // treat that value as a failure.
                    ThrowableExtension.printStackTrace(e);
                    // 主线程
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.loginoutSuccess("fail");
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void exportLog() {
        mLogExportPresenter.exportLog();
    }

    @Override
    public void deleteExportLog() {
        mLogExportPresenter.deleteExportLog();
    }
}
