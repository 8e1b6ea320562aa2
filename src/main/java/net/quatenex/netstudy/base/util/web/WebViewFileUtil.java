/*
 * Serves file requests from page JavaScript: it downloads a URL into the /temp area and opens
 * files already there. Results are reported by running the named JavaScript callback with
 * 'success' or 'fail'. Requests for the same local path share one download: their callback names
 * are queued in pathCallBackMap under its lock. A .temp file marks a download in progress for up
 * to 15 minutes. Both entry points reject any path that resolves outside /temp.
 */
package net.quatenex.netstudy.base.util.web;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.component.openfile.OpenFileUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.libutil.http.HttpUtil;
import net.quatenex.netstudy.common.util.EncodeUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFileUtil {

    /**
     * 临时文件超时时间,15分钟
     */
    static final long MIN_15 = 1000 * 60 * 15;
    /**
     * Maps a final local path to the callback names waiting for it; the map itself serves as the
     * lock, and an entry is dropped once its callbacks have run.
     */
    static final Map<String, List<String>> pathCallBackMap = new HashMap<>();

    /**
     * Reads "name" and "url" from the params JSON; malformed JSON leaves both empty and is only
     * printed.
     */
    public static void loadFile(String params, final String callBackName, final WebView webView) {
        //下载
        String filePath = "";
        String url = "";
        try {
            JSONObject jsonObj = new JSONObject(params);
            filePath = jsonObj.optString("name");
            url = jsonObj.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //文件名处理
        if (TextUtils.isEmpty(filePath)) {
            filePath = FileUtil.getFileName(url);
        } else {
            // Drops the extension from the given name, because the extension always comes from the
            // URL: name "report.pdf" with a URL ending ".docx" gives "/temp/report.docx".
            int pointId = filePath.lastIndexOf(".");
            if (pointId != -1) {
                filePath = filePath.substring(0, pointId);
            }
        }

        final String localPath = "/temp/" + filePath + "." + FileUtil.getFileExt(url);
        final String tempPath = "/temp/" + filePath + ".temp";

        // Rejects names such as "../x" that would resolve outside /temp.
        if (!isInTempDir(localPath) || !isInTempDir(tempPath)) {
            WebViewUtil.runJavascript(webView, callBackName + "('fail',null)");
            return;
        }

        //创建tmp文件夹
        if (!FileUtil.isExists("/temp/")) {
            FileUtil.mkdir("/temp/");
        }

        // Checking the file and queuing the callback under one lock lets a second caller for the
        // same path join the waiting list instead of starting its own download.
        synchronized (pathCallBackMap) {
            if (FileUtil.isExists(localPath)) {
                WebViewUtil.runJavascript(webView, callBackName + "('success','" + localPath + "')");
                return;
            }

            List<String> localPathCbList = pathCallBackMap.get(localPath);

            if (localPathCbList == null) {
                localPathCbList = new ArrayList<>();
                pathCallBackMap.put(localPath, localPathCbList);
            }

            localPathCbList.add(callBackName);

            // A .temp file younger than 15 minutes means a download is running, so the caller only
            // waits in the queue. One modified 20 minutes ago is deleted, and a new download
            // starts.
            if (FileUtil.isExists(tempPath)) {
                long time = FileUtil.getFileDate(tempPath);
                if (System.currentTimeMillis() < time + MIN_15) {
                    //正在下载，15分钟之内不重复下载
                    return;
                } else {
                    //超时，删除该文件
                    FileUtil.deleteFile(tempPath);
                }
            }
        }

        final String finalUrl = url;

        //进行后台下载
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // Callbacks added to this same list during the download are still notified,
                // because the loops below run under the map lock.
                List<String> localPathCbList = pathCallBackMap.get(localPath);
                try {
                    // Downloads to the .temp path and renames the file afterwards, so a file at
                    // localPath always comes from a finished download.
                    String downLoadPath = HttpUtil.downLoadFile(EncodeUtil.cnToEncode(finalUrl), tempPath);
                    //下载成功
                    FileUtil.rename(new File(downLoadPath), localPath);

                    synchronized (pathCallBackMap) {
                        if (ValidateUtil.isEmpty(localPathCbList)) {
                            return;
                        }
                        for (String callBack : localPathCbList) {
                            WebViewUtil.runJavascript(webView, callBack + "('success','" + localPath + "')");
                        }
                        pathCallBackMap.remove(localPath);
                    }
                } catch (Exception e) {
                    // Deleting the .temp file lets the next request retry at once instead of
                    // waiting out the 15 minutes.
                    synchronized (pathCallBackMap) {
                        if (FileUtil.isExists(tempPath)) {
                            FileUtil.deleteFile(tempPath);
                        }
                        if (ValidateUtil.isEmpty(localPathCbList)) {
                            return;
                        }
                        //下载失败
                        for (String callBack : localPathCbList) {
                            WebViewUtil.runJavascript(webView, callBack + "('fail',null)");
                        }
                        pathCallBackMap.remove(localPath);
                    }
                }
            }
        });
    }


    /**
     * Canonical paths resolve ".." segments. The trailing separator means /temp itself or a
     * sibling such as /tempX does not count as inside.
     */
    private static boolean isInTempDir(String path) {
        try {
            String base = new File(FileUtil.BASE_DIR + "/temp").getCanonicalPath();
            String target = new File(FileUtil.BASE_DIR + path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Expects "url" to hold a path relative to the base directory, such as the one passed to a
     * loadFile success callback; it reports 'fail' if that path is outside /temp or missing.
     */
    public static void openFile(String params, String callBackName, final WebView webView) {
        String url = "";
        try {
            JSONObject jsonObj = new JSONObject(params);
            url = jsonObj.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!isInTempDir(url) || !FileUtil.isExists(url)) {
            WebViewUtil.runJavascript(webView, callBackName + "('fail')");
            return;
        }

        try {
            // If the WebView's context is not an Activity, the cast throws, and the catch reports
            // 'fail'.
            OpenFileUtil.getInstance().open((Activity) webView.getContext(), FileUtil.getAbsolutePath(url));
            WebViewUtil.runJavascript(webView, callBackName + "('success')");
        } catch (Exception e) {
            WebViewUtil.runJavascript(webView, callBackName + "('fail')");
        }
    }
}
