/*
 * Keeps a local copy of the launch-screen advertisement config and its images. advertisement()
 * fetches the config through ThreadUtils.schedule and compares it with the saved ad.json by MD5
 * and by counting saved picture files. When a refresh is needed, it saves the new JSON and calls
 * downloadAdvertisement. That method clears the picture directory, then after a 5000 ms delay
 * downloads each advert image not already on disk. Both stages catch and log their exceptions
 * instead of propagating them.
 */
package net.quatenex.netstudy.phone.util;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.List;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.phone.business.main.entity.AdEntity;
import net.quatenex.netstudy.phone.business.main.entity.AdviseEntity;

/**
 * 启动页广告
 */
public class AdvUtil {
    /**
     * 广告
     *
     * @apiNote 对广告进行下载
     */
    public static void advertisement() {
        ThreadUtils.schedule(new Runnable() {
            public void run() {
                try {
                    String path = "/app/config/advertisement.htm";
                    String result = NetstudyHttpUtil.getString(NetstudyUtil.getPage(path), ContextUtil.getApplication(), true);
                    // A blank response ends the run, so the saved config and pictures stay as they
                    // were.
                    if (ValidateUtil.isBlank(result)) {
                        return;
                    }

                    boolean flag = false;
                    // The hash of the fresh response is compared below with the hash of the saved
                    // file text to detect a changed config.
                    String md5 = MD5Util.encode(result);
                    String fileStr = FileUtil.readFileByLines("/advertisement/ad.json");
                    Gson gson = new Gson();
                    AdEntity svo = gson.fromJson(result, AdEntity.class);
                    List<AdviseEntity> adverts = svo.getAdverts();
                    File[] files = FileUtil.getFiles("/advertisement/pic");
                    // Refresh when adverts are listed, a saved config exists and fewer picture
                    // files are on disk than adverts, e.g. three adverts but two files; a missing
                    // picture directory counts as zero files.
                    if (!ValidateUtil.isEmpty(adverts) && !ValidateUtil.isBlank(fileStr)) {
                        if (files == null || files.length < adverts.size()) {
                            flag = true;
                        }
                    }

                    // Also refresh when nothing is saved yet or the saved text hashes differently
                    // from the new response.
                    if (ValidateUtil.isBlank(fileStr) || !md5.equals(MD5Util.encode(fileStr))) {
                        flag = true;
                    }

                    // The new JSON is written before any image is fetched, so the next run
                    // compares against it even if downloads fail.
                    if (flag) {
                        // 保存广告配置
                        FileUtil.saveFile(result, "/advertisement/ad.json");
                        // 将广告下载到sd卡
                        downloadAdvertisement(adverts, flag);
                    }

                } catch (JsonSyntaxException e) {
                    // A malformed response is logged at info level and leaves the saved files
                    // untouched, since parsing happens before anything is written.
                    LogUtil.info("ad解析失败！！");
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        });
    }

    /**
     * 广告图片的下载
     *
     * @param flag 是否需要清除旧的
     */
    private static void downloadAdvertisement(final List<AdviseEntity> adEntities, boolean flag) {
        // With flag set, every stored picture is removed first, so each advert image is downloaded
        // again.
        if (flag) {
            FileUtil.deleteFile("/advertisement/pic");
        }
        // 添加图片下载线程
        ThreadUtils.schedule(new Runnable() {// 5000毫秒再启动
            @Override
            public void run() {
                File[] files = FileUtil.getFiles("/advertisement/pic/");
                if (files != null) {
                    for (File adFile : files) {
                        if (!adFile.getName().endsWith(".jpg") || !adFile.getName().endsWith(".png")) {
                            if (adFile.getAbsoluteFile().isFile()) {
                                adFile.getAbsoluteFile().delete();
                            }
                        }
                    }
                }
                try {
                    for (int i = 0; i < adEntities.size(); i++) {
                        String pic = adEntities.get(i).getImageUrl();// 得到图片路径
                        // The file name is the text between the last '/' and the last '.', e.g.
                        // "img/banner.jpg" gives "banner". With no dot after the last slash, the
                        // name runs to the end.
                        int beginIndex = pic.lastIndexOf("/") + 1;
                        int endIndex = pic.lastIndexOf(".");
                        if (endIndex < beginIndex) {
                            endIndex = pic.length();
                        }
                        String fileName = pic.substring(beginIndex, endIndex);
                        // The saved file keeps no extension: an image URL ending in banner.jpg is
                        // stored as BASE_DIR/advertisement/pic/banner.
                        String path = FileUtil.BASE_DIR + "/advertisement/pic/" + fileName;
                        // 存储
                        if (!FileUtil.isExists("/advertisement/pic/" + fileName)) {
                            HttpUtil.downLoadFile(pic, path);
                        }

                    }
                } catch (Exception e) {
                    // Any failure removes the whole picture directory, so the next run's count
                    // check sees too few files and downloads again.
                    FileUtil.deleteFile("/advertisement/pic");
                    LogUtil.error(e);
                }
            }
        }, 5000l);
    }
}
