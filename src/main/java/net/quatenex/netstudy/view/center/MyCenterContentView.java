/*
 * Fills the personal center body of a BaseCenterView, which serves as its host, its spinner and
 * its binding root. initUI inflates the teacher or student layout to match the current login role,
 * swaps it in and binds the annotated fields and click handlers; analyData then fills those views
 * from a JSON object. createBody shows the cached user JSON at once, then fetches fresh JSON on a
 * background thread and posts it back to the UI thread for a second pass. Count badges appear only
 * on that server pass, and each click handler opens an app page through NavUtil and PageUtil.
 */
package net.quatenex.netstudy.view.center;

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

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.component.view.CircleImageView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.ImageCacheUtil;
import net.quatenex.netstudy.util.LoginUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.ToastUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONObject;

/**
 * A plain object, not a view: its layout is added to centerView, and centerView is the root its
 * fields are bound against.
 */
public class MyCenterContentView {
    // 头像信息
    @BindView(R.id.center_img_head)
    CircleImageView headImgView;
    @BindView(R.id.center_user_name)
    TextView userNameView;
    @BindView(R.id.center_user_info)
    TextView userInfoView;
    @BindView(R.id.center_login)
    BorderTextView loginBtnView;

    // 角色
    @BindView(R.id.center_my_role)
    View roleView;
    @BindView(R.id.center_my_role_name)
    TextView roleNameView;
    @BindView(R.id.center_my_role_arrow)
    ImageView roleArrowView;

    // 课程
    @BindView(R.id.center_my_course_num)
    TextView myCourseNumView;

    // 录播课
    @Nullable
    @BindView(R.id.center_my_vod_num)
    TextView myVodNumView;

    // 订单
    @Nullable
    @BindView(R.id.center_my_order_num)
    TextView myOrderNumView;

    // 优惠券
    @Nullable
    @BindView(R.id.center_my_coupon_num)
    TextView myCouponNumView;

    /**
     * The Nullable fields exist in only some layouts; the binding leaves them null when they are
     * absent, so every use checks for null first.
     */
    @Nullable
    @BindView(R.id.center_my_class)
    View myClassView;

    /**
     * After initUI at most one of these two containers is non-null, and that one is attached to
     * centerView.
     */
    private LinearLayout studentContainer;
    private LinearLayout teacherContainer;

    /**
     * Points at whichever container is attached; it is null until the first initUI.
     */
    private LinearLayout currentContainer;

    private BaseCenterView centerView;

    /**
     * Set while a request is in flight so that repeated calls do not start a second one; cleared
     * in the request's finally block.
     */
    private boolean isLoading = false;

    public MyCenterContentView(BaseCenterView centerView) {
        super();
        this.centerView = centerView;
    }

    /**
     * Cached data is shown with isFromeServer false, so the counts stay hidden until the server
     * answer arrives.
     */
    public void createBody() {
        initUI();
        analyData(LoginUtil.getUserJson(), false);
        centerView.startLoading();
        getDataFromServer();
    }

