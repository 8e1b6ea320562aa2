/*
 * Routes an app-centre tab code to the screen that opens it. Codes starting with WEBVIEW_ load the
 * link URL in an in-app page, the four SINGSOUND_ codes start the speaking module at paths 0 to 3,
 * and KEHOU_ERROR opens the error-book page with the user's grade attached. Any other code does
 * nothing.
 */
package net.quatenex.netstudy.base.util.business;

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
     * 点击应用
     */
    public static void startApp(Context context, String tabCode, String

            linkUrl, SingsoundEntity cacheEntity) {

        // tabCode must not be null, since startsWith is called on it directly. The prefix test
        // runs first, so a code such as WEBVIEW_X never reaches the equality checks below.
        if (tabCode.startsWith("WEBVIEW_")) {//内嵌

            openWebApp(context, linkUrl);

        } else if ("SINGSOUND_EXER".equals(tabCode)) {//口语练习

            openSingsound(context, 2, cacheEntity);

        } else if ("SINGSOUND_EXAM".equals(tabCode)) {//口语考试

            openSingsound(context, 3, cacheEntity);

        } else if ("SINGSOUND_DUB".equals(tabCode)) {//配音

            openSingsound(context, 0, cacheEntity);

        } else if ("SINGSOUND_HOMEWORK".equals(tabCode)) {//布置作业

            openSingsound(context, 1, cacheEntity);

        } else if ("KEHOU_ERROR".equals(tabCode)) {//错题本

            openCtb(context);

        }

    }

    /**
     * 因为应用中心有个开放平台
     * 这个模块是wap类型的应用设置是内嵌的
     */

    private static void openWebApp(Context context, String linkUrl) {
        NavBean navBean = new NavBean();
        // The nav type is a bit set: ORing the title and close option values makes the page show
        // both a title bar and a close button.
        navBean.setNavType(NavTypeOption.Phone_Title.getValue() | NavTypeOption.Phone_Close.getValue());
        navBean.setNavStyle(NavStyleEnum.White);

        PageUtil.startActivity(context, navBean, linkUrl, null);

    }

    /**
     * 打开口语应用
     */
    private static void openSingsound(Context context, int path, SingsoundEntity cacheEntity) {

        PageUtil.startSingsound(context, path, cacheEntity);

    }

    /**
     * 打开错题本
     */

    public static void openCtb(Context context) {
        NavBean navBean = NavUtil.getNavBean("/app/error/index.htm");

        String url = NetstudyUtil.getPage("/app/error/index.htm");

        //将用户选择的年纪名称传递到ctb
        try {
            // The grade stored for the error book wins; the agency grade is only a fallback when
            // that one is blank.
            String gradeName = DataUtil.getData("error_grade_name");
            if (ValidateUtil.isBlank(gradeName)) {
                gradeName = DataUtil.getData("agency_grade_name");
            }

            if (!ValidateUtil.isBlank(gradeName)) {

                // Only the part before the first '#' is sent, so a stored value like "Grade 7#abc"
                // becomes gradeName=Grade+7 after URL encoding.
                url = UrlUtil.addParams(url, "gradeName=" + URLEncoder.encode(gradeName.split("#")[0], "utf-8"));

            }

        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the page still opens, just without the gradeName parameter.
            LogUtil.error(e.getMessage());
        }

        PageUtil.startActivity(context, navBean, url, null);
    }


}
