/*
 * Keeps a local copy of the page HTML templates under /html/action_<version> and hands template
 * files to the web layer. loadHTML() decides whether the current version's folder can be kept. If
 * not, it wipes /html, downloads a zip with up to five attempts, unzips it, and then persists the
 * force-update id and the version. loadHTML(String) maps an app page URL to a template file in
 * that version folder, downloading that single file when it is absent. The static
 * htmlTemplateVersion, forceUpdateId and status are shared across calls, so the version must be
 * set before any lookup by URL.
 */
package net.quatenex.netstudy.base.util.web;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.NavTypeOption;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtilException;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.ZipUtil;

public class HtmlTemplateUtil {

    /**
     * DataUtil key under which the force-update id of the last successful unzip is stored.
     */
    private static final String Force_Update_Id = "forceUpdateId";
    //是否强制更新
    public static long forceUpdateId = 0;
    /**
     * Null until loadHTML() runs; it becomes Loading before a download and Success once a folder
     * is kept or unzipped, and stays Loading if the download or unzip fails.
     */
    public static HtmlTemplateStatusEnum status;

    private static final String api_load_html = "/config/loadHTML.htm";
    /**
     * Read from DataUtil when blank; if it is still null, string concatenation builds the folder
     * name "action_null".
     */
    public static String htmlTemplateVersion;

    public static void loadHTML() {
        if (ValidateUtil.isBlank(htmlTemplateVersion)) {
            htmlTemplateVersion = DataUtil.getData("htmlTemplateVersion");
        }

        String filePath = "/html/action_" + htmlTemplateVersion ;
        if (FileUtil.isExists(filePath)) {
            String forceUpdateId = DataUtil.getData(Force_Update_Id);
            // The folder is kept when no force update is requested (id 0) or no valid id is
            // stored. Otherwise it is kept only if the requested id is not newer: requested 5 with
            // stored "5" keeps it, while stored "3" falls through to a fresh download.
            if (HtmlTemplateUtil.forceUpdateId == 0 ||
                    ValidateUtil.isBlank(forceUpdateId) ||
                    !ValidateUtil.isNumeric(forceUpdateId)) {
                //文件存在
                status = HtmlTemplateStatusEnum.Success;
                DataUtil.setData("htmlTemplateVersion", htmlTemplateVersion);
                return;
            } else if (HtmlTemplateUtil.forceUpdateId <= Long.parseLong(forceUpdateId)) {
                status = HtmlTemplateStatusEnum.Success;
                DataUtil.setData("htmlTemplateVersion", htmlTemplateVersion);
                return;
            }
            //强制更新html
        }

        // Deletes the whole /html tree, including folders of any other version, so the zip below
        // is always produced by this run.
        status = HtmlTemplateStatusEnum.Loading;
        if (FileUtil.isExists("/html")) {
            FileUtil.deleteFile("/html");
        }


        String zipFile = filePath + ".zip";


        // Each failure is only logged and the loop tries again; the first call that returns
        // normally ends the loop.
        for (int i = 0; i < 5; i++) {
            try {
                HttpUtil.downLoadFile(NetstudyUtil.getPage(api_load_html), zipFile);
                break;
            } catch (HttpUtilException e) {
                LogUtil.error(e);
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
        // Unzips only when a download actually left the zip on disk; otherwise status stays
        // Loading.
        File f = new File(FileUtil.BASE_DIR + zipFile);
        if (f.exists()) {
            try {
                ZipUtil.unzip(f, FileUtil.BASE_DIR + "/html/");
                status = HtmlTemplateStatusEnum.Success;
                // Stores the applied id, so the next call with the same forceUpdateId keeps the
                // folder instead of downloading again.
                DataUtil.setData(Force_Update_Id, HtmlTemplateUtil.forceUpdateId + "");
                if (htmlTemplateVersion != null) {
                    DataUtil.setData("htmlTemplateVersion", htmlTemplateVersion);
                }
            } catch (ZipException e) {
                LogUtil.error(e);
            } catch (IOException e) {
                LogUtil.error(e);
            }
        }
    }

    /**
     * Returns null for blank, data (__data=true), foreign or unregistered URLs, and for pages
     * whose nav type lacks the Phone_LoadHtmlTemplate bit, so that the caller falls back to normal
     * loading.
     */
    public static InputStream loadHTML(String url) {
        if (ValidateUtil.isBlank(url)) {
            return null;
        }
        if (url.contains("__data=true")) {
            return null;
        }
        if (!NetstudyUtil.isNetstudyUrl(url)) {
            return null;
        }
        String redirectUrl = UrlUtil.getRelativeUrl(url);
        NavBean navBean = NavUtil.getNavBean(redirectUrl);
        if (navBean == null || (navBean.getNavType() & NavTypeOption.Phone_LoadHtmlTemplate.getValue()) <= 0) {
            return null;
        }
        // Builds the file name from the relative URL: "/course/list.htm" becomes
        // "_course_list.htm", loses its first character and gains an "l", giving
        // "course_list.html".
        String htmlName = redirectUrl.replace("//", "_").replace("/", "_").substring(1) + "l";
        String filePath = "/html/action_" + htmlTemplateVersion + "/" + htmlName;

        InputStream inputStream = null;
        try {
            inputStream = FileUtil.getInputStream(filePath);
            // In debug mode a cached template is not returned, and the file is downloaded again on
            // every request.
            if (inputStream != null && !ContextUtil.isDebug()) {
                return inputStream;
            }
        } catch (Exception e) {
            LogUtil.error(e);
            return null;
        }
        try {
            // Fetches just this template into the version folder; any failure is swallowed, and
            // the method returns null if nothing could be opened.
            HttpUtil.downLoadFile(NetstudyUtil.getPage(api_load_html) + "?htmlName=" + htmlName, filePath);
            inputStream = FileUtil.getInputStream(filePath);
        } catch (Exception e) {
            // 单个模板下载失败时忽略
        }
        if (inputStream != null) {
            return inputStream;
        }
        return null;
    }

    public static void clearHTML() {
        if (FileUtil.isExists("/html")) {
            FileUtil.deleteFile("/html");
        }
    }
}
