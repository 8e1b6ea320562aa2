/*
 * Opens a screen chosen by a type string: types starting with WEBVIEW_ load the url in a web page
 * with a white title bar, the four SINGSOUND_ types go to PageUtil.startSingsound with a numeric
 * mode, KEHOU_ERROR opens the error-book page and MEETING reaches an empty method; any other type
 * does nothing. The error-book path picks a grade name from stored data, falling back to a default
 * and saving it, before adding it to the page URL.
 */
package net.quatenex.netstudy.pad.util;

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
     * 启动三方应用
     *
     * @param type
     * @param url
     */
    public static void startApp(Context parent, String type, String url, SingsoundEntity singsoundEntity) {
        // 启动WEBVIEW
        if (type.startsWith("WEBVIEW_")) {
            // The prefix test comes first, so a null type throws NullPointerException there; the
            // later equals checks are written constant-first.
            openWebApp(parent, url);
        } else if ("SINGSOUND_EXER".equals(type)) {//习题集
            // Mode numbers are EXER 2, EXAM 3, DUB 0 and HOMEWORK 1; singsoundEntity is only
            // passed on for these four types.
            openSingsound(parent, 2, singsoundEntity);
        } else if ("SINGSOUND_EXAM".equals(type)) {//考试
            openSingsound(parent, 3, singsoundEntity);
        } else if ("SINGSOUND_DUB".equals(type)) {//趣配音
            openSingsound(parent, 0, singsoundEntity);
        } else if ("SINGSOUND_HOMEWORK".equals(type)) {//学生作业-分享
            openSingsound(parent, 1, singsoundEntity);
        } else if ("KEHOU_ERROR".equals(type)) {
            openCtb(parent);
        } else if ("MEETING".equals(type)) {
            openMeeting(parent);
        }
    }

    /*************************************************** WEB *************************************************************/

    /**
     * 打开WEB应用
     *
     * @param parent
     * @param url
     */
    private static void openWebApp(Context parent, String url) {
        NavBean nav = new NavBean();
        // Title and close options are OR-ed into one int, so both apply together.
        nav.setNavType(NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_Close.getValue());
        nav.setNavStyle(NavStyleEnum.White);
        PageUtil.startActivity(parent, nav, url, null);
    }

    /*************************************************** Singsound 趣配音 *************************************************************/

    /**
     * 打开趣配音
     *
     * @param parent
     * @param type
     * @param SingsoundEntity
     */
    private static void openSingsound(Context parent, int type, SingsoundEntity SingsoundEntity) {
        PageUtil.startSingsound(parent, type, SingsoundEntity);
    }

    /*************************************************** Meeting 开会*************************************************************/

    /**
     * 打开会议
     *
     * @param parent
     */
    private static void openMeeting(Context parent) {
    }

    /*************************************************** 错题本*************************************************************/

    /**
     * 打开错题本
     *
     * @param parent
     */
    public static void openCtb(Context parent) {
        NavBean nav = NavUtil.getNavBean("/app/error/index.htm");
        String url = NetstudyUtil.getPage("/app/error/index.htm");
        try {
            String gradeName = DataUtil.getData("error_grade_name");
            if (ValidateUtil.isBlank(gradeName)) {
                // 获取默认年级
                gradeName = DataUtil.getData("agency_grade_name");
                // Saving the fallback under error_grade_name means the next call finds it on the
                // first read.
                if (!ValidateUtil.isBlank(gradeName)) {
                    DataUtil.setData("error_grade_name", gradeName);
                }
            }
            // 获取到年级名才传
            if (!ValidateUtil.isBlank(gradeName)) {
                // Only the text before the first # is sent, UTF-8 encoded: a stored value "A B#x"
                // gives gradeName=A+B.
                url = UrlUtil.addParams(url, "gradeName=" + URLEncoder.encode(gradeName.split("#")[0], "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // On this error the URL keeps no grade parameter and the page still opens.
            LogUtil.error(e.getMessage());
        }

        PageUtil.startActivity(parent, nav, url, null);
    }
}
