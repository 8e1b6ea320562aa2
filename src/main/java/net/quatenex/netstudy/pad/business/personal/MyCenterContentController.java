/*
 * Runs the personal-center page inside a BaseCenterView. It picks a teacher or student layout,
 * fills the header from the cached login JSON, and then refills it from /app/index.htm, which is
 * fetched on a worker thread. It also shows badge counters from /app/index-nums.htm. createBody is
 * the entry point, and the path it starts is initUI, analyData(cached, false), then
 * getDataFromServer, which posts analyData(json, true), which calls refreshNums(""). The click
 * handlers open pages through NavUtil and PageUtil, and several of them then refetch one counter
 * type. userRequestId and numRequestId are recorded after each request, and createBody checks them
 * to choose between a full reload, a counter-only refresh or nothing.
 */
package net.quatenex.netstudy.pad.business.personal;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.deprecated.BaseCenterView;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.ShareUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.base.util.net.BaseObserver;
import net.quatenex.netstudy.base.util.net.BaseResponse;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.component.view.CircleImageView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.Util;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.common.util.singleclick.SingleClick;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.IndexNumsEntity;
import net.quatenex.netstudy.pad.http.PadHttpUtil;

import org.json.JSONObject;

public class MyCenterContentController {
    private BaseCenterView centerView;

    /**
     * Points at whichever of studentContainer or teacherContainer is attached to centerView; after
     * a role switch the other one is removed and set to null.
     */
    private LinearLayout currentContainer;
    private LinearLayout studentContainer;
    private LinearLayout teacherContainer;

    @BindView(R.dimen.vp_seekbar_h)
    TextView userNameView;
    @BindView(R.dimen.vp_noclass_img_w_hd)
    TextView userInfoView;
    @BindView(R.dimen.voice_button_top_margin)
    BorderTextView loginBtnView;

    @BindView(R.dimen.tooltip_y_offset_touch)
    CircleImageView headImgView;

    @Nullable
    @BindView(R.dimen.vp_detailedinfo_margin_h)
    TextView myVodNumView;

    @BindView(R.dimen.vp_LoginNumberHeight)
    View roleView;
    @BindView(R.dimen.vp_LoginSize)
    ImageView roleArrowView;

    @Nullable
    @BindView(R.dimen.vp_LoginEditWidth)
    TextView myOrderNumView;

    @Nullable
    @BindView(R.dimen.vp_FontSize1)
    TextView myCouponNumView;

    @BindView(R.dimen.vp_FontSize3)
    TextView myCourseNumView;
    @BindView(R.dimen.vp_FontSize5)
    TextView myExerNumView;
    @BindView(R.dimen.vp_Space10)
    TextView roleNameView;

    @Nullable
    @BindView(R.dimen.vp_ChatSwitchHeight)
    View myClassView;

    @Nullable
    @BindView(R.dimen.vp_EmotionWidth)
    View myClassExerView;

    @BindView(R.dimen.design_bottom_navigation_icon_size)
    BorderRelativeLayout applicationStatus;

    /**
     * Holds the counters last shown; partial refreshes merge into it through extend rather than
     * replacing it.
     */
    private IndexNumsEntity indexNumsEntity;
    /**
     * Set before the worker is scheduled and cleared in its finally block, so a getDataFromServer
     * call made while a fetch is running returns without sending a second request.
     */
    private boolean isLoading = false;
    /**
     * Set to RequestUtil's newest request id after an index fetch that throws nothing, and to -1
     * after a failure; createBody passes it to RequestUtil.validateRequestId to decide on a full
     * reload.
     */
    protected long userRequestId = -1L;
    // 页面所显示的登录状态；登录或退出后回到本页时与当前状态不同，整页重建
    private boolean userLogin;
    /**
     * Counterpart of userRequestId for the counters request, written by refreshNums on success
     * (newest id) or error (-1).
     */
    protected long numRequestId = -1L;

    /**
     * No view is inflated here; the layout appears on the first createBody call.
     */
    public MyCenterContentController(BaseCenterView baseCenterView) {
        this.centerView = baseCenterView;
    }

