// Stand-in for the speech-evaluation module's CoreRouter (not rebuilt): the module's pages (VIP centre, mock exam) are not in this app, so every route reports itself lost.
package com.singsound.mrouter;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.singsound.mrouter.callback.RouterNavCallback;

public class CoreRouter {

    public static final String PATH_PAY_VIP_CENTER = "/pay/activity_vip_center";
    public static final String PATH_MOCK_EXAM_ANSWER_HOME = "/mock_exam/activity_answer_home";
    public static final String PATH_MOCK_EXAM_SCHOOL_REPORT = "/mock_exam/activity_school_report";

    private static final CoreRouter INSTANCE = new CoreRouter();

    public static CoreRouter getInstance() {
        return INSTANCE;
    }

    public void payActivityVipCenter(Activity activity, RouterNavCallback callback) {
        navigate(activity, PATH_PAY_VIP_CENTER, null, callback);
    }

    public void mockExamActivityAnswerHome(Activity activity, String id, String taskId, String taskName,
                                           boolean isSchool, RouterNavCallback callback) {
        Postcard postcard = new Postcard(PATH_MOCK_EXAM_ANSWER_HOME, group(PATH_MOCK_EXAM_ANSWER_HOME));
        postcard.withString("id", id).withString("taskId", taskId).withString("taskName", taskName)
                .withBoolean("isSchool", isSchool);
        navigate(activity, null, postcard, callback);
    }

    public void mockExamActivitySchoolReport(Activity activity, String resultId, boolean isSchool,
                                             RouterNavCallback callback) {
        Postcard postcard = new Postcard(PATH_MOCK_EXAM_SCHOOL_REPORT, group(PATH_MOCK_EXAM_SCHOOL_REPORT));
        postcard.withString("resultId", resultId).withBoolean("isSchool", isSchool);
        navigate(activity, null, postcard, callback);
    }

    /** No page of the module is registered here: the callback hears onLost for the route. */
    private void navigate(Activity activity, String path, Postcard postcard, RouterNavCallback callback) {
        Postcard card = postcard != null ? postcard : new Postcard(path, group(path));
        if (callback != null) {
            callback.onLost(card);
        }
    }

    private static String group(String path) {
        int end = path.indexOf('/', 1);
        return end > 0 ? path.substring(1, end) : path.substring(1);
    }
}
