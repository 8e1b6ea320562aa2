/*
 * The phone's personal tab, shown as a fragment. It renders the user header and the entry rows
 * from local login state and role, then from server data once MyCenterPresenter returns it. Count
 * badges (orders, coupons, schedule) come from separate requests. A request for one count type is
 * merged into the cached counts; a request for all counts replaces them. Returning to the tab
 * reloads data, either because the tab became visible again or because the login state or request
 * id changed. Entries look up a navigation bean by relative path and open the full page URL; most
 * first send logged-out users to the login page.
 */
package net.quatenex.netstudy.phone.business.personal;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.constant.BaseConstant;
import net.quatenex.netstudy.base.mvp.BaseFragment;
import net.quatenex.netstudy.base.nav.NavBean;
import net.quatenex.netstudy.base.nav.util.NavUtil;
import net.quatenex.netstudy.base.util.LoginUtil;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.PageUtil;
import net.quatenex.netstudy.base.util.RequestUtil;
import net.quatenex.netstudy.base.util.ShareUtil;
import net.quatenex.netstudy.base.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.component.view.CircleImageView;
import net.quatenex.netstudy.common.libutil.DataUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.libutil.UrlUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.find.list.model.entity.BannerEntity;
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.IndexNumsEntity;
import net.quatenex.netstudy.phone.business.personal.personal.model.entity.MyCenterEntity;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

import org.json.JSONObject;

/**
 * 手机版“我的”标签页：用户信息、我的课程/点播/作业/错题、订单、课表、优惠券、推荐给好友、设置。
 * 老师和学生看到的入口不同；数据由 MyCenterPresenter 取得，各入口按地址查导航表打开页面。
 */
public class TheMyCenterFragment extends BaseFragment<MyCenterPresenter> implements MyCenterContract.View {

    ImageView imgNews;
    TextView tvNewsRedTip;
    RelativeLayout headerView;
    CircleImageView centerImgHead;
    TextView centerUserName;
    ImageView imgHeadChange;
    TextView centerUserInfo;
    ImageView imgChangeIdentity;
    ConstraintLayout centerUpdateUserInfo;
    TextView tvTypeTitle;
    TextView tvCenterMyCourse;
    TextView tvCenterTeacherCourse;
    TextView tvCenterMyVod;
    TextView tvCenterMyExer;
    TextView tvCenterMyError;
    TextView tvCenterTeahcerClassConditions;
    TextView tvCenterTeahcerExerConditions;
    Banner bannerView;
    TextView tvCenterMyOrderNum;
    BorderRelativeLayout centerMyOrder;
    TextView tvCenterMyCenterKb;
    BorderRelativeLayout centerMyKb;
    TextView tvCenterMyCouponNum;
    BorderRelativeLayout centerMyCoupon;
    ImageView centerRecommendArrow;
    BorderRelativeLayout centerRecommend;
    ImageView centerMySettingArrow;
    TextView centerMySettingInfo;
    BorderRelativeLayout centerMySetting;
    RelativeLayout rlMyCenterHead;
    BorderRelativeLayout applicationStatus;

