/*
 * Binds the personal-center controller's views and click handlers in one constructor pass, then
 * undoes all of it in unbind. Required views throw during construction when missing. The class,
 * class-exercise, video, order and coupon entries are looked up with findViewById and may be null.
 * Each view that gets a listener is also kept in its own field here, so unbind can detach exactly
 * those listeners and skip the ones that were never set.
 */
package net.quatenex.netstudy.pad.business.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.component.view.CircleImageView;
import net.quatenex.netstudy.pad.R;

/**
 * Binds the personal-center page (student or teacher layout) under the center view. Views that only
 * one of the two layouts has are looked up optionally and get no listener when absent.
 */
public class MyCenterContentController_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind; its null value is what makes a second unbind throw.
   */
  private MyCenterContentController target;
  /**
   * Views holding a listener: the first seven are always set, and the last five only when the
   * layout has that view.
   */
  private View centerLoginClickView;
  private View centerMyRoleClickView;
  private View applicationStatusClickView;
  private View centerMyCourseClickView;
  private View centerRecommendClickView;
  private View centerMySettingClickView;
  private View centerMyExerClickView;
  private View centerMyClassClickView;
  private View centerMyClassExerClickView;
  private View centerMyVodClickView;
  private View centerMyOrderClickView;
  private View centerMyCouponClickView;

  @UiThread
  public MyCenterContentController_ViewBinding(final MyCenterContentController target, View source) {
    this.target = target;

    View view;
    // Required lookups throw with the quoted field description if the id is missing or the view is
    // of another type.
    target.headImgView = Utils.findRequiredViewAsType(source, R.id.center_img_head, "field 'headImgView'", CircleImageView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.center_user_name, "field 'userNameView'", TextView.class);
    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.center_user_info, "field 'userInfoView'", TextView.class);
    target.roleNameView = Utils.findRequiredViewAsType(source, R.id.center_my_role_name, "field 'roleNameView'", TextView.class);
    target.roleArrowView = Utils.findRequiredViewAsType(source, R.id.center_my_role_arrow, "field 'roleArrowView'", ImageView.class);
    target.myCourseNumView = Utils.findRequiredViewAsType(source, R.id.center_my_course_num, "field 'myCourseNumView'", TextView.class);
    target.myExerNumView = Utils.findRequiredViewAsType(source, R.id.center_my_exer_num, "field 'myExerNumView'", TextView.class);
    // Optional lookups give null instead of throwing, so the controller must check these three
    // fields before use.
    target.myVodNumView = Utils.findOptionalViewAsType(source, R.id.center_my_vod_num, "field 'myVodNumView'", TextView.class);
    target.myOrderNumView = Utils.findOptionalViewAsType(source, R.id.center_my_order_num, "field 'myOrderNumView'", TextView.class);
    target.myCouponNumView = Utils.findOptionalViewAsType(source, R.id.center_my_coupon_num, "field 'myCouponNumView'", TextView.class);
    // The description names both the field and the method, so a failure message points at both
    // bindings.
    view = Utils.findRequiredView(source, R.id.center_login, "field 'loginBtnView' and method 'loginOnClick'");
    target.loginBtnView = Utils.castView(view, R.id.center_login, "field 'loginBtnView'", BorderTextView.class);
    centerLoginClickView = view;
    // ButterKnife's debouncing listener drops a click that comes before its posted re-enable runs.
    // That guard is shared by all such listeners, so two quick taps on different entries fire only
    // the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.center_my_role, "field 'roleView' and method 'myRoleOnClick'");
    // Stored as a plain View with no cast, unlike the login button.
    target.roleView = view;
    centerMyRoleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myRoleOnClick(p0);
      }
    });
    // applicationStatus is cast to BorderRelativeLayout, and a different view type under this id
    // throws here.
    view = Utils.findRequiredView(source, R.id.application_status, "field 'applicationStatus' and method 'onApplicationStatusViewClicked'");
    target.applicationStatus = Utils.castView(view, R.id.application_status, "field 'applicationStatus'", BorderRelativeLayout.class);
    applicationStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so the tapped view is not passed on.
        target.onApplicationStatusViewClicked();
      }
    });
    // Method-only binding: the view gets a listener but no controller field, and is reachable only
    // through centerMyCourseClickView.
    view = Utils.findRequiredView(source, R.id.center_my_course, "method 'myCourseOnClick'");
    centerMyCourseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myCourseOnClick(p0);
      }
    });
    // The recommend and setting entries are, like my-course, listener-only with no field.
    view = Utils.findRequiredView(source, R.id.center_recommend, "method 'myRecommendOnClick'");
    centerRecommendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myRecommendOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.center_my_setting, "method 'mySettingOnClick'");
    centerMySettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mySettingOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.center_my_exer, "method 'myExerOnClick'");
    centerMyExerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myExerOnClick(p0);
      }
    });
    // findViewById returns null when the layout lacks this id. The field is assigned either way,
    // so it is null in that case.
    view = source.findViewById(R.id.center_my_class);
    target.myClassView = view;
    if (view != null) {
      centerMyClassClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.myClassOnClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.center_my_class_exer);
    target.myClassExerView = view;
    // The listener and the stored click view are set only when the view exists, which keeps
    // unbind's null check in step.
    if (view != null) {
      centerMyClassExerClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.myClassExerOnClick(p0);
        }
      });
    }
    // These three entries have no controller field; only their count views above are bound.
    view = source.findViewById(R.id.center_my_vod);
    if (view != null) {
      centerMyVodClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.myVodOnClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.center_my_order);
    if (view != null) {
      centerMyOrderClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.myOrderOnClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.center_my_coupon);
    if (view != null) {
      centerMyCouponClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.myCouponOnClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCenterContentController target = this.target;
    // A second unbind finds target null and throws rather than touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared on the target captured above, since this.target is already null at this
    // point.
    target.headImgView = null;
    target.userNameView = null;
    target.userInfoView = null;
    target.roleNameView = null;
    target.roleArrowView = null;
    target.myCourseNumView = null;
    target.myExerNumView = null;
    target.myVodNumView = null;
    target.myOrderNumView = null;
    target.myCouponNumView = null;
    target.loginBtnView = null;
    target.roleView = null;
    target.applicationStatus = null;
    target.myClassView = null;
    target.myClassExerView = null;

    // These seven were set unconditionally in the constructor, so no null check is needed.
    centerLoginClickView.setOnClickListener(null);
    centerLoginClickView = null;
    centerMyRoleClickView.setOnClickListener(null);
    centerMyRoleClickView = null;
    applicationStatusClickView.setOnClickListener(null);
    applicationStatusClickView = null;
    centerMyCourseClickView.setOnClickListener(null);
    centerMyCourseClickView = null;
    centerRecommendClickView.setOnClickListener(null);
    centerRecommendClickView = null;
    centerMySettingClickView.setOnClickListener(null);
    centerMySettingClickView = null;
    centerMyExerClickView.setOnClickListener(null);
    centerMyExerClickView = null;
    // Optional views are guarded, since their stored reference is null whenever the layout lacked
    // them.
    if (centerMyClassClickView != null) {
      centerMyClassClickView.setOnClickListener(null);
      centerMyClassClickView = null;
    }
    if (centerMyClassExerClickView != null) {
      centerMyClassExerClickView.setOnClickListener(null);
      centerMyClassExerClickView = null;
    }
    if (centerMyVodClickView != null) {
      centerMyVodClickView.setOnClickListener(null);
      centerMyVodClickView = null;
    }
    if (centerMyOrderClickView != null) {
      centerMyOrderClickView.setOnClickListener(null);
      centerMyOrderClickView = null;
    }
    if (centerMyCouponClickView != null) {
      centerMyCouponClickView.setOnClickListener(null);
      centerMyCouponClickView = null;
    }
  }
}
