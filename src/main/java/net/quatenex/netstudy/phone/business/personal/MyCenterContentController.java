/*
 * Drives the personal-center screen inside a BaseCenterView: it inflates a teacher or student
 * layout into that view, binds its widgets and click handlers with ButterKnife, and fills them
 * from user JSON and count data. createBody first draws the cached login JSON, then fetches
 * "/app/index.htm" on a background thread, passes the result to LoginUtil.init and posts analyData
 * back to the view, which then requests all badge counts through refreshNums. Tapping an entry
 * opens a page by path and, for counted entries, re-requests only that count type, which is merged
 * into the stored IndexNumsEntity. The two request id fields and the isLoading and clicked flags
 * are the state shared between these steps.
 */
package net.quatenex.netstudy.phone.business.personal;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.IndexNumsEntity;
import net.quatenex.netstudy.phone.http.PhoneHttpUtil;

import org.json.JSONObject;

public class MyCenterContentController {
    @Nullable
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.myCenterBtn)
    View myClassExerView; // 显示内部class作业的layout
    @Nullable
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.myCourseImg)
    View myErrorView; // 我的错题layout
    @Nullable
    @BindView(net.quatenex.netstudy.pad.R.id.myAppText)
    View myClassView; // 我的班级layout
    @Nullable
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.right_block)
    LinearLayout needPerfectView; //提示未补充完成信息等的View
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.userImage)
    ImageView roleArrowView; // 角色切换箭头图标view
    @BindView(net.quatenex.netstudy.phone.R.id.tabs)
    View roleView; // 角色切换layout
    @BindView(net.quatenex.netstudy.pad.R.id.stuHeader)
    TextView roleNameView; // 角色切换显示文字
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.answerRecyclerView)
    TextView userNameView; // 用户名称显示
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.cancel_tv)
    TextView userInfoView; // 个人信息显示
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.answer_et)
    CircleImageView headImgView; // 用户头像显示
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.commit_redo)
    BorderTextView loginBtnView; // 登录按钮
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.realName)
    TextView myCourseNumView; // 待上课num显示
    @Nullable
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.loginBtn)
    TextView myVodNumView; // 已回看num显示
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.myCourseBtn)
    TextView myExerNumView; // 作业num显示
    @Nullable
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.courseCenterBtn)
    TextView myOrderNumView; // 未支付订单num显示
    @Nullable
    @BindView(net.quatenex.netstudy.pad.R.id.courseCenterText)
    TextView myCouponNumView; // 我的优惠数量显示
    @Nullable
    @BindView(com.net.quatenex.netstudy.netstudy_v5_mobile_app.R.id.myAppImg)
    TextView mySettingInfoView; //我的个人设置提示

    /**
     * The layout currently added to centerView; once set it is the same object as teacherContainer
     * or studentContainer, and initUI compares against them to detect a role change.
     */
    private LinearLayout currentContainer;
    private LinearLayout studentContainer;
    private LinearLayout teacherContainer;

    /**
     * Latest counts: replaced by a full response or when none is stored yet, otherwise updated
     * through extend when a single type is refreshed.
     */
    private IndexNumsEntity indexNumsEntity;
    private BaseCenterView centerView;
    private boolean isLoading = false; // 是否正在请求数据中
    private boolean clicked = false; // 是否正在请求我的邀请中

    /**
     * Both start at -1 and are set back to -1 when their request fails; createBody passes them to
     * RequestUtil.validateRequestId to choose between a full reload and a counts-only refresh.
     */
    protected long userRequestId = -1; // 用户信息网络请求id
    protected long numRequestId = -1;  // 数量请求id

    /**
     * Only keeps the host view; nothing is inflated or bound until createBody runs.
     */
    public MyCenterContentController(BaseCenterView centerView) {
        this.centerView = centerView;
    }

    public void createBody() {
        // If the user request id is accepted, the whole page is rebuilt: the cached login JSON is
        // drawn at once so the screen is not empty, then the loading indicator starts and fresh
        // data is fetched. Otherwise, if the counts id is accepted, only the counts are reset and
        // re-requested; if neither is accepted, the page is left as it is.
        if (RequestUtil.validateRequestId(userRequestId, centerView.getContext())) {
            initUI();
            analyData(LoginUtil.getUserJson(), false); // 解析数据并显示在界面
            centerView.startLoading();
            getDataFromServer(); // 网络请求获取服务器数据
        } else if (RequestUtil.validateRequestId(numRequestId, centerView.getContext())) {
            // An empty type makes refreshNums clear every count before requesting the full set.
            refreshNums("");
        }
    }

    // 按当前角色加载老师或学生的布局，角色未变时不重新加载
    private void initUI() {
        // The layout is rebuilt on the first call or when the logged-in role no longer matches the
        // layout on screen, for example after a student switches to teacher; with an unchanged
        // role the bound views are reused as they are.
        if (currentContainer == null
                || LoginUtil.isTeacher(centerView.getContext()) && currentContainer != teacherContainer
                || !LoginUtil.isTeacher(centerView.getContext()) && currentContainer != studentContainer) {
            if (LoginUtil.isTeacher(centerView.getContext())) {
                teacherContainer = (LinearLayout) View.inflate(centerView.getContext(),
                        net.quatenex.netstudy.phone.R.layout.kh_phone_ft_my_center_teacher, null);
                if (studentContainer != null) {
                    // Only one role layout stays attached; the other is removed and its reference
                    // dropped so a later switch inflates it afresh.
                    centerView.removeView(studentContainer);
                    studentContainer = null;
                }
                currentContainer = teacherContainer;
            } else {
                studentContainer = (LinearLayout) View
                        .inflate(centerView.getContext(), net.quatenex.netstudy.phone.R.layout.kh_phone_ft_my_center_student, null);
                if (teacherContainer != null) {
                    centerView.removeView(teacherContainer);
                    teacherContainer = null;
                }
                currentContainer = studentContainer;
            }
            RelativeLayout.LayoutParams exerPrams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            exerPrams.setMargins(0, 0, 0, 0);
            currentContainer.setLayoutParams(exerPrams);
            centerView.addView(currentContainer);

            // Binding must follow addView, since ButterKnife looks the ids up inside centerView;
            // rebinding after each swap points the fields and click handlers at the new layout's
            // views.
            ButterKnife.bind(this, centerView);
        }
    }

    @Optional
    @OnClick(2131690602)
    void updateUserInfoOnClick() {
        // Opens the role-specific profile editor only for a logged-in user; otherwise the tap does
        // nothing. @Optional lets binding skip this handler when the layout lacks the view.
        if (LoginUtil.isLogin(centerView.getContext())) {
            String url;
            if (LoginUtil.isTeacher(centerView.getContext())) {
                url = "/app/teacher/updateUserInfo.htm";
            } else {
                url = "/app/student/updateUserInfo.htm";
            }
            NavBean navBean = NavUtil.getNavBean(url);
            PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
        }
    }

    @OnClick(2131690608)
    void myRoleOnClick() {
        String url = null;
        try {
            // The redirect target is URL-encoded so its slashes travel as one query value:
            // "/app/index.htm" becomes "%2Fapp%2Findex.htm".
            url = "/app/role.htm?redirectUrl="
                    + URLEncoder.encode("/app/index.htm", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The nav bean is looked up by the bare path, while the page URL carries the redirect
        // query.
        NavBean navBean = NavUtil.getNavBean("/app/role.htm");
        PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
        DataUtil.setData("changerole", "true"); // 标记已切换角色
    }

    @OnClick(2131690611)
    void myCourseOnClick() {
        // Pad and phone open different course lists; after navigation only the course count is
        // re-requested.
        if (UiUtil.isPad()) {
            String url = "/pad/course/myCourse.htm";
            NavBean navBean = NavUtil.getNavBean(url);
            PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
        } else {
            String url = "/app/course/myCourse.htm";
            NavBean navBean = NavUtil.getNavBean("/app/course/myCourse.htm");
            PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
        }
        refreshNums("course"); // 请求后台刷新对应类型的数量
    }

    @Optional
    @OnClick(2131690613)
    void myVodOnClick() {
        // Both branches open the same vod page.
        if (UiUtil.isPad()) {
            String url = "/app/student/vod/vod.htm";
            NavBean navBean = NavUtil.getNavBean(url);
            PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
        } else {
            String url = "/app/student/vod/vod.htm";
            NavBean navBean = NavUtil.getNavBean("/app/student/vod/vod.htm");
            PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
        }
        refreshNums("vod"); // 请求后台刷新对应类型的数量
    }

    @Optional
    @OnClick(2131690618)
    void myOrderOnClick() {
        String url = "/app/order/order.htm";
        NavBean navBean = NavUtil.getNavBean(url);
        PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
        refreshNums("order"); // 请求后台刷新对应类型的数量
    }

    @Optional
    @OnClick(2131690620)
    void myCouponOnClick() {
        String url = "/app/coupon/student/coupon.htm";
        NavBean navBean = NavUtil.getNavBean(url);
        PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
        refreshNums("coupon"); // 请求后台刷新对应类型的数量
    }

    @OnClick(2131690622)
    void myRecommendOnClick() {
        // The clicked flag blocks repeat taps while a share request is in flight; recommend2Friend
        // clears it when the request finishes or throws.
        if (!clicked) {
            clicked = true;
            String url;
            // When an agency id is set it is passed as courseAgencyId on the share request.
            if (TextUtils.isEmpty(NetstudyUtil.getAid())) {
                url = "/app/shareToFriend.htm";
            } else {
                url = "/app/shareToFriend.htm?courseAgencyId=" + NetstudyUtil.getAid();
            }
            recommend2Friend(url);
        }
    }

    @OnClick(2131690624)
    void mySettingOnClick() {
        String url = "/app/setting.htm";
        NavBean navBean = NavUtil.getNavBean(url);
        PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
    }

    @Optional
    @OnClick(2131690627)
    void myClassOnClick() {
        String url = "/teacher/teaClassListen.htm";
        NavBean navBean = NavUtil.getNavBean(url);
        PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
    }

    @OnClick(2131690606)
    void loginOnClick() {
        // The nav bean comes from the bare login path, while the page URL adds src=logout.
        String url = "/app/login.htm?src=logout";
        NavBean navBean = NavUtil.getNavBean("/app/login.htm");
        PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
    }

    @Optional
    @OnClick(2131690628)
    void myClassExerOnClick() {
        String url = "/app/exer/teacher/classExerStatus.htm";
        NavBean navBean = NavUtil.getNavBean("/app/exer/teacher/classExerStatus.htm");
        PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
    }

    @OnClick(2131690615)
    void myExerOnClick() {
        String url;
        NavBean navBean;
        // Teachers get the same exercise page on pad and phone; only the student path differs by
        // device.
        if (UiUtil.isPad()) {
            if (LoginUtil.isTeacher(centerView.getContext())) {
                url = "/app/exer/teacher/myExer.htm";
                navBean = NavUtil.getNavBean("/app/exer/teacher/myExer.htm");
            } else {
                url = "/app/student/myExer.htm";
                navBean = NavUtil.getNavBean("/app/student/myExer.htm");
            }
        } else {
            if (LoginUtil.isTeacher(centerView.getContext())) {
                url = "/app/exer/teacher/myExer.htm";
                navBean = NavUtil.getNavBean("/app/exer/teacher/myExer.htm");
            } else {
                url = "/app/exer/student/myExer.htm";
                navBean = NavUtil.getNavBean("/app/exer/student/myExer.htm");
            }
        }
        PageUtil.startActivity(centerView.getContext(), navBean, NetstudyUtil.getPage(url), null);
        refreshNums("exer"); // 请求后台刷新对应类型的数量
    }

    @Optional
    @OnClick(2131690617)
    void myErrorOnClick() {
        NavBean navBean = NavUtil.getNavBean("/app/error/index.htm");
        String url = NetstudyUtil.getPage("/app/error/index.htm");
        try {
            String gradeName = DataUtil.getData("error_grade_name"); // 错题先取记录的年级名称
            if (ValidateUtil.isBlank(gradeName)) {
                gradeName = DataUtil.getData("agency_grade_name"); // 取默认年级名称
            }
            // The grade name is cut at its first '#' and URL-encoded before being added, e.g.
            // "Grade7#12" is sent as gradeName=Grade7; with no stored name the page opens without
            // the parameter.
            if (!ValidateUtil.isBlank(gradeName)) {
                url = UrlUtil.addParams(url, "gradeName="
                        + URLEncoder.encode(gradeName.split("#")[0], "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding fails the error is logged and the page opens with the plain URL.
            LogUtil.error(e.getMessage());
        }
        PageUtil.startActivity(centerView.getContext(), navBean, url, null);
    }

    /**
     * 推荐给好友的线程
     */
    private void recommend2Friend(final String url) {
        // Share data is fetched off the main thread and the share sheet is posted back to it only
        // when JSON came back; clicked is cleared on this background thread right after posting,
        // and also when the fetch throws.
        ThreadUtils.schedule(new Runnable() {
            public void run() {
                try {
                    final JSONObject json = NetstudyHttpUtil.getJson(NetstudyUtil.getPage(url), centerView.getContext());
                    UiUtil.post(new Runnable() {
                        public void run() {
                            if (json != null) {
                                ShareUtil.shareForNative(centerView.getContext(),
                                        json.toString(), Util.getWindowWidth(centerView.getContext()));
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
     * 网络请求获取我的首页需要的服务器数据
     */
    private void getDataFromServer() {
        // isLoading drops overlapping calls, so a refreshPage during a running fetch only starts
        // the indicator, and the running fetch's finally block stops it.
        if (!isLoading) {
            isLoading = true;
            ThreadUtils.schedule(new Runnable() {
                public void run() {
                    try {
                        final JSONObject json = NetstudyHttpUtil.getJson(NetstudyUtil.getPage("/app/index.htm"), centerView.getContext());
                        if (json != null) {
                            // LoginUtil is initialised from the response on this thread before
                            // analyData is posted to the UI thread.
                            LoginUtil.init(json);
                            centerView.post(new Runnable() {
                                public void run() {
                                    analyData(json, true); // 解析数据并显示在界面
                                    centerView.removeSpecicalView();
                                }
                            });
                        }
                        // The id is recorded even when the response was null, in which case the
                        // screen keeps the data it already shows.
                        userRequestId = RequestUtil.getNewestRequestId(centerView.getContext()); // 记录用户请求的requestId
                    } catch (Exception e) {
                        centerView.post(new Runnable() {
                            public void run() {
                                ToastUtil.showError(centerView.getContext(), "网络请求失败！");
                            }
                        });
                        // A failure shows a toast and sets the id back to -1.
                        userRequestId = -1;
                    } finally {
                        // The finally block clears the guard and posts stopLoading for success and
                        // failure alike, balancing the startLoading in createBody or refreshPage.
                        isLoading = false;
                        centerView.post(new Runnable() {
                            @Override
                            public void run() {
                                centerView.stopLoading();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 解析获取的服务器数据在界面显示
     */
    private void analyData(JSONObject data, boolean isFromeServer) {
        // initUI runs again because the role may have changed with the new data, and the views
        // must be bound before any of them is touched.
        initUI();
        if (!LoginUtil.isLogin(centerView.getContext())) {
            roleNameView.setText("");
        } else if (LoginUtil.isTeacher(centerView.getContext())) {
            roleNameView.setText("老师");
        } else {
            roleNameView.setText("学生");
        }
        // The role switcher is enabled only for accounts holding both roles; INVISIBLE keeps the
        // arrow's space in the row.
        if (LoginUtil.isTeacherAndStudent(centerView.getContext())) {
            roleArrowView.setVisibility(View.VISIBLE);
            roleView.setEnabled(true);
        } else {
            roleArrowView.setVisibility(View.INVISIBLE);
            roleView.setEnabled(false);
        }

        // A null payload is treated as empty, so optJSONObject returns null and the logged-out
        // branch is shown.
        if (data == null) data = new JSONObject();
        JSONObject user = data.optJSONObject("user");
        if (user != null) {
            // 显示登录后的用户信息
            if (LoginUtil.isTeacher(centerView.getContext())) {
                GlideLoader.loadCirclePic(centerView.getContext(), net.quatenex.netstudy.phone.R.drawable.kh_base_default_teacher, user.optString("avatarFile"),
                        headImgView);
            } else {
                GlideLoader.loadCirclePic(centerView.getContext(), net.quatenex.netstudy.phone.R.drawable.kh_base_default_student, user.optString("avatarFile"),
                        headImgView);
            }
            userNameView.setText(user.optString("realName"));
            String schoolName = user.optString("schoolName");
            String section = user.optString("section");
            String className = user.optString("className");
            boolean showClassExerStatus;
            if (LoginUtil.isTeacher(centerView.getContext())) {
                if (!TextUtils.isEmpty(schoolName)) {
                    userInfoView.setVisibility(View.VISIBLE);
                    userInfoView.setText(schoolName);
                } else {
                    userInfoView.setVisibility(View.GONE);
                }
                showClassExerStatus = data.optBoolean("showClassExerStatus");
                if (showClassExerStatus) {
                    if (myClassExerView != null) myClassExerView.setVisibility(View.VISIBLE);
                } else {
                    if (myClassExerView != null) myClassExerView.setVisibility(View.GONE);
                }
            } else {
                // For K12 students with any school, section or class value, the line reads school,
                // a space, then section and class joined, e.g. "North School" with section "7" and
                // class "A" gives "North School 7A"; optString turns missing parts into empty
                // strings.
                if (data.optBoolean("isK12") && (!TextUtils.isEmpty(schoolName)
                        || !TextUtils.isEmpty(section) || !TextUtils.isEmpty(className))) {
                    userInfoView.setVisibility(View.VISIBLE);
                    userInfoView.setText(schoolName + " " + section + className);
                } else {
                    userInfoView.setVisibility(View.GONE);
                }
            }
            loginBtnView.setVisibility(View.GONE);
            if (myClassView != null) myClassView.setVisibility(View.VISIBLE);
            if (myErrorView != null) myErrorView.setVisibility(View.VISIBLE);

            // 判断完善信息提示的显示与隐藏
            boolean needPerfect = data.optBoolean("needPerfect");
            boolean needUsernamePerfect = data.optBoolean("needUsernamePerfect"); // 是否需要完善账户
            boolean needPwdPerfect = data.optBoolean("needPwdPerfect"); // 是否需要完善密码，提示显示在个人设置里
            // A profile or username prompt replaces the info line, but the info line is hidden
            // only when the layout has the prompt view.
            if (needPerfect || needUsernamePerfect) {
                if (needPerfectView != null) {
                    needPerfectView.setVisibility(View.VISIBLE);
                    userInfoView.setVisibility(View.GONE);
                }
            } else {
                if (needPerfectView != null) needPerfectView.setVisibility(View.GONE);
            }
            if (needPwdPerfect) {
                if (mySettingInfoView != null) mySettingInfoView.setVisibility(View.VISIBLE);
            } else {
                if (mySettingInfoView != null) mySettingInfoView.setVisibility(View.GONE);
            }
        } else {
            // 未登录前的提示界面
            GlideLoader.loadResourceCirclePic(headImgView, net.quatenex.netstudy.phone.R.drawable.kh_base_default_student,
                    net.quatenex.netstudy.phone.R.drawable.kh_base_default_student);
            // With no agency key, optString yields an empty string and the greeting ends after its
            // prefix.
            userNameView.setText("Hi,欢迎来到" + data.optString("agency"));
            userInfoView.setVisibility(View.GONE);
            loginBtnView.setVisibility(View.VISIBLE);
            if (myClassView != null) myClassView.setVisibility(View.GONE);
            if (myErrorView != null) myErrorView.setVisibility(View.GONE);
            if (needPerfectView != null) {
                needPerfectView.setVisibility(View.GONE);
            }
            if (mySettingInfoView != null) mySettingInfoView.setVisibility(View.GONE);
        }
        // Only server data triggers a count refresh; the cached draw in createBody relies on the
        // fetch that follows it.
        if (isFromeServer) {
            refreshNums(""); // 网络请求当前页面所有数据完毕之后，去后台请求最新数量
        }
    }

    /**
     * 去后台请求我的所有数值类型数据并刷新
     */
    private void refreshNums(final String numType) {
        if (ValidateUtil.isBlank(numType)) {
            refreshNumsView(new IndexNumsEntity()); // 先用空数据重置数量显示
        }
        // An empty type sends "numType=" with no value, which is the request used here for the
        // full set of counts.
        PhoneHttpUtil.getPhoneApiService().getIndexNums("/app/index-nums.htm?numType=" + numType)
                .subscribe(new BaseObserver<IndexNumsEntity>() {

                    @Override
                    public void onSuccess(BaseResponse<IndexNumsEntity> response) {
                        // For a typed refresh such as "course" with counts already stored, the
                        // response and type go to extend on the stored entity, and the whole
                        // entity is then redrawn.
                        IndexNumsEntity data = response.getData();
                        // 有请求类型且已有数据时合并该类型，否则直接赋值
                        if (!ValidateUtil.isBlank(numType) && indexNumsEntity != null) {
                            indexNumsEntity.extend(data, numType);
                        } else {
                            indexNumsEntity = data;
                        }
                        refreshNumsView(indexNumsEntity);
                        numRequestId = RequestUtil.getNewestRequestId(centerView.getContext()); // 记录用户请求的requestId,只有成功才会记录
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException e) {
                        // A failed count request sets the id to -1 and leaves the badges as they
                        // were at that point, already cleared for a full refresh.
                        numRequestId = -1;
                    }
                });
    }

    /**
     * 根据数据刷新界面显示
     */
    private void refreshNumsView(IndexNumsEntity data) {
        // Each badge shows only a positive count; zero or less hides it with INVISIBLE so the row
        // keeps its layout. The course and exercise badges are required bindings and are not
        // null-checked.
        if (data.getWaitCourseNum() > 0) {
            myCourseNumView.setVisibility(View.VISIBLE);
            myCourseNumView.setText(data.getWaitCourseNum() + "");
        } else {
            myCourseNumView.setVisibility(View.INVISIBLE);
        }

        if (myVodNumView != null) {
            if (data.getVodNum() > 0) {
                myVodNumView.setVisibility(View.VISIBLE);
                myVodNumView.setText(data.getVodNum() + "");
            } else {
                myVodNumView.setVisibility(View.INVISIBLE);
            }
        }

        if (data.getExerNum() > 0) {
            myExerNumView.setVisibility(View.VISIBLE);
            myExerNumView.setText(data.getExerNum() + "");
        } else {
            myExerNumView.setVisibility(View.INVISIBLE);
        }

        if (myOrderNumView != null) {
            if (data.getUnfinishedNum() > 0) {
                myOrderNumView.setVisibility(View.VISIBLE);
                // An order count of 3 reads "未支付订单(3)".
                myOrderNumView.setText("未支付订单" + "(" + data.getUnfinishedNum() + ")");
            } else {
                myOrderNumView.setVisibility(View.INVISIBLE);
            }
        }

        if (myCouponNumView != null) {
            if (data.getCouponNum() > 0) {
                myCouponNumView.setVisibility(View.VISIBLE);
                myCouponNumView.setText(data.getCouponNum() + "");
            } else {
                myCouponNumView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Entry point for an explicit reload: it always shows the indicator and asks for a fetch,
     * skipping the request-id checks that createBody makes.
     */
    public void refreshPage() {
        centerView.startLoading();
        getDataFromServer();
    }
}