    /**
     * The last counts shown. Partial responses are merged into this object, so it must exist
     * before a single-type merge; otherwise the response replaces it.
     */
    private IndexNumsEntity indexNumsEntity;
    private String lastNumType = ""; // 最近一次请求的数量类型，空为全部
    private List<BannerEntity> banners;
    private boolean clicked = false; // 是否正在请求我的邀请中
    private long mRequestId = -1; // 显示的用户信息所对应的请求号，-1 为尚未取得
    private boolean mLogin; // 显示的用户信息所对应的登录状态

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ft_the_my_center;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MyCenterPresenter(getContext());
    }

    @Override
    protected void initView() {
        // The banner stays hidden until getBannerDataSuccess has at least one item.
        bannerView.setVisibility(View.GONE);
        bannerView.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The cast holds because setImages is only given the String list built from the
                // banners' image URLs.
                GlideLoader.loadRoundPic(context, (String) path, R.drawable.kh_phone_default_find_banner, 6, imageView);
            }
        });
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks are checked against the stored list, which can be null or replaced after
                // a failed or empty load.
                if (banners == null || position < 0 || position >= banners.size()) {
                    return;
                }
                String linkUrl = banners.get(position).getLinkUrl();
                if (ValidateUtil.isBlank(linkUrl)) {
                    return;
                }
                // The relative part of the link selects the navigation entry, and the full link is
                // the page that opens.
                startPage(UrlUtil.getRelativeUrl(linkUrl), linkUrl);
            }
        });
        // The header is first drawn from local login state alone. The request id and login flag
        // recorded here move mRequestId off -1, which lets onResume compare against them.
        showUser(null);
        //记录当前RequestId和登录状态，用于在onResume中判断是否需要刷新
        mRequestId = RequestUtil.getNewestRequestId(getContext());
        mLogin = LoginUtil.isLogin(getContext());
    }

    @Override
    protected void initData() {
        mPresenter.getUserData();
        mPresenter.getBannerData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tvNewsRedTip != null) {
            tvNewsRedTip.setVisibility(BaseConstant.hasNews ? View.VISIBLE : View.GONE);
        }
        // 从登录、退出等页面回来时（请求号或登录状态变了）刷新用户信息和数量
        boolean login = LoginUtil.isLogin(getContext());
        // A value of -1 means initView has not run yet, so there is nothing to compare. A refresh
        // happens when the login state differs from the recorded one, or when validateRequestId
        // returns true for the recorded id. The new id and state are then stored so the same
        // change does not trigger twice.
        if (mRequestId != -1 && (login != mLogin || RequestUtil.validateRequestId(mRequestId, getContext()))) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mLogin = login;
            // The header is reset to local state first, so stale user details do not linger while
            // the request runs.
            showUser(null);
            mPresenter.getUserData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切回本页时刷新用户信息和数量
        if (!hidden && mPresenter != null) {
            mPresenter.getUserData();
        }
    }

    @Override
    public void getUserDataSuccess(MyCenterEntity myCenterEntity) {
        showUser(myCenterEntity);
        // The empty type asks for every count, so the response replaces the cache instead of being
        // merged.
        refreshNums("");
    }

    @Override
    public void getUserDataDataFail(String message) {
        ToastUtil.showError(getContext(), message);
    }

    @Override
    public void changeUserTypeSuccess(IndexNumsEntity data) {
        if (data == null) {
            return;
        }
        // 只刷新一种数量时合并进已有数据，否则整体替换
        String numType = lastNumType;
        if (!ValidateUtil.isBlank(numType) && indexNumsEntity != null) {
            indexNumsEntity.extend(data, numType);
        } else {
            indexNumsEntity = data;
        }
        showNums(indexNumsEntity);
    }

    @Override
    public void changeUserTypeFail(String errorMessage) {
        LogUtil.error(errorMessage);
    }

    @Override
    public void getBannerDataSuccess(List<BannerEntity> list) {
        banners = list;
        if (ValidateUtil.isEmpty(list)) {
            // The list is still stored as banners, so a later click finds it empty and returns.
            bannerView.setVisibility(View.GONE);
            return;
        }
        List<String> images = new ArrayList<>();
        for (BannerEntity banner : list) {
            images.add(banner.getImageUrl());
        }
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setImages(images).start();
    }

    @Override
    public void getBannerDataFail(String message) {
        bannerView.setVisibility(View.GONE);
    }

    /**
     * 请求后台刷新数量；numType 为空时刷新全部。
     */
    private void refreshNums(String numType) {
        // Logged-out users send no request, and lastNumType keeps its previous value.
        if (!LoginUtil.isLogin(getContext())) {
            return;
        }
        lastNumType = numType;
        Map<String, Object> map = new HashMap<>();
        map.put("numType", numType);
        mPresenter.changeUserType(map);
    }

    /**
     * 按登录状态和角色显示用户信息与入口；entity 为空时只按本地登录状态显示。
     */
    void showUser(MyCenterEntity entity) {
        Context context = getContext();
        boolean login = LoginUtil.isLogin(context);
        boolean teacher = LoginUtil.isTeacher(context);
        MyCenterEntity.UserBean user = entity == null ? null : entity.getUser();

        // A logged-out user gets an empty role label; otherwise it says teacher or student.
        tvTypeTitle.setText(!login ? "" : teacher ? "老师" : "学生");
        imgChangeIdentity.setVisibility(LoginUtil.isTeacherAndStudent(context) ? View.VISIBLE : View.GONE);
        imgHeadChange.setVisibility(login ? View.VISIBLE : View.GONE);

        // 老师和学生的入口
        tvCenterMyCourse.setVisibility(teacher ? View.GONE : View.VISIBLE);
        tvCenterTeacherCourse.setVisibility(teacher ? View.VISIBLE : View.GONE);
        tvCenterMyVod.setVisibility(teacher ? View.GONE : View.VISIBLE);
        tvCenterMyError.setVisibility(login && !teacher ? View.VISIBLE : View.GONE);
        tvCenterTeahcerClassConditions.setVisibility(teacher ? View.VISIBLE : View.GONE);
        // The class exercise-status entry needs both the teacher role and the server flag, so it
        // stays hidden until server data has arrived.
        boolean showClassExer = teacher && entity != null && entity.isShowClassExerStatus();
        tvCenterTeahcerExerConditions.setVisibility(showClassExer ? View.VISIBLE : View.GONE);
        centerMyOrder.setVisibility(teacher ? View.GONE : View.VISIBLE);
        centerMyCoupon.setVisibility(teacher ? View.GONE : View.VISIBLE);

        // A non-null user implies entity is non-null, so the entity getters below are reached only
        // with data.
        if (user != null) {
            GlideLoader.loadCirclePic(context, teacher ? R.drawable.kh_base_default_teacher : R.drawable.kh_base_default_student,
                    user.getAvatarFile(), centerImgHead);
            centerUserName.setText(user.getRealName());
            String info;
            if (teacher) {
                info = user.getSchoolName();
            } else if (entity.isIsK12()) {
                info = (TextUtils.isEmpty(user.getSchoolName()) ? "" : user.getSchoolName()) + " "
                        + (TextUtils.isEmpty(user.getSection()) ? "" : user.getSection())
                        + (TextUtils.isEmpty(user.getClassName()) ? "" : user.getClassName());
            } else {
                info = null;
            }
            // A pending profile completion replaces any school or class line with the prompt text.
            if (entity.isNeedPerfect() || entity.isNeedUsernamePerfect()) {
                info = "请完善个人信息";
            }
            if (ValidateUtil.isBlank(info)) {
                centerUserInfo.setVisibility(View.GONE);
            } else {
                centerUserInfo.setVisibility(View.VISIBLE);
                centerUserInfo.setText(info.trim());
            }
            centerMySettingInfo.setVisibility(entity.isNeedPwdPerfect() ? View.VISIBLE : View.GONE);
        } else {
            centerImgHead.setImageResource(R.drawable.kh_base_default_student);
            if (login) {
                centerUserName.setText(LoginUtil.getUserName());
            } else {
                // Without a login, an entity that carries an agency name swaps the login label for
                // a welcome line naming that agency.
                String agency = entity == null ? null : entity.getAgency();
                centerUserName.setText("登录/注册");
                if (!ValidateUtil.isBlank(agency)) {
                    centerUserName.setText("Hi,欢迎来到" + agency);
                }
            }
            centerUserInfo.setVisibility(View.GONE);
            centerMySettingInfo.setVisibility(View.GONE);
        }
        // A logged-out user gets a fresh IndexNumsEntity, so no badge from an earlier login stays
        // visible.
        if (!login) {
            showNums(new IndexNumsEntity());
        }
    }

    private void showNums(IndexNumsEntity nums) {
        showNum(tvCenterMyOrderNum, nums.getUnfinishedNum());
        showNum(tvCenterMyCouponNum, nums.getCouponNum());
        showNum(tvCenterMyCenterKb, nums.getWaitCourseNum());
    }

    /**
     * For example, 0 or less hides the badge, 7 shows "7", and 120 shows "99+".
     */
    private static void showNum(TextView view, int num) {
        if (num > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(num > 99 ? "99+" : String.valueOf(num));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 按相对地址查导航表打开页面。
     */
    private void startPage(String path, String url) {
        // The navigation bean is chosen by the relative path; the full page comes from the url
        // argument, which may carry a query.
        NavBean navBean = NavUtil.getNavBean(path);
        PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(url), null);
    }

    /**
     * 需要登录的入口：未登录时先去登录。
     */
    private boolean checkLogin() {
        if (LoginUtil.isLogin(getContext())) {
            return true;
        }
        // The login page is opened with a logout source query. The entry then returns false, so
        // callers skip their own navigation.
        startPage("/app/login.htm", "/app/login.htm?src=logout");
        return false;
    }

    void onImgNewsClicked() {
        if (checkLogin()) {
            PhonePageUtil.startNotice(getContext());
        }
    }

    void onCenterUserNameClicked() {
        // A logged-in user tapping the name gets no action.
        if (!LoginUtil.isLogin(getContext())) {
            startPage("/app/login.htm", "/app/login.htm?src=logout");
        }
    }

    void onImgHeadChangeClicked() {
        onupdateUserViewClicked();
    }

    void onImgChangeIdentityClicked() {
        String url = null;
        try {
            // URLEncoder.encode throws a checked exception. If it did throw, url would stay null,
            // and the role page would still be looked up by its path.
            url = "/app/role.htm?redirectUrl=" + URLEncoder.encode("/app/index.htm", "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e);
        }
        startPage("/app/role.htm", url);
        // The marker is stored right after the role page is started.
        DataUtil.setData("changerole", "true"); // 标记已切换角色
    }

    void onupdateUserViewClicked() {
        if (!checkLogin()) {
            return;
        }
        // Teachers and students have different profile pages, chosen from the local role at tap
        // time.
        String url = LoginUtil.isTeacher(getContext()) ? "/app/teacher/updateUserInfo.htm" : "/app/student/updateUserInfo.htm";
        startPage(url, url);
    }

    void onTvCenterMyCourseClicked() {
        if (checkLogin()) {
            startPage("/app/course/myCourse.htm", "/app/course/myCourse.htm");
            // After opening the page, only the course count is refreshed and merged into the
            // cached counts.
            refreshNums("course");
        }
    }

    void onTvCenterTeacherCourseClicked() {
        if (checkLogin()) {
            startPage("/app/course/myCourse.htm", "/app/course/myCourse.htm");
        }
    }

    void onTvCenterMyVodClicked() {
        if (checkLogin()) {
            startPage("/app/student/vod/vod.htm", "/app/student/vod/vod.htm");
            refreshNums("vod");
        }
    }

    void onTvCenterMyExerClicked() {
        if (!checkLogin()) {
            return;
        }
        String url = LoginUtil.isTeacher(getContext()) ? "/app/exer/teacher/myExer.htm" : "/app/exer/student/myExer.htm";
        startPage(url, url);
        refreshNums("exer");
    }

    void onTvCenterMyErrorClicked() {
        if (!checkLogin()) {
            return;
        }
        String url = "/app/error/index.htm";
        // 错题先取记录的年级名称，再取默认年级名称；只传第一个 # 之前的部分
        String gradeName = DataUtil.getData("error_grade_name");
        if (ValidateUtil.isBlank(gradeName)) {
            gradeName = DataUtil.getData("agency_grade_name");
        }
        if (!ValidateUtil.isBlank(gradeName)) {
            try {
                url = UrlUtil.addParams(url, "gradeName=" + URLEncoder.encode(gradeName.split("#")[0], "utf-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.error(e.getMessage());
            }
        }
        startPage("/app/error/index.htm", url);
    }

    void onTvCenterTeahcerClassConditionsClicked() {
        if (checkLogin()) {
            startPage("/app/teacher/teaClassListen.htm", "/app/teacher/teaClassListen.htm");
        }
    }

    void onTvCenterTeahcerExerConditionsClicked() {
        if (checkLogin()) {
            startPage("/app/exer/teacher/classExerStatus.htm", "/app/exer/teacher/classExerStatus.htm");
        }
    }

    void onCenterMyOrderClicked() {
        if (checkLogin()) {
            startPage("/app/order/order.htm", "/app/order/order.htm");
            refreshNums("order");
        }
    }

    void onCenterMyKbClicked() {
        if (checkLogin()) {
            startPage("/app/course/schedule.htm", "/app/course/schedule.htm");
            refreshNums("course");
        }
    }

    void onCenterMyCouponClicked() {
        if (checkLogin()) {
            startPage("/app/coupon/student/coupon.htm", "/app/coupon/student/coupon.htm");
            refreshNums("coupon");
        }
    }

    void onCenterRecommendClicked() {
        // clicked 防止重复请求分享内容
        if (clicked) {
            return;
        }
        // The flag is set before the background request, so taps made while it runs return early.
        clicked = true;
        // The agency id is added as a query only when it is non-empty.
        final String url = TextUtils.isEmpty(NetstudyUtil.getAid()) ? "/app/shareToFriend.htm"
                : "/app/shareToFriend.htm?courseAgencyId=" + NetstudyUtil.getAid();
        final Context context = getContext();
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network fetch runs on the thread ThreadUtils schedules. Sharing runs
                    // back on the UI through UiUtil.post, and is skipped when no JSON came back.
                    final JSONObject json = NetstudyHttpUtil.getJson(NetstudyUtil.getPage(url), context);
                    UiUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (json != null) {
                                ShareUtil.shareForHtml(context, json.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.error(e);
                } finally {
                    // The flag is reset in finally, so a failed request also re-enables the entry.
                    // The reset can happen before the posted share has run.
                    clicked = false;
                }
            }
        });
    }

    void onCenterMySettingClicked() {
        // Settings opens without a login check, unlike most entries.
        startPage("/app/setting.htm", "/app/setting.htm");
    }

    void onApplicationStatusViewClicked() {
        if (checkLogin()) {
            startPage("/app/find/myApp.htm", "/app/find/myApp.htm");
        }
    }
}
