// Stand-in for the billing SDK's PayTask (not rebuilt): a payment answers unpaid (cancelled) unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Result of a payment the user did not complete (status 6001: cancelled). */
    public static final String RESULT_UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static volatile String answer = RESULT_UNPAID;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the result the next payments return; null restores the unpaid answer.
     */
    public static void setAnswerForTest(String result) {
        answer = result == null ? RESULT_UNPAID : result;
    }

    /**
     * Runs a payment for the order string and returns its result string. No payment service is
     * reachable here, so nothing is paid.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return answer;
    }
}
