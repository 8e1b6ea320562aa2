/*
 * Keeps a versioned set of HTML page templates on local storage and hands them out when a page
 * opens. The no-argument loadHTML() decides from the stored version and force-update id whether
 * the directory "/html/action_<version>" can be reused. If not, it wipes "/html", downloads a zip
 * (up to five tries), unpacks it and records the version and id. loadHTML(String) maps a page URL
 * to a file in that directory and returns a stream to it; in debug mode it fetches that single
 * file again first. The static fields htmlTemplateVersion, forceUpdateId and status are the state
 * shared between these steps.
 */
package net.quatenex.netstudy.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.DataUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.HtmlTemplateStatusEnum;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.util.nav.NavUtil;

/**
 * 本地html加载工具类
 * @className HtmlTemplateUtil.java
 */
public class HtmlTemplateUtil {

    /**
     * DataUtil key holding the force-update id of the last successful unzip, compared with
     * forceUpdateId on the next run.
     */
    private static final String Force_Update_Id = "forceUpdateId";
    /**
     * Relative path that getPage joins to the mobile domain; the same endpoint serves the whole
     * zip with no query and one file when given an htmlName query.
     */
    private static final String api_load_html = "/loadHTML.htm"; //html加载地址

    /**
     * Names the template directory; when blank, loadHTML() reads it from DataUtil, and if that
     * also yields null the directory becomes "/html/action_null".
     */
    public static String htmlTemplateVersion = null;   //html版本号
    /**
     * Set to Loading before a download and to Success only after a reuse or a successful unzip, so
     * it stays Loading if every download or the unzip fails; null before the first call.
     */
    public static HtmlTemplateStatusEnum status;   //html加载是否成功
    /**
     * Zero turns off the forced-refresh check; a value larger than the stored id forces a fresh
     * download.
     */
    public static long forceUpdateId = 0 ;         //强制刷新id

    /**
     * 加载html模板
     */
    public static void loadHTML()  {
        if(ValidateUtil.isBlank(htmlTemplateVersion)){
            htmlTemplateVersion = DataUtil.getData("htmlTemplateVersion");
        }

        // For example, version "12" gives "/html/action_12" and later the zip
        // "/html/action_12.zip".
        final  String htmlDir = "/html/action_" + htmlTemplateVersion;
        if(FileUtil.isExists(htmlDir)) {
            String forceUpdateIdStr = DataUtil.getData(Force_Update_Id);
            // Force only counts when this field is non-zero and a numeric id was stored; e.g.
            // stored 3 with field 5 re-downloads, field 3 reuses. With nothing stored yet, the
            // existing directory is reused.
            if(forceUpdateId != 0 && !ValidateUtil.isBlank(forceUpdateIdStr) && ValidateUtil.isNumeric(forceUpdateIdStr)) {
                if(forceUpdateId > Long.parseLong(forceUpdateIdStr)) {
                    status = HtmlTemplateStatusEnum.Loading;
                    // This also deletes the current version's directory, so if the download below
                    // fails no templates are left.
                    if (FileUtil.isExists("/html")) {   //强制刷新时先删除以前的html文件
                        FileUtil.deleteFile("/html");
                    }

                }else {
                    status = HtmlTemplateStatusEnum.Success;
                    DataUtil.setData("htmlTemplateVersion", htmlTemplateVersion);
                    return;   //存在模板文件并且没有设置强制刷新，直接返回
                }
            }else {
                status = HtmlTemplateStatusEnum.Success;
                DataUtil.setData("htmlTemplateVersion", htmlTemplateVersion);

                return  ;   //存在模板文件并且没有设置强制刷新，直接返回
            }

        }else {
            status = HtmlTemplateStatusEnum.Loading;
            if (FileUtil.isExists("/html")) {   //先删除以前的html文件
                FileUtil.deleteFile("/html");
            }
        }

        final String zipPath = htmlDir + ".zip";

        // The loop breaks on the first attempt that throws nothing; after five failures no zip may
        // exist and the unzip step is skipped.
        for (int i = 0; i < 5; i++) {
            try {
                HttpUtil.downLoadFile(NetstudyUtil.getPage(api_load_html), zipPath);
                break;
            } catch (HttpUtilException e) {
                LogUtil.error(e, HtmlTemplateUtil.class);
            }catch (Exception e) {
                LogUtil.error(e, HtmlTemplateUtil.class);
            }
        }

        // zipPath is relative, so it is prefixed with FileUtil.BASE_DIR for java.io.File.
        File zipFile = new File(FileUtil.BASE_DIR + zipPath) ;
        // 解压
        if(zipFile.exists()){
            try {
                ZipUtil.unzip(zipFile, FileUtil.BASE_DIR + "/html/");
                status = HtmlTemplateStatusEnum.Success ;
                // Storing the id used here makes the next run with the same forceUpdateId reuse
                // the directory.
                DataUtil.setData(Force_Update_Id, "" + forceUpdateId);

                if(htmlTemplateVersion != null){
                    DataUtil.setData("htmlTemplateVersion", htmlTemplateVersion);
                }

            } catch (ZipException e) {
                LogUtil.error(e, HtmlTemplateUtil.class);
            } catch (IOException e) {
                LogUtil.error(e, HtmlTemplateUtil.class);
            }
        }
    }

    /**
     * 展示的时候查找本地模板
     * @param url
     */
    public static InputStream loadHTML(String url){
        InputStream is = null;
        // Data requests and blank URLs get null, so no local template is served.
        if(ValidateUtil.isBlank(url) || url.indexOf("__data=true") >-1) return is;
        if(NetstudyUtil.isNetstudyUrl(url)){
            String navUrl = UrlUtil.getRelativeUrl(url);
            NavBean navBean = NavUtil.getNavBean(navUrl);
            if( navBean != null ){
                int navType = navBean.getNavType();
                if((navType & NavTypeOption.LoadHtmlTemplate.getValue()) > 0){
                    // E.g. navUrl "/course/list.htm" becomes "_course_list.htm", then
                    // "course_list.htm" plus "l", giving "course_list.html".
                    String htmlName = navUrl.replace("//", "_").replace("/", "_");
                    htmlName = htmlName.substring(1) + "l";
                    String path = "/html/action_" + HtmlTemplateUtil.htmlTemplateVersion + "/" + htmlName;
                    try {
                        is = FileUtil.getInputStream(path);
                        // In a non-debug context, a file found on disk is returned at once; in
                        // debug, or when the file is missing, control falls through to the
                        // download.
                        if(is != null && !ContextUtil.getContext().isDebug()){
                            return is;
                        }
                    } catch (Exception e) {
                        LogUtil.error(e, HtmlTemplateUtil.class);
                        // A read error returns null without trying the download.
                        return null;
                    }
                    try {       //调测版本每次请求html都去重新下载html模板
                        // Downloads just this one template and writes it over the local path
                        // before reopening it.
                        String htmlUrl = NetstudyUtil.getPage(api_load_html) + "?htmlName=" + htmlName;  //重新下载html模板
                        HttpUtil.downLoadFile(htmlUrl, path);
                        is = FileUtil.getInputStream(path);
                    } catch (Exception e) {
                        // 下载失败时沿用本地已有的模板
                    }
                }
            }
        }

        // Null when the URL is not recognised, has no nav entry, lacks the template flag, or the
        // file is absent and the download failed.
        return is;
    }

    /**
     * 清除所有html模板
     */
    public static void clearHTML(){
        // With the directory gone, the next loadHTML() sees no version directory and downloads
        // again.
        if (FileUtil.isExists("/html")) {
            FileUtil.deleteFile("/html");
        }
    }

}
