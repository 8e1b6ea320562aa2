/*
 * Native side of the exercise page inside a web view. nextStep and saveExer pass each JSON string
 * from the page, together with the shared static dataJson, to JsonUtil.extend. saveExer then, from
 * a ThreadUtils task, reads the "data", "questionFiles", "answerFiles" and "postUrl" keys from
 * dataJson, turns the file lists into local File objects and posts everything to the resolved URL.
 * upload lets the user choose an image, sends it to "/upload.htm" and returns its preview path,
 * server path and file name. Each result reaches the page by calling the JavaScript function named
 * by fn with one JSON string.
 */
package net.quatenex.netstudy.util;

import android.app.Activity;

import java.io.File;
import java.util.UUID;

import net.quatenex.netstudy.common.business.BaseWebView;
import net.quatenex.netstudy.common.util.CropperUtil;
import net.quatenex.netstudy.common.util.FileUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 习题组件
 */
public class ExerUtil {
    /**
     * Shared across calls and across pages until initExer replaces it with an empty object;
     * saveExer reads it from its background task.
     */
    private static JSONObject dataJson;
    /**
     * 初始化参数
     */
    public static void initExer() {
        dataJson = new JSONObject();
    }

    private static void callback(BaseWebView webView, String fn, String json) {
        // JSONObject.quote turns the JSON into a JavaScript string literal, so the page function
        // receives text and must parse it itself, e.g. fn("{\"status\":\"success\"}").
        WebViewUtil.runJavascript(webView, fn + "(" + JSONObject.quote(json) + ")");
    }

