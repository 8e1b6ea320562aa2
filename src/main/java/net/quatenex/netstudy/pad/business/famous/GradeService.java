/*
 * Fetches the course sort list for an aId from the courseSorts page, shows it in a
 * CourseCenterGradeDialog and passes the chosen name on to the callback. loadGradeTask prefetches
 * in the background. loadGrade is the path that shows UI: it fetches first if needed and then
 * calls itself again on the main thread. Both methods share aId, sortArray, status and the
 * isloading flag, so a call that arrives while either one is loading is ignored.
 */
package net.quatenex.netstudy.pad.business.famous;

import android.content.Context;
import android.view.View;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 *
 *
 * 学段选择
 *
 */
public class GradeService implements CourseCenterGradeDialog.OnGradeSelectListener {

    private Context context;

    /**
     * Set while a fetch runs or while an alert waits for a click; while it is true, both load
     * methods return without doing any work.
     */
    private boolean isloading;

    private String aId;

    private JSONArray sortArray;

    private static final int STATUS_NOT_LOAD = 0;

    private static final int STATUS_DATA_EMPTY = 1;

    private static final int STATUS_LOAD_FAIL = 2;

    private static final int STATUS_LOAD_SUCCESS = 3;

    /**
     * Result of the last fetch for aId; it is reset to STATUS_NOT_LOAD when aId changes or after a
     * failure alert is dismissed.
     */
    private int status = STATUS_NOT_LOAD;

    private GradeServiceCallback callback;

    public GradeService(Context context, GradeServiceCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /***
     * 重新加载数据
     */
    public void loadGradeTask(final String aId) {
        // Skips the fetch when a load is running or when this aId has already loaded successfully;
        // an empty or failed result for the same aId is fetched again.
        if (isloading
                || (this.aId != null && this.aId.equals(aId) && status == STATUS_LOAD_SUCCESS)) {

        } else {
            this.aId = aId;
            isloading = true;
            status = STATUS_NOT_LOAD;
            // Runs off the caller's thread and posts nothing back; a later loadGrade reads the
            // status this leaves behind.
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = NetstudyUtil.getPage("/h5/course/courseSorts.htm");
                        url = UrlUtil.addParams(url, "courseAgencyId=" + aId);
                        JSONObject data = NetstudyHttpUtil.getJson(url, context);
                        sortArray = data.optJSONArray("courseSorts");
                        if (ValidateUtil.isEmpty(sortArray)) {
                            status = STATUS_DATA_EMPTY;
                        } else {
                            status = STATUS_LOAD_SUCCESS;
                        }
                    } catch (Exception e) {
                        status = STATUS_LOAD_FAIL;
                    } finally {
                        isloading = false;
                    }
                }
            });
        }
    }

    /***
     * 顶部Dialog加载数据
     */
    public void loadGrade(final String aId, final String selectName) {
        if (isloading) {

        } else {
            isloading = true;
            // A new or first aId discards the previous result; for example, switching from A to B
            // forces a fetch even if A had loaded.
            if ((this.aId != null && !this.aId.equals(aId))
                    || (this.aId == null)) {
                this.aId = aId;
                status = STATUS_NOT_LOAD;
            }
            if (status == STATUS_LOAD_SUCCESS) {//上次加载成功
                CourseCenterGradeDialog dialog = new CourseCenterGradeDialog(context, selectName, sortArray);
                dialog.setOnGradeSelectListener(this);
                dialog.show();
                isloading = false;
            } else if (status == STATUS_DATA_EMPTY) {//数据为空
                // isloading stays true until the alert is clicked, which blocks further loads; the
                // empty status is kept, so the same aId shows this alert again without a new
                // fetch.
                ToastUtil.showAlert(context, "错误提示", "当前机构没有维护学段数据！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isloading = false;
                        if (callback != null) {
                            callback.loadGradeFail();
                        }
                    }
                });
            } else if (status == STATUS_LOAD_FAIL) {//加载失败
                ToastUtil.showAlert(context, "错误提示", "网络异常，请确认网络连接后重试！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isloading = false;
                        if (callback != null) {
                            callback.loadGradeFail();
                        }
                        // Resetting to STATUS_NOT_LOAD makes the next loadGrade for this aId fetch
                        // again.
                        status = STATUS_NOT_LOAD;//重试
                    }
                });
            } else if (status == STATUS_NOT_LOAD) {
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = NetstudyUtil.getPage("/h5/course/courseSorts.htm");
                            // Reads the field rather than the parameter; both hold the same value
                            // because the field was set above.
                            url = UrlUtil.addParams(url, "courseAgencyId=" + GradeService.this.aId);
                            JSONObject data = NetstudyHttpUtil.getJson(url, context);
                            sortArray = data.optJSONArray("courseSorts");
                            if (ValidateUtil.isEmpty(sortArray)) {
                                status = STATUS_DATA_EMPTY;
                            } else {
                                status = STATUS_LOAD_SUCCESS;
                            }
                        } catch (Exception e) {
                            status = STATUS_LOAD_FAIL;
                        } finally {//回主线程
                            // The post re-enters loadGrade on the main thread with the same aId,
                            // so status is kept and one of the three result branches above runs.
                            ContextUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    isloading = false;
                                    loadGrade(aId, selectName);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    public String getAId() {
        return aId;
    }

    @Override
    public void onGradeSelect(String sortName) {
        if (callback != null) {
            callback.onGradeSelect(sortName);
        }
    }


    public interface GradeServiceCallback {

        void loadGradeFail();

        void onGradeSelect(String sortName);
    }
}