    /**
     * A full reload runs when the login state has changed since the last one or userRequestId passes
     * RequestUtil.validateRequestId; otherwise, if numRequestId passes, only the counters are
     * refetched. Both ids are set to -1 after a failed request.
     */
    public void createBody() {
        // userLogin is updated before initUI so that the next call compares against the state now
        // shown.
        boolean login = LoginUtil.isLogin(centerView.getContext());
        if (login != userLogin || RequestUtil.validateRequestId(userRequestId, centerView.getContext())) {
            userLogin = login;
            // initUI must run first so the bound views exist before analyData writes the cached
            // user JSON into them; the loader and server fetch then replace that data.
            initUI();
            analyData(LoginUtil.getUserJson(), false);

            centerView.startLoading();

            getDataFromServer();

        } else if (RequestUtil.validateRequestId(numRequestId, centerView.getContext())) {
            // An empty numType makes refreshNums reset every badge and refetch all counters.
            refreshNums("");
        }
    }

    /**
     * Returns early when the attached container already matches the current role, which makes the
     * extra call at the start of analyData cheap. Otherwise it inflates the matching layout,
     * detaches the other role's container, adds the new one at full size and rebinds. Because the
     * old container is removed before bind, the id lookups cannot land in the detached layout.
     */
    private void initUI() {
        if (currentContainer != null) {
            if (LoginUtil.isTeacher(centerView.getContext()) && currentContainer == teacherContainer) {
                return;
            }
            if (!LoginUtil.isTeacher(centerView.getContext()) && currentContainer == studentContainer) {
                return;
            }
        }

        if (LoginUtil.isTeacher(centerView.getContext())) {
            currentContainer = teacherContainer = (LinearLayout) View.inflate(
                    centerView.getContext(), R.layout.kh_pad_ft_my_center_teacher, null);
            if (studentContainer != null) {
                centerView.removeView(studentContainer);
                studentContainer = null;
            }
        } else {
            currentContainer = studentContainer = (LinearLayout) View.inflate(
                    centerView.getContext(), R.layout.kh_pad_ft_my_center_student, null);
            if (teacherContainer != null) {
                centerView.removeView(teacherContainer);
                teacherContainer = null;
            }
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        currentContainer.setLayoutParams(params);
        centerView.addView(currentContainer);

        ButterKnife.bind(this, centerView);
    }

    @SingleClick
    @OnClick(2131493253)
    void myRoleOnClick(View view) {
        String path;
        try {
            path = "/app/role.htm?redirectUrl=" + URLEncoder.encode("/app/index.htm", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            path = null;
        }
        NavBean bean = NavUtil.getNavBean("/app/role.htm");
        PageUtil.startActivity(centerView.getContext(), bean, NetstudyUtil.getPage(path), null);
        DataUtil.setData("changerole", "true");
    }

    @SingleClick
    @OnClick(2131493247)
    void myCourseOnClick(View view) {
        if (UiUtil.isPad()){
            String path = "/pad/course/myCourse.htm";
            NavBean bean = NavUtil.getNavBean(path);
            PageUtil.startActivity(centerView.getContext(), bean,
                    NetstudyUtil.getPage(path), null);
        } else {
            String path = "/app/course/myCourse.htm";
            NavBean bean = NavUtil.getNavBean(path);
            PageUtil.startActivity(centerView.getContext(), bean,
                    NetstudyUtil.getPage(path), null);
        }

        refreshNums("course");
    }

    @SingleClick
    @OnClick(2131493257)
    @Optional
    void myVodOnClick(View view) {
        if (UiUtil.isPad()) {
            String path = "/app/student/vod/vod.htm";
            NavBean bean = NavUtil.getNavBean(path);
            PageUtil.startActivity(centerView.getContext(), bean,NetstudyUtil.getPage(path), null);
        } else {
            String path = "/app/student/vod/vod.htm";
            NavBean bean = NavUtil.getNavBean(path);
            PageUtil.startActivity(centerView.getContext(),bean, NetstudyUtil.getPage(path), null);
        }
        refreshNums("vod");
    }

    @SingleClick
    @OnClick(2131493251)
    @Optional
    void myOrderOnClick(View view) {
        String path = "/app/order/order.htm";
        NavBean bean = NavUtil.getNavBean(path);
        PageUtil.startActivity(centerView.getContext(), bean, NetstudyUtil.getPage(path), null);
        refreshNums("order");
    }

    @SingleClick
    @OnClick(2131493245)
    @Optional
    void myCouponOnClick(View view) {
        String path = "/app/coupon/student/coupon.htm";
        NavBean bean = NavUtil.getNavBean(path);
        PageUtil.startActivity(centerView.getContext(), bean, NetstudyUtil.getPage(path), null);
        refreshNums("coupon");
    }

    @SingleClick
    @OnClick(2131493259)
    void myRecommendOnClick(View view) {
        if (clicked) {
            return;
        }
        clicked = true;

        String shareUrl = "/app/shareToFriend.htm";
        String aid = NetstudyUtil.getAid();
        if(!TextUtils.isEmpty(aid)) {
            shareUrl += "?courseAgencyId=" + aid;
        }

        recommend2Friend(shareUrl);
    }

    @SingleClick
    @OnClick(2131493256)
    void mySettingOnClick(View view) {
        String url = "/app/setting.htm";
        NavBean bean = NavUtil.getNavBean(url);
        PageUtil.startActivity(centerView.getContext(), bean, NetstudyUtil.getPage(url), null);
    }


    @SingleClick
    @OnClick(2131493243)
    @Optional
    void myClassOnClick(View view) {
        String url = "/app/teacher/teaClassListen.htm";
        NavBean bean = NavUtil.getNavBean(url);
        PageUtil.startActivity(centerView.getContext(), bean, NetstudyUtil.getPage(url), null);
    }

    @SingleClick
    @OnClick(2131493240)
    void loginOnClick(View view) {
        String loginUrl = "/app/login.htm";
        String path = NetstudyUtil.getPage(loginUrl);

        try {
            String redierct = URLEncoder.encode(NetstudyUtil.getPage("/app/index.htm"), "utf-8");
            path = UrlUtil.addParams(path, "redirectUrl=" + redierct);
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e);
        }

        NavBean bean = NavUtil.getNavBean(loginUrl);
        PageUtil.startActivity(centerView.getContext(), bean, path, null);
    }

    @SingleClick
    @OnClick(2131493244)
    @Optional
    void myClassExerOnClick(View view) {
        String url = "/app/exer/teacher/classExerStatus.htm";
        NavBean bean = NavUtil.getNavBean(url);
        PageUtil.startActivity(centerView.getContext(), bean, NetstudyUtil.getPage(url), null);
    }

    @SingleClick
    @OnClick(2131493249)
    void myExerOnClick(View view) {
        String url;
        NavBean bean;

        if (LoginUtil.isTeacher(centerView.getContext())) {// 老师端
            url = "/pad/exer/teacher/myExer.htm";
            bean = NavUtil.getNavBean(url);
        } else {// 学生端
            url = "/pad/exer/student/myExer.htm";
            bean = NavUtil.getNavBean(url);
        }
        PageUtil.startActivity(centerView.getContext(), bean, NetstudyUtil.getPage(url), null);
        refreshNums("exer");

    }

    /**
     * Guard for myRecommendOnClick, written from both the UI thread and the share worker.
     */
    private boolean clicked = false;

    /**
     * Fetches the share JSON off the UI thread, then posts the native share call back to it. The
     * share runs only when JSON came back, and clicked is cleared on both the normal and the
     * exception path so the button can be used again.
     */
    private void recommend2Friend(final String url) {
        ThreadUtils.schedule(new Runnable() {
            public void run() {
                try {
                    final JSONObject json = NetstudyHttpUtil.getJson(NetstudyUtil.getPage(url), centerView.getContext());

                    UiUtil.post(new Runnable() {

                        public void run() {
                            if (json != null) {
                                ShareUtil.shareInfoCommonForNative(centerView.getContext(),
                                        json.toString(), Util.getWindowWidth(centerView.getContext()), 2);
                            }
                        }
                    });

                    clicked = false;
                } catch (Exception e) {
                    clicked = false;
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 从服务端获取数据
     */
    private void getDataFromServer() {
        // isLoading is checked and set here on the caller's thread before the worker starts.
        if (isLoading) {
            return;
        }
        isLoading = true;
        ThreadUtils.schedule(new Runnable() {
            public void run() {
                try {
                    final JSONObject json = NetstudyHttpUtil.getJson(NetstudyUtil.getPage("/app/index.htm"), centerView.getContext());
                    if (json != null) {
                        // LoginUtil.init runs before analyData is posted, so the role and login
                        // checks in analyData already see the fresh server data.
                        LoginUtil.init(json);
                        centerView.post(new Runnable() {
                            public void run() {
                                analyData(json, true);
                                centerView.removeSpecicalView();
                            }
                        });
                    }
                    // Reached whenever getJson did not throw, including when it returned null, in
                    // which case the header keeps the cached data.
                    userRequestId = RequestUtil.getNewestRequestId(centerView.getContext());
                } catch (Exception e) {
                    centerView.post(new Runnable() {
                        public void run() {
                            ToastUtil.showError(centerView.getContext(), "网络请求失败！");
                        }
                    });
                    // On failure a toast is shown and the id is marked -1.
                    userRequestId = -1L;
                } finally {
                    // The finally block clears isLoading and hides the loader for every outcome,
                    // including the case where the index JSON was null.
                    isLoading = false;
                    centerView.post(new Runnable() {
                        public void run() {
                            centerView.stopLoading();
                        }
                    });
                }
            }
        });
    }

    private void analyData(JSONObject result, boolean fromServer) {
        // initUI runs again because LoginUtil.init may have changed the role since the layout was
        // built.
        initUI();

        if (!LoginUtil.isLogin(centerView.getContext())) {// 没登陆时
            roleNameView.setText("");
        } else {
            if (LoginUtil.isTeacher(centerView.getContext())) {
                roleNameView.setText("老师");
            } else {
                roleNameView.setText("学生");
            }
        }

        // The role switcher is enabled and shows its arrow only for accounts that are both teacher
        // and student.
        if (LoginUtil.isTeacherAndStudent(centerView.getContext())) {
            roleArrowView.setVisibility(View.VISIBLE);
            roleView.setEnabled(true);
        } else {
            roleArrowView.setVisibility(View.INVISIBLE);
            roleView.setEnabled(false);
        }

        // A null result is swapped for an empty object, so every opt call returns "" or false and
        // the logged-out branch below is taken.
        if (result == null) {
            result = new JSONObject();
        }

        JSONObject userJson = result.optJSONObject("user");
        // The presence of a "user" object, not LoginUtil.isLogin, selects the logged-in branch for
        // the header.
        if (userJson != null) {// 已登陆

            if (LoginUtil.isTeacher(centerView.getContext())) {
                GlideLoader.loadCirclePic(centerView.getContext(), R.drawable.kh_base_default_teacher, userJson.optString("avatarFile"), headImgView);
            } else {
                GlideLoader.loadCirclePic(centerView.getContext(), R.drawable.kh_base_default_student, userJson.optString("avatarFile"), headImgView);
            }

            // 内容
            userNameView.setText(userJson.optString("realName"));

            String schoolName = userJson.optString("schoolName");
            String section = userJson.optString("section");
            String className = userJson.optString("className");
            String enterYear = userJson.optString("enterYear");

            if (LoginUtil.isTeacher(centerView.getContext())) {// 教师
                if (!TextUtils.isEmpty(schoolName)) {
                    userInfoView.setVisibility(View.VISIBLE);
                    userInfoView.setText(schoolName);
                } else {
                    userInfoView.setVisibility(View.GONE);
                }

                if (result.optBoolean("showClassExerStatus")) {
                    if (myClassExerView != null) {
                        myClassExerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (myClassExerView != null) {
                        myClassExerView.setVisibility(View.GONE);
                    }
                }
            } else {

                if (result.optBoolean("isK12")) {// 中小学
                    // The line is shown if any of the four fields is non-empty, yet schoolName is
                    // not part of the text, which is section + enterYear + "级" + className.
                    if (!TextUtils.isEmpty(schoolName) || !TextUtils.isEmpty(section) || !TextUtils.isEmpty(className) || !TextUtils.isEmpty(enterYear)) {
                        userInfoView.setVisibility(View.VISIBLE);
                        userInfoView.setText(section + enterYear + "级" + className);
                    } else {
                        userInfoView.setVisibility(View.GONE);
                    }

                } else {// 成人
                    userInfoView.setVisibility(View.GONE);
                }

            }
            // When logged in, the login button is hidden and the class entry (if present in the
            // layout) is shown.
            loginBtnView.setVisibility(View.GONE);

            if (myClassView != null) {
                myClassView.setVisibility(View.VISIBLE);
            }
            boolean needPerfect = result.optBoolean("needPerfect");
            boolean needUsernamePerfect = result.optBoolean("needUsernamePerfect");
            boolean needPwdPerfect = result.optBoolean("needPwdPerfect");

        } else {


            GlideLoader.loadResourceCirclePic(headImgView, R.drawable.kh_base_default_student, R.drawable.kh_base_default_student);

            // Logged out: the default student avatar and a welcome text built from the "agency"
            // field are shown, and the login button appears.
            userNameView.setText("Hi,欢迎来到" + result.optString("agency"));
            userInfoView.setVisibility(View.GONE);

            loginBtnView.setVisibility(View.VISIBLE);
            if (myClassView != null) {
                myClassView.setVisibility(View.GONE);
            }
        }

        // Only server data triggers the counter request; the cached call from createBody skips it
        // because the server fetch follows.
        if (fromServer) {
            refreshNums("");
        }
    }

    private void refreshNums(String numType) {

        // A blank type means a full refresh: badges are first redrawn from a new IndexNumsEntity,
        // and the response then replaces indexNumsEntity instead of being merged into it.
        if (ValidateUtil.isBlank(numType)) {
            refreshNumsView(new IndexNumsEntity());
        }

        // The type goes straight into the query, for example "?numType=course", and a blank type
        // gives "?numType=".
        PadHttpUtil.getPadApiService().getIndexNums(NetstudyUtil.getPage("/app/index-nums.htm") + "?numType=" + numType)
                .subscribe(new BaseObserver<IndexNumsEntity>() {
                    @Override
                    public void onSuccess(BaseResponse<IndexNumsEntity> rs) {
                        if (!ValidateUtil.isBlank(numType)) {
                            if (indexNumsEntity != null) {
                                // For a single type, extend(data, numType) merges the new data
                                // into the stored entity; if nothing is stored yet, the response
                                // is taken as it is.
                                indexNumsEntity.extend(rs.getData(), numType);
                            } else {
                                indexNumsEntity = rs.getData();
                            }
                        } else {
                            indexNumsEntity = rs.getData();
                        }

                        refreshNumsView(indexNumsEntity);

                        numRequestId = RequestUtil.getNewestRequestId(centerView.getContext());
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // On error the stored counters and badges are left unchanged, and only the
                        // id is marked -1.
                        numRequestId = -1L;
                    }
                });
    }

    /**
     * Each badge is shown with its count only when that count is above 0; otherwise it is set to
     * INVISIBLE, which keeps its layout space. Badges that are null-checked may be absent from the
     * current role's layout.
     */
    private void refreshNumsView(IndexNumsEntity indexNumsEntity) {
        if (indexNumsEntity.getWaitCourseNum() > 0) {
            myCourseNumView.setVisibility(View.VISIBLE);
            myCourseNumView.setText("" + indexNumsEntity.getWaitCourseNum());
        } else {
            myCourseNumView.setVisibility(View.INVISIBLE);
        }

        if (myVodNumView != null) {
            if (indexNumsEntity.getVodNum() > 0) {
                myVodNumView.setVisibility(View.VISIBLE);
                myVodNumView.setText("" + indexNumsEntity.getVodNum());
            } else {
                myVodNumView.setVisibility(View.INVISIBLE);
            }
        }

        if (indexNumsEntity.getExerNum() > 0) {
            myExerNumView.setVisibility(View.VISIBLE);
            myExerNumView.setText("" + indexNumsEntity.getExerNum());
        } else {
            myExerNumView.setVisibility(View.INVISIBLE);
        }

        if (myOrderNumView != null) {
            if (indexNumsEntity.getUnfinishedNum() > 0) {
                myOrderNumView.setVisibility(View.VISIBLE);
                // The order badge carries a label, so an unpaid count of 3 shows "未支付订单(3)".
                myOrderNumView.setText("未支付订单(" + indexNumsEntity.getUnfinishedNum() + ")");
            } else {
                myOrderNumView.setVisibility(View.INVISIBLE);
            }
        }

        if (myCouponNumView != null) {
            if (indexNumsEntity.getCouponNum() > 0) {
                myCouponNumView.setVisibility(View.VISIBLE);
                myCouponNumView.setText("" + indexNumsEntity.getCouponNum());
            } else {
                myCouponNumView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 刷新个人中心页面
     */
    public void refreshPage() {
        // Reloads without checking the request ids. If a fetch is already running,
        // getDataFromServer returns at once and that fetch's finally block hides the loader.
        centerView.startLoading();
        getDataFromServer();
    }

    @SingleClick
    @OnClick(2131492994)
    public void onApplicationStatusViewClicked() {
        // Opens the course management statistics page through the applicationStatus view.
        String url = "/app/stat/manageCourse.htm";
        NavBean bean = NavUtil.getNavBean(url);
        PageUtil.startActivity(centerView.getContext(), bean, NetstudyUtil.getPage(url), null);

    }
}
