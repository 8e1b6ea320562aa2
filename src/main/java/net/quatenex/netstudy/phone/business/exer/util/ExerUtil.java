/*
 * Answers exercise calls from a page in a BaseWebView. Each method gets a JavaScript function name
 * fn and replies by running fn(jsonString) through runCallback. nextStep and saveExer merge the
 * page's JSON with the static dataJson that initExer creates; saveExer then posts its "data"
 * object and file lists on a background thread. upload lets the user pick images and sends a
 * "loading" message for each, then the private upload compresses and sends it in the background
 * and replies with the same key. reupload repeats that last step from a stored key. spendTime and
 * correct open a native picker or dialog and send its result to fn.
 */
package net.quatenex.netstudy.phone.business.exer.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.business.CropperUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.util.business.exer.ExerTimePickerUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.JsonUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.ImageUtils;
import net.quatenex.netstudy.common.util.WebViewUtil;
import net.quatenex.netstudy.phone.business.exer.correct.ui.fragment.CorrectFragmentDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理卡片习题JS方法
 *
 */
public class ExerUtil {

    /**
     * Shared state for nextStep and saveExer. It stays null until initExer runs, and merged data
     * builds up across calls until the next initExer.
     */
    private static JSONObject dataJson = null;

    /**
     * 初始化习题
     *
     */
    public static void initExer() {
        // Replaces the object, discarding everything merged by earlier nextStep or saveExer calls.
        dataJson = new JSONObject();
    }

    private static void runCallback(BaseWebView webView, String fn, String data) {
        // quote turns data into a JavaScript string literal, so the page gets a string it must
        // parse. U+2028 and U+2029 are escaped because quote leaves them raw, and they end a line
        // in JavaScript source. Example: {"a":1} becomes fn("{\"a\":1}").
        String arg = JSONObject.quote(data).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        WebViewUtil.runJavascript(webView, fn + "(" + arg + ")");
    }

