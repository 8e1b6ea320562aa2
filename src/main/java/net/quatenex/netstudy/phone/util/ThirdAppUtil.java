/*
 * Opens an external feature chosen by a type string. startApp maps each known value to a web page,
 * a Singsound template, the error book or the meeting list, and ignores any other value. The
 * error-book path builds its URL from a stored grade name and caches a fallback value for later
 * calls.
 */
package net.quatenex.netstudy.phone.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.base.component.singsound.model.entity.SingsoundEntity;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavStyleEnum;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;

public class ThirdAppUtil {

    /**
     * 启动第三方app
     * @param context
     * @param appVersion
     * @param openUrl
     * @param input
     */
    public static void startApp(Context context,String appVersion,String openUrl,SingsoundEntity input){

        // appVersion must not be null. Any value with the WEBVIEW_ prefix opens openUrl, and input
        // is used only by the Singsound branches.
        if(appVersion.startsWith("WEBVIEW_")){
            openWebApp(context, openUrl);
        }else if("SINGSOUND_EXER".equals(appVersion)){
            openSingsound(context,2,input);// 练习
        }else if("SINGSOUND_EXAM".equals(appVersion)){
            openSingsound(context,3,input);// 考试
        }else if("SINGSOUND_DUB".equals(appVersion)){
            openSingsound(context,0,input);// 配音
        }else if("SINGSOUND_HOMEWORK".equals(appVersion)){
            openSingsound(context,1,input);// 发音检测
        }else if("KEHOU_ERROR".equals(appVersion)){// 错题本
            openCtb(context);
        }else if("MEETING".equals(appVersion)){// 会议
            openMeeting(context);
        }
    }

    /**
     * 打开网页形式的第三方app
     * @param url
     */
    private static void openWebApp(Context context,String url){
        NavBean nav = new NavBean();
        // The web page gets a close button and a title, with no back flag, in the White style.
        nav.setNavType(NavTypeOption.Phone_Close.getValue()
                | NavTypeOption.Phone_Title.getValue());
        nav.setNavStyle(NavStyleEnum.White);
        PageUtil.startActivity(context, nav, url, null);
    }

    /**
     * 打开口语测评
     */
    private static void openSingsound(Context context,int templateType,SingsoundEntity input){
        PageUtil.startSingsound(context,templateType,input);
    }

    /**
     * 打开错题本
     */
    public static void openCtb(Context context) {
        // The nav settings and the starting page URL both come from the same error-book path.
        NavBean nav = NavUtil.getNavBean("/app/error/index.htm");
        String url = NetstudyUtil.getPage("/app/error/index.htm");
        try {
            // The grade comes from error_grade_name; when that is blank, agency_grade_name is used
            // and, if present, copied into error_grade_name so that later calls read it directly.
            String erroGrade = DataUtil.getData("error_grade_name");
            if (ValidateUtil.isBlank(erroGrade)) {
                erroGrade = DataUtil.getData("agency_grade_name");
                if (!ValidateUtil.isBlank(erroGrade)) {
                    DataUtil.setData("error_grade_name", erroGrade);
                }
            }

            if (!ValidateUtil.isBlank(erroGrade)) {
                // Only the text before the first '#' is sent, URL-encoded: "Grade 7#12" becomes
                // gradeName=Grade+7.
                String gradeName = erroGrade.split("#")[0];
                gradeName = URLEncoder.encode(gradeName, "utf-8");
                url = UrlUtil.addParams(url, "gradeName=" + gradeName);
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure only logs the message; the page still opens with the URL as
            // built so far.
            LogUtil.error(e.getMessage());
        }
        PageUtil.startActivity(context, nav, url, null);
    }

    private static void openMeeting(Context context){
        PhonePageUtil.startVideoMeetingActivity(context);
    }


}
