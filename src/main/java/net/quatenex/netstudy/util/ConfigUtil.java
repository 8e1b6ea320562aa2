/*
 * Copies a server configuration JSON object into persistent key-value data through DataUtil and
 * into static fields of TaskUtil and HtmlTemplateUtil. It then schedules a background download of
 * the advertisement images named in the same object. Keys checked with isNull are written only
 * when present. The others are written every time, as an empty string when missing, since
 * optString returns "" for absent keys. A null config changes nothing.
 */
package net.quatenex.netstudy.util;

import java.io.File;

import net.quatenex.netstudy.common.util.DataUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;

import org.json.JSONObject;

/**
 * 配置类
 *
 */
public class ConfigUtil {

    /**
     * Set when a download task is scheduled, and cleared only at the end of an actual download.
     * While it is set, including after a run that downloaded nothing, later initConfig calls
     * schedule no new task.
     */
    private static boolean isDownloadAd = false;

    /**
     * 初始化参数配置
     * @param config
     */
    public static void initConfig(JSONObject config) {
        if(config != null) {
            String mainTrainUrl = null;
            if(!config.isNull("mainTrainDomain")) { //主培训学校
                mainTrainUrl = UrlUtil.getDomain(config.optString("mainTrainDomain"));
                DataUtil.setData("user_data_main_train_url", mainTrainUrl.trim());
            }
            String trainUrl = null;
            if(!config.isNull("trainDomain")) { //培训域名
                trainUrl =  UrlUtil.getDomain(config.optString("trainDomain"));
            }
            // trainDomain wins when not blank; otherwise the main school domain is used. For
            // example, giving only mainTrainDomain makes both train url keys hold that domain.
            if(!ValidateUtil.isBlank(trainUrl)) {
                DataUtil.setData("user_data_train_url", trainUrl.trim());
            } else if(!ValidateUtil.isBlank(mainTrainUrl)) {
                DataUtil.setData("user_data_train_url", mainTrainUrl.trim());
            }
            if(!config.isNull("trainUploadFileDomain")) {//培训上传文件域名
                DataUtil.setData("user_data_train_upload_file_url", config.optString("trainUploadFileDomain").trim());
            }
            if(!config.isNull("trainFileDomain")) { //培训文件域名
                DataUtil.setData("user_data_train_file_url",UrlUtil.getDomain(config.optString("trainFileDomain")).trim());
            }
            String agencyId =config.optString("agencyId");//公共单位id
            // The agency id is stored only when numeric and above zero, so "0" or a blank value
            // keeps any id saved earlier.
            if(!ValidateUtil.isBlank(agencyId) && ValidateUtil.isNumeric(agencyId) && Long.parseLong(agencyId)>0){
                DataUtil.setData("agency_id", agencyId);
            }
            DataUtil.setData("user_data_can_register", config.optString("canRegister"));
            // defaultPage, serverTest and logUrl are joined to mobileDomain with
            // UrlUtil.createUrl. These and logSwitch are read only when mobileDomain is present.
            if(!config.isNull("mobileDomain")) {//课后服务地址
                String mobileDomain = UrlUtil.getDomain(config.optString("mobileDomain"));
                DataUtil.setData("user_data_mobile_url", mobileDomain.trim());
                if(!config.isNull("defaultPage")){//默认页面
                    DataUtil.setData("user_data_default_page", UrlUtil.createUrl(mobileDomain,config.optString("defaultPage")).trim());
                }
                if (!config.isNull("serverTest")) {
                    String serverTestUrl = UrlUtil.createUrl(mobileDomain,config.optString("serverTest").trim());
                    DataUtil.setData("server_test", serverTestUrl);
                }
                if(!config.isNull("logSwitch")){
                    String logSwitch = config.optString("logSwitch");
                    DataUtil.setData("log_switch",logSwitch);
                }
                if (!config.isNull("logUrl")) {
                    String logUrl = UrlUtil.createUrl(mobileDomain ,config.optString("logUrl"));
                    DataUtil.setData("log_url", logUrl);
                }
            }
            DataUtil.setData("user_data_cache", config.optString("cache"));
            DataUtil.setData("user_data_debug", config.optString("debug"));
            DataUtil.setData("qq_app_id", config.optString("qqAppId"));
            // optBoolean gives false for a missing key. When it is true, clearing TaskUtil.hasInit
            // makes ActivityUtil.onResume restart the async start on the next resume.
            Boolean refreshAgain = config.optBoolean("refreshAgain");
            if(refreshAgain != null && refreshAgain) {//重新加载是否需要重新请求配置文件
                TaskUtil.hasInit = false;
            }
            DataUtil.setData("systemVersion", config.optString("systemVersion"));
            long forceUpdateId = config.optLong("forceUpdateId");
            // Only a positive id replaces the forced template id, so 0 or a missing key keeps the
            // previous value. The template version below is always overwritten.
            if(forceUpdateId > 0) {//强制加载htmlTemplate版本id
                HtmlTemplateUtil.forceUpdateId = forceUpdateId;
            }
            HtmlTemplateUtil.htmlTemplateVersion = config.optString("htmlTemplateVersion");//htmlTemplate版本
            DataUtil.setData("USER_DATA_REAL_NAME", config.optString("realName"));//真实姓名
            DataUtil.setData("USER_DATA_USER_NAME", config.optString("userName"));//登录名
            DataUtil.setData("USER_DATA_PLAT_TYPE", config.optString("platType"));//用户角色
            DataUtil.setData("push_status", config.optString("pushStatus"));// 接收推送
            downloadAdvertisement(config);
        }
    }

