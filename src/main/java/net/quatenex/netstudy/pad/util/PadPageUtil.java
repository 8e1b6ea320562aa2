/*
 * Static launchers for tablet screens, each turning its arguments into a start request on the
 * given context, either with an explicit Intent or through the target activity's own start method
 * or intent factory.
 */
package net.quatenex.netstudy.pad.util;

import android.content.Context;
import android.content.Intent;

import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.pad.business.exer.doodle.PadDoodleActivity;
import net.quatenex.netstudy.pad.business.exer.nocard.ui.NoCardCorrectActivity;
import net.quatenex.netstudy.phone.component.doodlepreview.ImagePreviewActivity;

/**
 * 页面工具类
 */
public class PadPageUtil extends PageUtil {

    /**
     * 试卷矫正界面
     *
     * @param context       上下文
     * @param userId 用户id
     * @param paperId       试卷id 考试id等
     * @param correctStatus 是否已经矫正
     */
    public static void startNoCardCorrectActivity(Context context, String userId,String paperId, String correctStatus) {

        Intent intent = new Intent(context, NoCardCorrectActivity.class);
        intent.putExtra("userId", userId);
        // The paper id is sent under the extra key exerId.
        intent.putExtra("exerId", paperId);
        intent.putExtra("correctStatus", correctStatus);
        // With CLEAR_TOP, an existing NoCardCorrectActivity in the task has the activities above
        // it finished instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    public static void startPadDooleActivity(Context context, String curId, String ques, String answerNum, String Id, BaseWebView webView) {

        // Both counts must be decimal integer strings; null, empty or other text makes parseInt
        // throw NumberFormatException before anything starts.
        int questionnum = Integer.parseInt(ques);
        int answernum = Integer.parseInt(answerNum);
        PadDoodleActivity.startActivity(context, curId, questionnum, answernum, Id, webView);
    }

    public static void startImagePreview(Context context, String curId, int position, String Id, BaseWebView category) {

        Intent intent = ImagePreviewActivity.createIntent(context, curId, position, true, Id, category);
        context.startActivity(intent);
    }
}