    private void initUI() {
        // Rebuilds only when nothing is inflated yet or the role no longer matches the attached
        // layout. For example, a student container with a user who is now a teacher makes it
        // inflate the teacher layout and remove the student one.
        if (currentContainer == null || (LoginUtil.isTeacher(centerView.getContext()) && currentContainer != teacherContainer) || (!LoginUtil.isTeacher(centerView.getContext()) && currentContainer != studentContainer)) {
            if (LoginUtil.isTeacher(centerView.getContext())) {
                // Inflated with a null root, so the layout params are set by hand below before the
                // view is added.
                currentContainer = teacherContainer = (LinearLayout) centerView.inflate(centerView.getContext(), R.layout.kh_center_my_center_teacher, null);
                if (studentContainer != null) {
                    centerView.removeView(studentContainer);
                    studentContainer = null;
                }
            } else {
                currentContainer = studentContainer = (LinearLayout) centerView.inflate(centerView.getContext(), R.layout.kh_center_my_center_student, null);
                if (teacherContainer != null) {
                    centerView.removeView(teacherContainer);
                    teacherContainer = null;
                }
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            currentContainer.setLayoutParams(params);
            centerView.addView(currentContainer);

            // Binding against centerView rather than the container, and doing it again after every
            // swap, points the fields and click handlers at the views of the layout just added.
            ButterKnife.bind(this, centerView);
        }
    }

    @OnClick(R.id.center_my_role)
    void myRoleOnClick() {
        // The redirect path is URL-encoded so its slashes survive inside the role page's query
        // string; if encoding throws, the catch only logs and redirectUrl stays null.
        String redirectUrl = null;
        try {
            redirectUrl = "/role.htm?redirectUrl=" + URLEncoder.encode("/student/index.htm", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The nav bean is looked up by the bare path, while the page URL carries the query.
        NavBean nav = NavUtil.getNavBean("/role.htm");
        PageUtil.startActivity(centerView.getContext(), nav, NetstudyUtil.getPage(redirectUrl), null);
    }

    @OnClick(R.id.center_my_course)
    void myCourseOnClick() {
        String name = "/student/course.htm";
        NavBean nav = NavUtil.getNavBean(name);
        PageUtil.startActivity(centerView.getContext(), nav, NetstudyUtil.getPage(name), null);
    }

    @OnClick(R.id.center_my_vod)
    @Optional
    void myVodOnClick() {
        String name = "/student/vod.htm";
        NavBean nav = NavUtil.getNavBean(name);
        PageUtil.startActivity(centerView.getContext(), nav, NetstudyUtil.getPage(name), null);
    }

    @OnClick(R.id.center_my_order)
    @Optional
    void myOrderOnClick() {
        String name = "/student/order.htm";
        NavBean nav = NavUtil.getNavBean(name);
        PageUtil.startActivity(centerView.getContext(), nav, NetstudyUtil.getPage(name), null);
    }

    @OnClick(R.id.center_my_coupon)
    @Optional
    void myCouponOnClick() {
        String name = "/student/coupon.htm";
        NavBean nav = NavUtil.getNavBean(name);
        PageUtil.startActivity(centerView.getContext(), nav, NetstudyUtil.getPage(name), null);
    }

    @OnClick(R.id.center_my_setting)
    void mySettingOnClick() {
        String name = "/setting.htm";
        NavBean nav = NavUtil.getNavBean(name);
        PageUtil.startActivity(centerView.getContext(), nav, NetstudyUtil.getPage(name), null);
    }

    @OnClick(R.id.center_my_class)
    @Optional
    void myClassOnClick() {
        String name = "/teacher/teaClassListen.htm";
        NavBean nav = NavUtil.getNavBean(name);
        PageUtil.startActivity(centerView.getContext(), nav, NetstudyUtil.getPage(name), null);
    }

    @OnClick(R.id.center_login)
    void loginOnClick() {
        // Same pattern as the role click: the query goes only into the page URL, not into the nav
        // lookup.
        String name = "/toLogin.htm?src=logout";
        NavBean nav = NavUtil.getNavBean("/toLogin.htm");
        PageUtil.startActivity(centerView.getContext(), nav, NetstudyUtil.getPage(name), null);
    }

    private void getDataFromServer() {
        // A call made while loading returns at once; refreshPage has already started the spinner,
        // and the running request's finally block stops it.
        if (!isLoading) {
            isLoading = true;
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the worker thread scheduled by ThreadUtils, so the network call
                        // stays off the UI thread.
                        final JSONObject json = NetstudyHttpUtil.getJson(NetstudyUtil.getPage("/student/index.htm"), centerView.getContext());
                        if (json != null) {
                            // Login state is updated before analyData runs, so its role checks and
                            // initUI's layout choice see the new data; a changed role therefore
                            // swaps the layout.
                            LoginUtil.init(json);
                            // View changes are posted to the UI thread.
                            centerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    analyData(json, true);
                                    // A successful load removes any special view still on screen.
                                    centerView.removeSpecicalView();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception shows the error toast; a null response shows neither the
                        // toast nor new data and only stops the spinner.
                        centerView.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.error(centerView.getContext(), "网络请求失败！");
                            }
                        });
                    } finally {
                        // Runs on success, on a null response and on failure alike, so the flag is
                        // always reset and the spinner always stopped.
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

    private void analyData(JSONObject data, boolean isFromeServer) {
        // initUI runs first, so the bound fields belong to the layout that matches the current
        // role.
        initUI();

        // 角色处理
        if (!LoginUtil.isLogin(centerView.getContext())) {
            roleNameView.setText("");
        } else if (LoginUtil.isTeacher(centerView.getContext())) {
            roleNameView.setText("老师");
        } else {
            roleNameView.setText("学生");
        }
        // The role row is clickable, with its arrow shown, only for users who hold both roles.
        if (LoginUtil.isTeacherAndStudent(centerView.getContext())) {
            roleArrowView.setVisibility(View.VISIBLE);
            roleView.setEnabled(true);
        } else {
            roleArrowView.setVisibility(View.INVISIBLE);
            roleView.setEnabled(false);
        }

        // A null object becomes an empty one so the opt calls return defaults: user is then null,
        // the guest branch runs with an empty agency, and every count reads 0.
        if (data == null) {
            data = new JSONObject();
        }

        JSONObject user = data.optJSONObject("user");
        JSONObject student = data.optJSONObject("student");
        JSONObject teacher = data.optJSONObject("teacher");

        // 个人信息
        if (user != null) {
            ImageCacheUtil.lazyLoad(headImgView, user.optString("avatarFile"), R.drawable.kh_default_stu_head_logo, false);
            userNameView.setText(user.optString("realName"));

            String school = "";
            String section = "";
            String className = "";
            if (LoginUtil.isTeacher(centerView.getContext())) {
                if (teacher != null) {
                    school = teacher.optString("schoolName");
                }
                if (!TextUtils.isEmpty(school)) {
                    userInfoView.setVisibility(View.VISIBLE);
                    userInfoView.setText(school);
                } else {
                    userInfoView.setVisibility(View.GONE);
                }
            } else {
                if (student != null) {
                    school = student.optString("schoolName");
                    section = student.optString("section");
                    className = student.optString("className");
                }
                // Student info needs isK12 to be true and at least one nonempty field. School S,
                // section G1 and class C2 give the text "S G1C2", with no space between section
                // and class.
                if (data.optBoolean("isK12") && (!TextUtils.isEmpty(school) || !TextUtils.isEmpty(section) || !TextUtils.isEmpty(className))) {
                    userInfoView.setVisibility(View.VISIBLE);
                    userInfoView.setText(school + " " + section + className);
                } else {
                    userInfoView.setVisibility(View.GONE);
                }
            }

            // For a logged-in user the login button is hidden and the class entry is shown, if the
            // layout has one.
            loginBtnView.setVisibility(View.GONE);
            if (myClassView != null) {
                myClassView.setVisibility(View.VISIBLE);
            }
        } else {
            headImgView.setImageResource(R.drawable.kh_default_stu_head_logo);
            userNameView.setText("Hi,欢迎来到" + data.optString("agency"));
            userInfoView.setVisibility(View.GONE);
            loginBtnView.setVisibility(View.VISIBLE);
            if (myClassView != null) {
                myClassView.setVisibility(View.GONE);
            }
        }

        // 课程数处理
        int courseNum = data.optInt("waitCourseNum");
        // Counts are shown only from server data and only when positive; optInt gives 0 for a
        // missing key, so that badge stays hidden. INVISIBLE rather than GONE keeps the badge's
        // space in the layout.
        if (courseNum > 0 && isFromeServer) {
            myCourseNumView.setVisibility(View.VISIBLE);
            myCourseNumView.setText(courseNum + "");
        } else {
            myCourseNumView.setVisibility(View.INVISIBLE);
        }

        // 录播课数处理
        if (myVodNumView != null) {
            int vodNum = data.optInt("vodNum");
            if (vodNum > 0 && isFromeServer) {
                myVodNumView.setVisibility(View.VISIBLE);
                myVodNumView.setText(vodNum + "");
            } else {
                myVodNumView.setVisibility(View.INVISIBLE);
            }
        }

        // 订单数处理
        if (myOrderNumView != null) {
            int orderNum = data.optInt("unfinishedNum");
            if (orderNum > 0 && isFromeServer) {
                myOrderNumView.setVisibility(View.VISIBLE);
                myOrderNumView.setText("未支付订单(" + orderNum + ")");
            } else {
                myOrderNumView.setVisibility(View.INVISIBLE);
            }
        }

        // 优惠券处理
        if (myCouponNumView != null) {
            int myCouponNum = data.optInt("couponNum");
            if (myCouponNum > 0 && isFromeServer) {
                myCouponNumView.setVisibility(View.VISIBLE);
                myCouponNumView.setText(myCouponNum + "");
            } else {
                myCouponNumView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Restarts the spinner and the fetch without calling initUI; analyData calls initUI when the
     * answer arrives.
     */
    public void refreshPage() {
        centerView.startLoading();
        getDataFromServer();
    }
}