    /**
     * 加载广告图片
     * @param config
     */
    private static void downloadAdvertisement(final JSONObject config) {
        if (!isDownloadAd) {
            isDownloadAd = true;
            // The task captures config and runs later on a scheduler thread, with a delay argument
            // of 5000.
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    String mobileAdvertisement = config.optString("mobileAdvertisement");
                    if(ValidateUtil.isBlank(mobileAdvertisement)){
                        FileUtil.deleteFile("/advertisement");//删除图片
                        DataUtil.setData("advertisement_picture","");
                    }else {
                        //重新下载或下载
                        boolean downloading = false;
                        String currentAdvertisementUrl = DataUtil.getData("advertisement_picture");
                        //返回目录下的所有文件
                        File[] files = FileUtil.getFiles("/advertisement");
                        // A download is needed when the folder is empty, when the comma-separated
                        // url list differs from the saved one, or when the file count differs from
                        // the saved list's count. For example, saved "a.png,b.png" with one file
                        // on disk gives 1 != 2.
                        if (ValidateUtil.isEmpty(files)) {
                            downloading = true;
                            currentAdvertisementUrl = mobileAdvertisement;
                        } else if(!mobileAdvertisement.equals(currentAdvertisementUrl)) {
                            downloading = true;
                            currentAdvertisementUrl = mobileAdvertisement;
                        } else if(!ValidateUtil.isBlank(currentAdvertisementUrl) && files.length != currentAdvertisementUrl.split(",").length ){
                            downloading = true;
                        }
                        if(!ValidateUtil.isBlank(currentAdvertisementUrl) && downloading) {
                            // The list is saved before downloading, and the old images are deleted
                            // first, so the folder holds only files from this list.
                            DataUtil.setData("advertisement_picture", currentAdvertisementUrl);
                            FileUtil.deleteFile("/advertisement");
                            String[] pictures = currentAdvertisementUrl.split(",");
                            try {
                                for(int i = 0; i < pictures.length; i++) {
                                    // Each image is saved under its last path segment below
                                    // FileUtil.BASE_DIR; for example, "img/ad/x.png" becomes
                                    // "/advertisement/x.png". A url without "/" gives index -1, so
                                    // substring throws, which the catch below handles.
                                    String fileName = "/advertisement" + pictures[i].substring(pictures[i].lastIndexOf("/"));
                                    String filePath = FileUtil.BASE_DIR + fileName;
                                    HttpUtil.downLoadFile(pictures[i], filePath);
                                }
                            } catch (Exception e) {
                                // Any failure clears both the folder and the saved list, so the
                                // next run treats the folder as empty and downloads from scratch.
                                FileUtil.deleteFile("/advertisement");//删除图片
                                DataUtil.setData("advertisement_picture","");
                                LogUtil.error(e, ConfigUtil.class);
                            }
                            // Reached after success or failure alike, so a later initConfig can
                            // schedule again.
                            isDownloadAd = false;
                        }
                    }
                }

            }, 5000);
        }
    }


}