    /**
     * 小题之间切换
     * fn {String} 回掉方法
     * data {String} 参数
     * webView {BaseWebView} webView句柄
     */
    public static void nextStep(final String fn, final String data, final BaseWebView webView) {
        JSONObject returnJson = new JSONObject();
        try {
            JSONObject tmpData = JsonUtil.parseJson(data);
            // Only the JSON handling is done here; "success" means the step data was accepted, and
            // nothing is sent to the server.
            JsonUtil.extend(tmpData, dataJson);
            returnJson.put("status", "success");
            callback(webView, fn, returnJson.toString());
        } catch(JSONException e) {
            try {
                returnJson.put("status", "fail");
                returnJson.put("msg", "提交失败！");
                callback(webView, fn, returnJson.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 保存习题
     * fn {String} 回掉方法
     * data {String} 参数
     * webView {BaseWebView} webView句柄
     */
    public static void saveExer(final String fn, final String data, final BaseWebView webView) {
        try {
            JSONObject tmpData = JsonUtil.parseJson(data);
            // Parsing and extending run on the calling thread, so malformed input fails at once
            // with the generic failure reply and no task is scheduled.
            JsonUtil.extend(tmpData, dataJson);
            ThreadUtils.schedule(new Runnable() { //保存
                @Override
                public void run() {
                    try {
                        // If "data" is missing, params is null and the put below throws, which
                        // ends in the generic failure reply.
                        JSONObject params = dataJson.optJSONObject("data");
                        JSONArray questionFilesJSONArray = dataJson.optJSONArray("questionFiles");
                        if(questionFilesJSONArray != null) {
                            File[] questionFiles = new File[questionFilesJSONArray.length()];
                            for(int i=0; i < questionFilesJSONArray.length(); i++) {
                                // Turns a preview URL back into a local path by replacing the
                                // preview prefix with "/", the reverse of the imagePreviewPath
                                // that upload builds.
                                questionFiles[i] = new File(questionFilesJSONArray.getString(i)
                                        .replace("https://netstudy/", "/"));
                            }
                            params.put("questionFiles", questionFiles);
                        }
                        JSONArray answerFilesJSONArray = dataJson.optJSONArray("answerFiles");
                        if(answerFilesJSONArray != null) {
                            File[] answerFiles = new File[answerFilesJSONArray.length()];
                            for(int i=0; i < answerFilesJSONArray.length(); i++) {
                                answerFiles[i] = new File(answerFilesJSONArray.getString(i)
                                        .replace("https://netstudy/", "/"));
                            }
                            params.put("answerFiles", answerFiles);
                        }
                       // postUrl is resolved through NetstudyUtil.getPage; a blank value gets the
                       // reply "the upload address cannot be empty" instead of a request.
                       String url = dataJson.optString("postUrl");
                        if(ValidateUtil.isBlank(url)) {
                            JSONObject returnJson = new JSONObject();
                            returnJson.put("status", "fail");
                            returnJson.put("msg", "上传地址不能为空");
                            callback(webView, fn, returnJson.toString());
                        } else {
                            url = NetstudyUtil.getPage(url);
                            String result = NetstudyHttpUtil.post(url, params, webView.getContext());
                            // The server's response string is passed to the page unchanged, so its
                            // format is whatever the endpoint returns.
                            callback(webView, fn, result);
                        }
                    } catch(Exception e) {
                        JSONObject returnJson = new JSONObject();
                        try {
                            returnJson.put("status", "fail");
                            returnJson.put("msg", "提交失败！");
                            callback(webView, fn, returnJson.toString());
                        } catch(JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch(Exception e) {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("status", "fail");
                returnJson.put("msg", "提交失败！");
                callback(webView, fn, returnJson.toString());
            } catch(JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 上传图片
     * fn {String} 回掉方法
     * pathFormate {String} 参数
     * webView {BaseWebView} webView句柄
     */
    public static void upload(final String fn, final String pathFormate, final BaseWebView webView) {
        // Tells the page that loading has started before the image chooser opens, so the page can
        // show progress.
        WebViewUtil.runJavascript(webView, "window.exer.imgLoading();");
        CropperUtil.chooseImage((Activity)webView.getContext(), new CropperUtil.CropperUtilCallBack() {
            @Override
            public void run(String status, String msg) {
                // A local reply object that hides the static dataJson; upload never touches the
                // shared exercise state.
                JSONObject dataJson = new JSONObject();
                try {
                    if("success".equals(status)) {
                        ThreadUtils.schedule(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Fills the page's path template: "<UUID>" becomes a random
                                    // UUID with its dashes removed (32 hex characters) and
                                    // "<extName>" becomes what FileUtil.getFileExt returns for the
                                    // chosen file's path.
                                    String path = pathFormate.replace("<UUID>", UUID.randomUUID().toString().replaceAll("-", ""))
                                            .replace("<extName>", FileUtil.getFileExt(msg));
                                    JSONObject data = new JSONObject();
                                    File file = new File(msg);
                                    data.put("file", file);
                                    data.put("path", path);
                                    // On success from the chooser, msg is used as the local path
                                    // of the chosen image; the file is sent as a form together
                                    // with the target path.
                                    JSONObject returnJson = NetstudyHttpUtil.postForm(NetstudyUtil.getPage("/upload.htm"), data, webView.getContext(), true);
                                    String status = returnJson.optString("status");
                                    if("success".equals(status)) {
                                        dataJson.put("status", "success");
                                        // The preview path puts the local path after the preview
                                        // prefix, which saveExer strips again before posting the
                                        // files.
                                        dataJson.put("imagePreviewPath", "https://netstudy/" + msg);
                                        dataJson.put("path", path);
                                        dataJson.put("fileName", file.getName());
                                        callback(webView, fn, dataJson.toString());
                                    } else {
                                        // A failed upload passes the server's reply through
                                        // unchanged instead of a local message.
                                        callback(webView, fn, returnJson.toString());
                                    }
                                } catch(Exception e) {
                                    try {
                                        dataJson.put("status", "fail");
                                        dataJson.put("msg", "图片上传失败");
                                    } catch(JSONException e2) {
                                    }
                                    callback(webView, fn, dataJson.toString());
                                }
                            }
                        });
                    } else {
                        // Non-success chooser results are forwarded with the chooser's own status
                        // and message.
                        dataJson.put("status", status);
                        dataJson.put("msg", msg);
                        callback(webView, fn, dataJson.toString());
                    }
                } catch(Exception e) {
                    try {
                        dataJson.put("status", "fail");
                        dataJson.put("msg", "选择图片失败");
                    } catch(JSONException e1) {
                    }
                    callback(webView, fn, dataJson.toString());
                }
            }
        });
    }
}