    /**
     * 下一步
     *
     * @param fn 方法名称
     * @param data 提交json
     */
    public static void nextStep(String fn, String data, BaseWebView webView) {
        // Only a JSONException is turned into a fail reply; the success reply carries no data.
        JSONObject resJson = new JSONObject();
        try {
            JSONObject json = JsonUtil.parseJson(data);
            JsonUtil.extend(json, dataJson);

            resJson.put("status", "success");
            runCallback(webView, fn, resJson.toString());
        } catch (JSONException e) {
            try {
                resJson.put("status", "fail");
                resJson.put("msg", "提交失败！");
                runCallback(webView, fn, resJson.toString());
            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
    }

    /**
     * 保存习题
     *
     */
    public static void saveExer(final String fn, final String data, final BaseWebView webView) {
        // Parsing and merging run on the caller's thread; failures here get the fail reply at the
        // end of this method.
        try {
            JSONObject json = JsonUtil.parseJson(data);
            JsonUtil.extend(json, dataJson);

            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Takes the "data" object from dataJson, and the file arrays are attached
                        // to it as File arrays for the post. If "data" is absent, the put throws
                        // and the catch below sends a fail reply.
                        JSONObject exerDataJson = dataJson.optJSONObject("data");
                        JSONArray qiniuPath = dataJson.optJSONArray("questionFiles");
                        if (qiniuPath != null) {
                            File[] questionFile = new File[qiniuPath.length()];
                            for (int i = 0; i < qiniuPath.length(); i++) {
                                questionFile[i] = new File(qiniuPath.getString(i).replace("https://netstudy/", "/"));
                            }

                            exerDataJson.put("questionFiles", questionFile);
                        }

                        // Reuses the same variable for the answer file list and handles it the
                        // same way.
                        qiniuPath = dataJson.optJSONArray("answerFiles");
                        if (qiniuPath != null) {
                            File[] answerFile = new File[qiniuPath.length()];
                            for (int i = 0; i < qiniuPath.length(); i++) {
                                answerFile[i] = new File(qiniuPath.getString(i).replace("https://netstudy/", "/"));
                            }

                            exerDataJson.put("answerFiles", answerFile);
                        }

                        // optString returns "" for a missing key, so the blank check catches both
                        // a missing and an empty postUrl. It runs after the files are built.
                        String url = dataJson.optString("postUrl");
                        if (ValidateUtil.isBlank(url)) {
                            JSONObject resJson = new JSONObject();
                            resJson.put("status", "fail");
                            resJson.put("msg", "上传地址不能为空");
                            runCallback(webView, fn, resJson.toString());

                            return;
                        }

                        // The server's reply string goes to fn unchanged, whatever its status.
                        String returnData = NetstudyHttpUtil.post(NetstudyUtil.getPage(url), exerDataJson, webView.getContext());
                        runCallback(webView, fn, returnData);
                    } catch (Exception e) {
                        // Any exception on the background thread, including a failed post, becomes
                        // the generic fail reply.
                        JSONObject resJson = new JSONObject();
                        try {
                            resJson.put("status", "fail");
                            resJson.put("msg", "提交失败！");
                            runCallback(webView, fn, resJson.toString());
                        } catch (JSONException e1) {
                            ThrowableExtension.printStackTrace(e1);
                        }
                    }
                }
            });
        } catch (Exception e) {
            JSONObject resJson = new JSONObject();
            try {
                resJson.put("status", "fail");
                resJson.put("msg", "提交失败！");
                runCallback(webView, fn, resJson.toString());
            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
    }

    /**
     * 图片上传
     *
     */
    public static void upload(final String fn, String data, final BaseWebView webView) {
        // This local shadows the static dataJson, so image upload only reads its own parameters
        // and leaves the saved exercise data untouched.
        JSONObject dataJson;
        try {
            dataJson = JsonUtil.parseJson(data);
        } catch (JSONException e) {
            JSONObject resJson = new JSONObject();
            try {
                resJson.put("status", "fail");
                resJson.put("msg", "图片上传失败");
            } catch (JSONException e1) {
            }
            runCallback(webView, fn, resJson.toString());

            return;
        }

        // Missing keys become "" or 0; how chooseType and maxNum = 0 are handled is up to
        // CropperUtil.
        final String pathFormat = dataJson.optString("pathFormat");
        final String chooseType = dataJson.optString("chooseType");
        final int maxNum = dataJson.optInt("maxNum");

        // The WebView's context is cast to Activity, so the page must be hosted directly in an
        // Activity.
        CropperUtil.chooseImage((Activity) webView.getContext(), chooseType, maxNum, new CropperUtil.CropperUtilCallBack() {
            @Override
            public void run(String status, Object data) {
                JSONObject resJson = new JSONObject();
                // Passes the chooser's status and data back unchanged when the pick did not
                // succeed.
                if (!"success".equals(status)) {
                    try {
                        resJson.put("status", status);
                        resJson.put("msg", data);
                        runCallback(webView, fn, resJson.toString());

                        return;
                    } catch (Exception e) { }
                }

                // On success the data is treated as a list of local paths; an empty list sends no
                // reply at all.
                List<String> paths = (List<String>)data;
                if (ValidateUtil.isEmpty(paths)) {
                    return;
                }

                for (String localPath : paths) {
                    JSONObject dataJson = new JSONObject();
                    File file = new File(localPath);
                    // Files that no longer exist are skipped without any message to the page.
                    if (!file.exists()) {
                        continue;
                    }

                    // The same key names the image for the page and fills <UUID> in the remote
                    // path. Example: format "exer/<UUID>.<extName>" with key "ab12…" gives
                    // "exer/ab12….jpg".
                    String key = UUID.randomUUID().toString().replaceAll("-", "");
                    String path = pathFormat.replace("<UUID>", key).replace("<extName>", "jpg");

                    try {
                        dataJson.put("key", key);
                        dataJson.put("status", "loading");
                        dataJson.put("localPath", localPath);
                        dataJson.put("fileName", file.getName());
                        dataJson.put("path", path);

                        // The loading message goes out before the upload starts, so the page can
                        // show a placeholder and keep key, localPath and path for reupload.
                        runCallback(webView, fn, dataJson.toString());
                    } catch (Exception e) { }

                    // Schedules one background upload per file; replies may arrive in any order
                    // and are matched by key.
                    ExerUtil.upload(fn, webView, key, localPath, path);
                }
            }
        });
    }

    /**
     * 重传图片
     *
     */
    public static void reupload(final String fn, String data, final BaseWebView webView) {
        JSONObject dataJson;
        try {
            dataJson = JsonUtil.parseJson(data);
        } catch (JSONException e) {
            JSONObject resJson = new JSONObject();
            try {
                resJson.put("status", "fail");
                resJson.put("msg", "图片上传失败");
            } catch (JSONException e1) {
            }
            runCallback(webView, fn, resJson.toString());

            return;
        }

        // Reuses the key and path from the page instead of making new ones, so a retry writes to
        // the same remote name as the first attempt.
        String key = dataJson.optString("key");
        String path = dataJson.optString("path");

        upload(fn, webView, key, dataJson.optString("localPath"), path);
    }

    private static void upload(final String fn, final BaseWebView webView, final String key, final String localPath, final String path) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // Checks the file again because it may have gone away since it was picked.
                File file = new File(localPath);
                JSONObject resJson = null;
                if (!file.exists()) {
                    try {
                        resJson = new JSONObject();
                        resJson.put("key", key);
                        resJson.put("status", "fail");
                        resJson.put("msg", "文件不存在");
                    } catch (JSONException e) { }

                    runCallback(webView, fn, resJson.toString());

                    return;
                }

                try
                {
                    // Decodes the file with a 1024×1024 bound and a limit of 1*1024*1024 =
                    // 1,048,576 bytes passed to compressByQuality.
                    Bitmap bm = ImageUtils.compressByQuality(ImageUtils.getBitmap(file, 1024, 1024), 1*1024*1024L, true);
                    // The compressed copy gets a random dashless UUID name under
                    // BASE_DIR/temp/compress.
                    File compressFile = net.quatenex.netstudy.common.util.FileUtil.createImageFile(new File(FileUtil.BASE_DIR + "/temp/compress"), UUID.randomUUID().toString().replaceAll("-", ""));
                    ImageUtils.save(bm, compressFile, Bitmap.CompressFormat.JPEG, true);

                    if (compressFile == null) {
                        resJson = new JSONObject();
                        resJson.put("key", key);
                        resJson.put("status", "fail");
                        resJson.put("msg", "图片压缩失败");
                        runCallback(webView, fn, resJson.toString());

                        return;
                    }

                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(compressFile.getAbsolutePath());

                    // Only the compressed copy is uploaded, to the root-resolved form of path; the
                    // reply still names the original localPath.
                    String[] qiniuPath = new String[]{NetstudyUtil.getRootFilePath(path)};
                    CardExerPicUploadUtil.qiniuPicUpload(webView.getContext(), paths, qiniuPath, 0, new CardExerPicUploadUtil.QiniuUploadDelegate<Integer>() {
                        // This field belongs to the delegate and is separate from the outer
                        // resJson.
                        JSONObject resJson = null;

                        @Override
                        public void uploadSuccess(String fileName, String url, String remotePath, Integer index) {
                            try {
                                resJson = new JSONObject();
                                resJson.put("key", key);
                                resJson.put("status", "success");
                                // Prefix plus the original local path; saveExer strips this prefix
                                // again to turn file URLs back into File objects.
                                resJson.put("imagePreviewPath", "https://netstudy/" + localPath);
                                resJson.put("localPath", localPath);
                                resJson.put("path", path);
                                resJson.put("fileName", new File(localPath).getName());
                                runCallback(webView, fn, resJson.toString());

                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }

                        @Override
                        public void uploadError(String fileName, Integer index) {
                            try {
                                resJson = new JSONObject();
                                resJson.put("key", key);
                                resJson.put("status", "fail");
                                resJson.put("msg", "图片上传失败");
                                runCallback(webView, fn, resJson.toString());
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure while decoding, compressing, saving or starting the upload
                    // becomes a fail reply that carries the key.
                    try {
                        resJson = new JSONObject();
                        resJson.put("key", key);
                        resJson.put("status", "fail");
                        resJson.put("msg", "图片上传失败");
                    } catch (JSONException e1) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    runCallback(webView, fn, resJson.toString());
                }
            }
        });
    }

    /**
     * 花费的时间
     *
     */
    public static void spendTime(final String spendTime, final String fn, final BaseWebView webView) {
        ExerTimePickerUtil.padExerTimePicker((Activity) webView.getContext(), 0, new ExerTimePickerUtil.PadOnClickListen() {
            @Override
            public void ok(String time) {
                // A picked time of "0" is reported as fail, and any other time as success; both
                // replies include the time string.
                if ("0".equals(time)) {
                    JSONObject resJson = null;
                    try {
                        resJson = new JSONObject();
                        resJson.put("status", "fail");
                        resJson.put("time", time);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    runCallback(webView, fn, resJson.toString());
                } else {
                    JSONObject resJson = null;
                    try {
                        resJson = new JSONObject();
                        resJson.put("status", "success");
                        resJson.put("time", time);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    runCallback(webView, fn, resJson.toString());
                }
            }
        });
    }

    /**
     * 订正
     *
     */
    public static void correct(String correctInitData, final String fn, final BaseWebView webView, final String type) {
        CorrectFragmentDialog dialog = CorrectFragmentDialog.newInstance(correctInitData, type);
        // The cast requires a FragmentActivity host, and the dialog is shown with an empty tag.
        dialog.show(((FragmentActivity) webView.getContext()).getSupportFragmentManager(), "");

        dialog.setCorrectCallback(new CorrectFragmentDialog.CorrectCallBack() {

            @Override
            public void back(String score, String level, String remark, String status) {
                // Posting to the WebView runs the reply on its UI thread, whatever thread the
                // dialog calls back on.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reply depends on type: "nocard" sends gradeLevel, "card" sends
                        // score, and any other type sends nothing.
                        if ("nocard".equalsIgnoreCase(type)) {
                            try {
                                JSONObject resJson = new JSONObject();
                                resJson.put("status", status);
                                resJson.put("gradeLevel", level);
                                resJson.put("teacherRemark", remark);
                                runCallback(webView, fn, resJson.toString());
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        } else if ("card".equalsIgnoreCase(type)) {
                            try {
                                JSONObject resJson = new JSONObject();
                                resJson.put("status", status);
                                resJson.put("score", score);
                                resJson.put("teacherRemark", remark);
                                runCallback(webView, fn, resJson.toString());
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                });
            }
        });
    }
}
