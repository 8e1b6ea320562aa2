/*
 * Handles calls from the exercise web page: gathering answer data, submitting it, picking and
 * uploading images, and asking for the time spent. nextStep and saveExer merge page JSON into the
 * static dataJson, and saveExer then posts that data on a background thread. The public upload
 * opens the picker through ExerPadUtil and, for each photo that exists, reports a "loading" entry
 * and starts the private upload, which compresses the image and reports "success" or "fail" under
 * the same key. reupload runs that private upload again for one key. Each result goes back to the
 * page by calling the named JS function with a JSON string.
 */
package net.quatenex.netstudy.pad.business.exer.util;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.WebViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业交互共通方法
 */
public class ExerUtil {
    /**
     * Exercise data gathered across calls; initExer must run before nextStep or saveExer, because
     * both merge into it.
     */
    private static JSONObject dataJson;
    public static void initExer() {
        // Starts a new exercise by discarding everything gathered before.
        dataJson = new JSONObject();
    }

    /**
     * 下一步
     * @param fn        js回调的方法名
     * @param json      js传回的json，合并到作业数据中
     * @param webView
     */
    public static void nextStep(final String fn, String json, final BaseWebView webView) {
        JSONObject retJson = new JSONObject();
        try {
            // If json cannot be parsed, the JSONException moves to the catch below and the page
            // gets "fail" in place of "success".
            JsonUtil.extend(JsonUtil.parseJson(json),dataJson);
            retJson.put("status","success");
            // The JSON is wrapped in single quotes, so the JS function receives it as a string and
            // must parse it itself.
            WebViewUtil.runJavascript(webView, fn + "('" + retJson.toString() + "')");
        } catch (JSONException e) {
            try {
                retJson.put("status","fail");
                retJson.put("msg","提交失败！");
                WebViewUtil.runJavascript(webView,fn+"('"+retJson.toString()+"')");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 保存作业
     * @param fn        js回调方法
     * @param json      json参数
     * @param webView
     */
    public static void saveExer(final String fn, String json, final BaseWebView webView) {
        try {
            JsonUtil.extend(JsonUtil.parseJson(json),dataJson);
            // The upload runs on a scheduled thread, and dataJson is read when the task runs, not
            // when it is scheduled.
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If "data" is absent this stays null, the put below throws, and the
                        // generic catch reports "fail".
                        JSONObject data = dataJson.optJSONObject("data");
                        JSONArray questionFiles = dataJson.optJSONArray("questionFiles");
                        if (questionFiles != null) {
                            File[] files = new File[questionFiles.length()];
                            for (int i = 0; i < questionFiles.length(); i++) {
                                files[i] = new File(questionFiles.getString(i).replace("https://netstudy/","/"));
                            }
                            // Replaces the list of URL strings in data with File objects built
                            // from those local paths.
                            data.put("questionFiles",files);
                        }
                        JSONArray answerFiles = dataJson.optJSONArray("answerFiles");
                        if (answerFiles != null) {
                            File[] files = new File[answerFiles.length()];
                            for (int i = 0; i < answerFiles.length(); i++) {
                                files[i] = new File(answerFiles.getString(i).replace("https://netstudy/", "/"));
                            }
                            data.put("answerFiles",files);
                        }
                        String postUrl = dataJson.optString("postUrl");
                        // A blank postUrl reports "fail" and stops before any request is made.
                        if (ValidateUtil.isBlank(postUrl)) {
                            JSONObject retJson = new JSONObject();
                            retJson.put("status","fail");
                            retJson.put("msg","上传地址不能为空");
                            WebViewUtil.runJavascript(webView,fn+"('"+retJson.toString()+"')");
                            return;
                        }
                        String ret = NetstudyHttpUtil.post(NetstudyUtil.getPage(postUrl),data,webView.getContext());
                        // The server reply is passed as a quoted JS string literal; a null reply
                        // becomes the text "null" through String.valueOf.
                        WebViewUtil.runJavascript(webView,fn+"("+JSONObject.quote(String.valueOf(ret))+")");
                    } catch (Exception e) {
                        JSONObject errorJson = new JSONObject();
                        try {
                            errorJson.put("status","fail");
                            errorJson.put("msg","提交失败！");
                            WebViewUtil.runJavascript(webView,fn+"('"+errorJson.toString()+"')");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached when json cannot be parsed or merged, before any background work is
            // scheduled.
            JSONObject retJson = new JSONObject();
            try {
                retJson.put("status","fail");
                retJson.put("msg","提交失败！");
                WebViewUtil.runJavascript(webView,fn+"('"+retJson.toString()+"')");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 点击了图片按钮
     * @param fn        js回调方法名
     * @param json      json参数
     * @param webView
     */
    public static void upload(final String fn, String json, final BaseWebView webView) {
        JSONObject param = null;
        try {
            param = JsonUtil.parseJson(json);
        } catch (JSONException e) {
            JSONObject retJson = new JSONObject();
            try {
                retJson.put("status","fail");
                retJson.put("msg","图片上传失败");
            } catch (JSONException e1) {
            }
            WebViewUtil.runJavascript(webView,fn+"('"+retJson.toString()+"')");
            return;
        }
        // Template for the remote path; each photo gets its own path from it in the loop below.
        final String pathFormat = param.optString("pathFormat");
        String chooseType = param.optString("chooseType");
        // optInt gives 0 when maxNum is missing.
        int maxNum = param.optInt("maxNum");
        // The web view's context is cast to Activity, because both pickers are launched from an
        // activity.
        ExerPadUtil.getInstance().chooseImage((Activity) webView.getContext(), chooseType, maxNum, new ExerPadUtil.OnPhotoCallBack() {
            @Override
            public void onPhoto(String status, List<String> photos) {
                JSONObject retJson2 = new JSONObject();
                // On cancel the page gets the status and a message, and the return ends the
                // callback before the upload loop.
                if (!"success".equals(status)) {
                    //说明取消选择
                    try {
                        retJson2.put("status",status);
                        retJson2.put("msg","取消选择");
                        WebViewUtil.runJavascript(webView,fn+"('"+retJson2.toString()+"')");
                        return;
                    } catch (Exception e) {
                        LogUtil.error(e);
                    }
                }
                // An empty or null list means nothing was picked, so no message is sent.
                if (ValidateUtil.isEmpty(photos)) {
                    return;
                }
                //进行图片上传
                //pathFormat中的<UUID>和<extName>替换为key和jpg
                for (String  photoPath : photos) {
                    JSONObject retJson3 = new JSONObject();
                    File imageFile = new File(photoPath);
                    // Paths with no file behind them are skipped, and no loading entry is sent for
                    // them.
                    if (!imageFile.exists()) continue;
                    // A UUID with its dashes removed gives a 32-character key that marks this
                    // photo in every later message.
                    String key = UUID.randomUUID().toString().replaceAll("-","");
                    // For example "exer/<UUID>.<extName>" with key abc123 gives "exer/abc123.jpg";
                    // the extension is always jpg because the upload sends a JPEG.
                    String path = pathFormat.replace("<UUID>",key).replace("<extName>","jpg");
                    try {
                        retJson3.put("key",key);
                        retJson3.put("status","loading");
                        retJson3.put("localPath",photoPath);
                        retJson3.put("fileName",imageFile.getName());
                        retJson3.put("path",path);
                        // The loading message goes out first, so the page can show an entry that
                        // the later success or fail message with the same key updates.
                        WebViewUtil.runJavascript(webView,fn+"('"+retJson3.toString()+"')");
                    } catch (Exception e) {}
                    // Only schedules the compress and upload work, so the loop does not wait for
                    // one photo before starting the next.
                    ExerUtil.upload(fn, webView, key, photoPath, path);
                }
            }
        });
    }

    /**
     * 图片上传重试
     * @param fn        js回调方法
     * @param json      json参数
     * @param webView
     */
    public static void reupload(final String fn, String json, final BaseWebView webView) {
        JSONObject param = null;
        try {
            param = JsonUtil.parseJson(json);
        } catch (JSONException e) {
            JSONObject retJson = new JSONObject();
            try {
                retJson.put("status","fail");
                retJson.put("msg","图片上传失败");
            } catch (JSONException e1) {
            }
            WebViewUtil.runJavascript(webView,fn+"('"+retJson.toString()+"')");
            return;
        }
        // Keeps the old key so the result updates the page's existing entry; fail messages carry
        // only the key, so path and localPath must come from the earlier loading message.
        String key = param.optString("key");
        String path = param.optString("path");
        upload(fn,webView,key,param.optString("localPath"),path);
    }

    /**
     * 压缩本地图片后上传，结果通过js回调返回
     */
    private static void upload(final String fn,final BaseWebView webView,final String key,final String localPath,final String path){
        // Decoding, compressing and uploading run off the calling thread, and each outcome is
        // reported by key.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                JSONObject retJson =null;
                File imageFile = new File(localPath);
                // The file may have been removed since it was picked, so it is checked again here.
                if (!imageFile.exists()) {
                    try {
                        retJson = new JSONObject();
                        retJson.put("key",key);
                        retJson.put("status","fail");
                        retJson.put("msg","文件不存在");
                    } catch (JSONException e) {
                    }
                    WebViewUtil.runJavascript(webView,fn+"('"+retJson.toString()+"')");
                    return;
                }
                try {
                    // Decodes the image with a 1024 by 1024 size bound passed to ImageUtils, which
                    // limits the memory the bitmap takes.
                    Bitmap preBitmap = ImageUtils.getBitmap(imageFile, 1024, 1024);
                    // Asks for a quality-compressed bitmap with a target of 1024 * 1024 =
                    // 1,048,576 bytes.
                    Bitmap fileCompressBitmap = ImageUtils.compressByQuality(preBitmap, 1024L * 1024L, true);
                    // The compressed copy goes to a temp folder under BASE_DIR, named by a new
                    // random key so uploads never overwrite each other's files.
                    File compressFile = net.quatenex.netstudy.common.util.FileUtil.createImageFileNoSuffix(new File(FileUtil.BASE_DIR + "/temp/compress"), UUID.randomUUID().toString().replaceAll("-", ""));
                    ImageUtils.save(fileCompressBitmap, compressFile, Bitmap.CompressFormat.JPEG,true);
                    // A null compressFile means no target file was made, which is reported as a
                    // compress failure.
                    if (compressFile != null) {
                        //说明压缩成功
                        ArrayList<String> newPaths = new ArrayList<>();
                        newPaths.add(compressFile.getAbsolutePath());
                        // One remote URL for the one local path, so index 0 of each array belongs
                        // together.
                        String[] urls = new String[]{NetstudyUtil.getRootFilePath(path)};
                        // The page learns the outcome only from these delegate methods, which run
                        // after the upload finishes.
                        CardExerPicUploadUtil.qiniuPicUpload(webView.getContext(), newPaths, urls, 0, new CardExerPicUploadUtil.QiniuUploadDelegate<Integer>() {
                            JSONObject retJson = null;
                            @Override
                            public void uploadSuccess(String filePath, String urlPath, String qiniuUrl, Integer i) {
                                try {
                                    retJson = new JSONObject();
                                    retJson.put("key",key);
                                    retJson.put("status","success");
                                    // Success reports the original local file, not the compressed
                                    // copy, and builds its preview URL with the same prefix that
                                    // saveExer strips.
                                    retJson.put("imagePreviewPath","https://netstudy/" + localPath);
                                    retJson.put("localPath",localPath);
                                    retJson.put("path",path);
                                    retJson.put("fileName",new File(localPath).getName());
                                    WebViewUtil.runJavascript(webView,fn+"('"+retJson.toString()+"')");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void uploadError(String err, Integer i) {
                                try {
                                    retJson = new JSONObject();
                                    retJson.put("key",key);
                                    retJson.put("status","fail");
                                    retJson.put("msg","图片上传失败");
                                    WebViewUtil.runJavascript(webView,fn+"('"+retJson.toString()+"')");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        retJson = new JSONObject();
                        retJson.put("key",key);
                        retJson.put("status","fail");
                        retJson.put("msg","图片压缩失败");
                        WebViewUtil.runJavascript(webView,fn+"('"+retJson.toString()+"')");
                        return;
                    }
                } catch (Exception e) {
                    // Any exception while decoding, compressing or starting the upload is reported
                    // as a failure for this key.
                    try {
                        retJson = new JSONObject();
                        retJson.put("key",key);
                        retJson.put("status","fail");
                        retJson.put("msg","图片上传失败");
                    } catch (JSONException e1) {
                    }
                    WebViewUtil.runJavascript(webView,fn+"('"+retJson.toString()+"')");
                }
            }
        });
    }

    /**
     * 完成时间获取接口
     * @param fn        js回调方法
     * @param webView
     */
    public static void spendTime(String ret,final String fn,final BaseWebView webView){
        // Opens the time picker with 0 as its starting value; the ret argument is not used.
        ExerTimePickerUtil.padExerTimePicker((Activity) webView.getContext(), 0, new ExerTimePickerUtil.PadOnClickListen() {
            @Override
            public void ok(String minTime) {
                // A value of "0" is treated as cancel; other values are put in unquoted, so "25"
                // becomes fn('success',25) and the page gets a number.
                if ("0".equals(minTime)) {
                    WebViewUtil.runJavascript(webView,fn+"('cancel','0')");
                } else {
                    WebViewUtil.runJavascript(webView,fn+"('success',"+minTime+")");
                }
            }
        });
    }
}
