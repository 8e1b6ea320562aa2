/*
 * Loads the grade-and-subject catalogue and settles which grade the screen shows, keeping all
 * state in static fields shared by every caller. initGradeInfo resets that state and starts
 * loadGradeSubjects, which requests the catalogue on a background thread and delivers the
 * response, or a failure, on the main thread. On failure the cached file is parsed instead, and if
 * that is empty or unparseable the bundled grade.json asset is used. initGradeDialog then builds
 * the lookup maps and opens the grade selection dialog, runs the upgrade flow or calls
 * initFragment, which hands the chosen grade's subjects to the registered GradeInfoListener.
 */
package net.quatenex.netstudy.base.util.business;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.GradeSelectUtil;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.entity.GradeSelectEntity;
import net.quatenex.netstudy.base.interfaces.CommonCallBack;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.install.VersionManager;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.DateUtil;
import net.quatenex.netstudy.common.util.UiUtil;

import org.json.JSONObject;

public class GradeSubjectsUtil {


    /**
     * Receives the outcome of grade resolution; both callbacks are made from code that runs on the
     * main thread.
     */
    public interface GradeInfoListener {
        void showNotice(boolean hasUpgradeInfo);                                    //hasUpgradeInfo 是否显示升级的信息

        void onGradeSuccess(List<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean> subjectEntities, String gradeName, String gradeCode);
    }

    /**
     * Only one listener is held; each setGradeInfoListener call replaces the previous one, and a
     * null listener makes every notification a no-op.
     */
    private static GradeInfoListener listener;

    public static void setGradeInfoListener(GradeInfoListener gradeInfoListener) {
        listener = gradeInfoListener;
    }

    /**
     * Set by initGradeInfo and used for asset reads, toasts, dialogs and the local broadcast, so
     * initGradeInfo must run before any other public method here.
     */
    private static FragmentActivity activity;

    private static BaseFragment basefragment;

    /**
     * Becomes true only when the upgrade dialog is shown for an ordinary grade, and is passed to
     * showNotice.
     */
    private static boolean changeGrade;            //年级显示的时候，是否展示升级的通知

    /**
     * When true, summer grades are put into the lookup maps as well; when false, only children
     * whose summerType is "NO" are kept.
     */
    private static boolean isSummer;               //是否显示暑假年级

    private static boolean needUpdate;             //是否提示升级

    //key:年级名称 value:年级码
    private static HashMap<String, String> gradeName2Code;

    //key:年级名称 value:暑假的下一个年级码
    private static HashMap<String, String> gradeName2NextCode;

    //key:年级码 value:学科集合
    private static HashMap<String, List<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean>> gradeCode2Subjects;

    /**
     * Current grade name and code; initFragment overwrites both whenever a grade is chosen.
     */
    private static String gradename;

    private static String gradecode;

    /**
     * Parsed top-level grade groups; also passed to the selection dialogs as their data.
     */
    private static List<GradeSelectEntity.GradeSubjectBean> beanList;

    /**
     * Written after every successful network load and read back when a request fails.
     */
    private static final String SAVE_PATH = "/file/grade_subjects.json";   //年级数据缓存文件

    /**
     * A fragment that is not a BaseFragment makes the cast below throw ClassCastException. A null
     * fragment is rejected before any state is reset.
     */
    public static void initGradeInfo(Fragment targetFragment, final String gradeName, final String gradeCode) {
        if (targetFragment == null) {
            throw new IllegalArgumentException("初始化fragment失败！");
        }
        GradeSubjectsUtil.gradename = null;
        GradeSubjectsUtil.gradecode = null;
        changeGrade = false;
        isSummer = false;
        needUpdate = false;
        beanList = new ArrayList<>();
        basefragment = (BaseFragment) targetFragment;
        activity = targetFragment.getActivity();
        GradeSubjectsUtil.gradename = gradeName;
        GradeSubjectsUtil.gradecode = gradeCode;
        // The stored last-choice date is sent to the server as lastChooseGrade. With no grade name
        // it is sent empty; with a name but no stored date a fixed default is sent.
        String lastChooseGrade = DataUtil.getData("last_choose_grade");
        if (ValidateUtil.isBlank(gradeName)) {
            lastChooseGrade = "";
        } else if (ValidateUtil.isBlank(lastChooseGrade)) {
            lastChooseGrade = "2019-05-01";
        }
        //请求成功后下面有判是否开启暑假年级更新页面，如果不想用，可设置needUpdate为false
        loadGradeSubjects(true, lastChooseGrade, new GradeSubjectsUtilListener() {
            // Starts null, so if reading the cache throws, dealGradeInfo receives null and drops
            // through to the asset.
            private String gradeData;


            @Override
            public void gradeSubjects(String gradeInfo) {
                dealGradeInfo(gradeInfo);
            }

            // Runs when the network gives no data or throws; the cache written by an earlier
            // successful load is parsed instead.
            @Override
            public void requeatFail(Exception e) {
                //请求失败，从本地拿取缓存文件解析展示
                try {
                    gradeData = FileUtil.readFileByLines(SAVE_PATH);
                } catch (IOException e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
                dealGradeInfo(gradeData);
            }
        });

    }

    /**
     * 处理年级数据
     *
     * @param gradeInfo
     */
    private static void dealGradeInfo(String gradeInfo) {
        // Empties the old list so stale grades do not remain while the new text is parsed.
        if (!ValidateUtil.isEmpty(beanList)) {
            beanList.clear();
        }
        // Text without the "isSummer" key is treated as unusable, and so are a parse exception and
        // an empty grade list; all three fall back to the bundled asset.
        if (!TextUtils.isEmpty(gradeInfo) && gradeInfo.contains("isSummer")) {
            try {
                Gson gson = new Gson();
                GradeSelectEntity data = gson.fromJson(gradeInfo, GradeSelectEntity.class);
                beanList = data.getGradeSubject();
                isSummer = data.isIsSummer();
                needUpdate = data.isNeedUpdate();
                if (ValidateUtil.isEmpty(beanList)) {
                    getAssetGradeInfo();
                } else {
                    initGradeDialog();
                }
            } catch (Exception e) {
                getAssetGradeInfo();
            }
        } else {
            getAssetGradeInfo();
        }
    }

    /**
     * Reads grade.json from the app assets on a background thread, parses it there and switches to
     * the UI thread before building the dialog. An empty read shows an error toast and stops.
     */
    private static void getAssetGradeInfo() {
        ThreadUtils.schedule(new Runnable() {
            String json;

            @Override
            public void run() {
                try {
                    InputStream is = activity.getAssets().open("grade.json");
                    // available() is taken as the whole asset size, so the asset is read into one
                    // buffer in a single call.
                    int size = is.available();
                    // Read the entire asset into a local byte buffer.
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    json = new String(buffer, "utf-8");
                    is.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }

                if (TextUtils.isEmpty(json)) {
                    ToastUtil.showError(activity, "年级获取失败!!");
                } else {
                    Gson gson = new Gson();
                    GradeSelectEntity data = gson.fromJson(json, GradeSelectEntity.class);
                    beanList = data.getGradeSubject();
                    isSummer = data.isIsSummer();
                    needUpdate = data.isNeedUpdate();
                    // Dialogs and fragment switching must run on the UI thread, so the empty check
                    // and initGradeDialog are posted there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ValidateUtil.isEmpty(beanList)) {
                                ToastUtil.showError(activity, "年级获取失败");
                            } else {
                                initGradeDialog();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds the three maps from beanList; a later child with the same name or code overwrites
     * an earlier one. It also works out the upgrade target. preGradeCode comes from the stored
     * summer_grade_name, or else from the nextCode of the child named gradename. preGradeName is
     * the name of the child whose gradeCode equals preGradeCode. Example: current grade A has
     * nextCode X, and child B has code X, so preGradeName is B. Because this is found in one pass,
     * B is matched only if it comes after A when preGradeCode comes from nextCode.
     */
    private static void initGradeDialog() {
        if (basefragment != null) {
            //加载隐藏
            basefragment.hideLoading();
        }
        if (ValidateUtil.isEmpty(beanList)) {
            ToastUtil.showError(activity, "解析年级失败");
            return;
        }
        gradeName2Code = new HashMap<>();
        gradeName2NextCode = new HashMap<>();
        gradeCode2Subjects = new HashMap<>();
        String preGradeCode = DataUtil.getData("summer_grade_name");
        String preGradeName = null;
        for (int i = 0; i < beanList.size(); i++) {
            GradeSelectEntity.GradeSubjectBean gradeSubjectBean = beanList.get(i);
            List<GradeSelectEntity.GradeSubjectBean.ChildsBean> childsBeans = gradeSubjectBean.getChilds();
            for (int j = 0; j < childsBeans.size(); j++) {
                GradeSelectEntity.GradeSubjectBean.ChildsBean childsBean = childsBeans.get(j);
                if (isSummer) {
                    gradeName2Code.put(childsBean.getGradeName(), childsBean.getGradeCode());
                    gradeName2NextCode.put(childsBean.getGradeName(), childsBean.getNextCode());
                    gradeCode2Subjects.put(childsBean.getGradeCode(), childsBean.getSubjects());
                } else {
                    if ("NO".equalsIgnoreCase(childsBean.getSummerType())) {
                        gradeName2Code.put(childsBean.getGradeName(), childsBean.getGradeCode());
                        gradeName2NextCode.put(childsBean.getGradeName(), childsBean.getNextCode());
                        gradeCode2Subjects.put(childsBean.getGradeCode(), childsBean.getSubjects());
                    }
                }

                if (!TextUtils.isEmpty(gradename)) {
                    if (TextUtils.isEmpty(preGradeCode) && gradename.equals(childsBean.getGradeName())) {
                        preGradeCode = childsBean.getNextCode();
                    }
                    if (!TextUtils.isEmpty(preGradeCode) && preGradeCode.equals(childsBean.getGradeCode())) {
                        preGradeName = childsBean.getGradeName();
                    }
                }
            }
        }

        // On a tablet with a name but no code, the code is looked up by name: a hit shows that
        // grade and a miss opens the first-time selection dialog. Elsewhere, a missing name or
        // code opens the selection dialog.
        if (UiUtil.isPad() && !TextUtils.isEmpty(gradename) && TextUtils.isEmpty(gradecode)) {
            if (gradeName2Code != null && gradeName2Code.size() > 0) {
                gradecode = gradeName2Code.get(gradename);
            }
            if (ValidateUtil.isBlank(gradecode)) {
                //显示选择年级的弹窗
                showSelectGrade(true);
            } else {
                initFragment(gradename);
            }
        } else if (TextUtils.isEmpty(gradename) || TextUtils.isEmpty(gradecode)) {
            //显示选择年级的弹窗
            showSelectGrade(true);
        } else if (ValidateUtil.isEmpty(gradeName2Code) || ValidateUtil.isEmpty(gradeCode2Subjects)) {
            // Reached only when both name and code are present but the maps came out empty.
            ToastUtil.showError(activity, "解析年级失败!");
        } else {
            // For the two summer entry grades, an available upgrade switches straight to the
            // matching regular grade without asking. It then stores that grade's next code as
            // summer_grade_name and today's date as last_choose_grade.
            if (gradename.equalsIgnoreCase("新初一")) {
                if (!ValidateUtil.isBlank(preGradeCode) && !ValidateUtil.isBlank(preGradeName) && needUpdate) {
                    //展示升级，暑假的事情
                    gradeChangeFragment("初一");
                    DataUtil.setData("summer_grade_name", gradeName2NextCode.get("初一"));
                    DataUtil.setData("last_choose_grade", DateUtil.getYYYYMMdd("yyyy-MM-dd", System.currentTimeMillis()));
                } else {
                    initFragment(gradename);
                }
            } else if (gradename.equalsIgnoreCase("新高一")) {
                if (!ValidateUtil.isBlank(preGradeCode) && !ValidateUtil.isBlank(preGradeName) && needUpdate) {
                    gradeChangeFragment("高一");
                    DataUtil.setData("summer_grade_name", gradeName2NextCode.get("高一"));
                    DataUtil.setData("last_choose_grade", DateUtil.getYYYYMMdd("yyyy-MM-dd", System.currentTimeMillis()));
                } else {
                    initFragment(gradename);
                }
            } else {
                // Any other grade is shown at once. If an upgrade applies, a dialog then offers
                // preGradeName on top of it.
                initFragment(gradename);
                if (!ValidateUtil.isBlank(preGradeCode) && !ValidateUtil.isBlank(preGradeName) && needUpdate) {
                    changeGrade = true;
                    GradeSelectUtil.showGradeUpDialog(activity, preGradeName, new CommonCallBack() {
                        @Override
                        public void back(String value, View view) {
                            // Any answer stamps today's date, so the next request carries the new
                            // lastChooseGrade.
                            DataUtil.setData("last_choose_grade", DateUtil.getYYYYMMdd("yyyy-MM-dd", System.currentTimeMillis()));
                            if (!TextUtils.isEmpty(value)) {
                                // "changeGrade" opens the full selection dialog with summer grades
                                // hidden. Any other value is taken as the grade name to switch to,
                                // and that grade's next code is stored.
                                if ("changeGrade".equals(value)) {
                                    GradeSelectUtil.showGradeSelectDialog(activity, false, gradename, beanList, false, new CommonCallBack() {
                                        @Override
                                        public void back(String value, View view) {
                                            if (!TextUtils.isEmpty(value)) {
                                                gradeChangeFragment(value);
                                            }
                                        }
                                    });
                                } else {
                                    gradeChangeFragment(value);
                                    DataUtil.setData("summer_grade_name", gradeName2NextCode.get(value));
                                }
                            }
                        }
                    });
                }
            }
            // Runs right after the dialog is shown, not after the user answers, so it reports
            // whether the upgrade dialog appeared. The tablet and selection-dialog branches never
            // call it.
            if (listener != null) {
                listener.showNotice(changeGrade);
            }
        }

    }

    /**
     * Relies on the maps built by initGradeDialog; calling it before they exist fails on a null
     * map.
     */
    public static void initFragment(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Only the first line is used as the grade name, so a value like "name\nextra" resolves to
        // "name".
        String[] gradeInfo = name.split("\n");
        gradename = gradeInfo[0];
        gradecode = gradeName2Code.get(gradeInfo[0]);
        List<GradeSelectEntity.GradeSubjectBean.ChildsBean.SubjectsBean> subjectEntities = gradeCode2Subjects.get(gradecode);
        //保存年级名称
        if (!TextUtils.isEmpty(gradename) && !ValidateUtil.isEmpty(subjectEntities)) {
            // Persists "name#code" under agency_grade_name and only then notifies the listener,
            // and only when the grade has subjects.
            DataUtil.setData("agency_grade_name", gradeInfo[0] + "#" + gradecode);
            if (listener != null) {
                listener.onGradeSuccess(subjectEntities, gradename, gradecode);
            }
        } else {
            // An unknown name or a grade with no subjects reopens the selection dialog in
            // non-initial mode.
            showSelectGrade(false);
        }

    }

    /**
     * isInit marks the first-time selection; it is passed to the dialog and controls the show/hide
     * flags below.
     */
    public static void showSelectGrade(final boolean isInit) {
        if (isInit) {
            // Records "show" under "selectgrade" in the shared VersionManager.dialogMap while the
            // first-time dialog is open, and the callback sets it to "hide".
            VersionManager.dialogMap.put("selectgrade", "show");
        }
        GradeSelectUtil.showGradeSelectDialog(activity, isInit, gradename, beanList, isSummer, new CommonCallBack() {
            @Override
            public void back(String value, View view) {
                // Each choice switches the grade and stamps today's date as last_choose_grade.
                gradeChangeFragment(value);
                DataUtil.setData("last_choose_grade", DateUtil.getYYYYMMdd("yyyy-MM-dd", System.currentTimeMillis()));
                if (isInit) {
                    VersionManager.dialogMap.put("selectgrade", "hide");
                }
            }
        });
    }

    /**
     * Switches the grade and then notifies other in-app receivers through a local broadcast.
     */
    public static void gradeChangeFragment(String value) {
        initFragment(value);//切换fragment
        // The broadcast is sent even when initFragment fell back to the selection dialog.
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("net.quatenex.netstudy.receiver.change.grade"));
    }

    /**
     * 获取年级信息
     *
     * @param queryInternet 是否从网络直接获取
     */
    public static void loadGradeSubjects(final boolean queryInternet, final String lastChooseGrade, final GradeSubjectsUtilListener listener) {
        // Runs on a background thread. With queryInternet, the request carries lastChooseGrade and
        // the response is cached. Without it, the network is used only when the cached file is
        // blank, and no lastChooseGrade is sent.
        ThreadUtils.schedule(new Runnable() {
            JSONObject data;
            String gradeInfo;

            @Override
            public void run() {
                try {
                    String url = NetstudyUtil.getPage("/app/common/gradeSubjects.htm");
                    if (queryInternet) {
                        url = UrlUtil.addParams(url, "lastChooseGrade=" + lastChooseGrade);
                        data = NetstudyHttpUtil.getJson(url, ContextUtil.getApplication(), true);
                        if (data != null) {
                            FileUtil.saveFile(data.toString(), SAVE_PATH);
                        }
                    } else {
                        gradeInfo = FileUtil.readFileByLines(SAVE_PATH);
                        if (ValidateUtil.isBlank(gradeInfo)) {
                            data = NetstudyHttpUtil.getJson(url, ContextUtil.getApplication(), true);
                            if (data != null) {
                                FileUtil.saveFile(data.toString(), SAVE_PATH);
                            }
                        }
                    }
                    // The result is posted to the main looper so listeners can touch UI; null data
                    // is reported through requeatFail with its own exception.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                if (data == null) {
                                    listener.requeatFail(new Exception("请求数据为空"));
                                } else {
                                    listener.gradeSubjects(data.toString());
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from the request or the file work is also delivered on the
                    // main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.requeatFail(e);
                            }
                        }
                    });
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Callbacks of loadGradeSubjects, both called on the main thread.
     */
    public interface GradeSubjectsUtilListener {
        void gradeSubjects(String gradeInfo);

        void requeatFail(Exception e);
    }
}
