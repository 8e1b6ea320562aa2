/*
 * Connects a MyCenterContentController's view fields and click handlers to the views under a root
 * view, and lets that link be torn down again. The constructor looks up each view by id in source
 * and stores it on the controller. Where the controller has a handler, it installs a
 * DebouncingOnClickListener that forwards the click to that method. Views found through the
 * required lookups must be present; the others may be absent and are then left null and unwired.
 * The private View fields remember every view that got a listener so unbind can detach it, and
 * unbind is meant to run once, after construction.
 */
package net.quatenex.netstudy.phone.business.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.component.view.CircleImageView;
import net.quatenex.netstudy.phone.R;

public class MyCenterContentController_ViewBinding implements Unbinder {
  /**
   * Controller that receives the bindings; unbind clears it, so null means the bindings are
   * already gone.
   */
  private MyCenterContentController target;

  /**
   * Kept only so unbind can remove the listener. Several of these views, such as the course,
   * recommend, setting and exercise entries, have no matching field on the controller.
   */
  private View loginView;

  private View roleView;

  private View myClassView;

  private View myClassExerView;

  private View myErrorView;

  private View updateUserInfoView;

  private View myCourseView;

  private View myVodView;

  private View myOrderView;

  private View myCouponView;

  private View recommendView;

  private View mySettingView;

  private View myExerView;

  /**
   * Must run on the UI thread because it touches views and sets listeners, and source must already
   * contain the inflated layout.
   */
  @UiThread
  public MyCenterContentController_ViewBinding(final MyCenterContentController target, View source) {
    this.target = target;

    // Required lookup: if the id is missing from source or the view has the wrong type, Utils
    // throws, and the quoted text names the field in that error.
    target.headImgView = Utils.findRequiredViewAsType(source, R.id.center_img_head, "field 'headImgView'", CircleImageView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.center_user_name, "field 'userNameView'", TextView.class);
    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.center_user_info, "field 'userInfoView'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, so the description names both.
    // castView then checks that the same view is a BorderTextView.
    view = Utils.findRequiredView(source, R.id.center_login, "field 'loginBtnView' and method 'loginOnClick'");
    target.loginBtnView = Utils.castView(view, R.id.center_login, "field 'loginBtnView'", BorderTextView.class);
    loginView = view;
    // Debouncing drops a second click that arrives before the first has been handled, so a quick
    // double tap calls loginOnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loginOnClick();
      }
    });
    // Optional lookup: a layout without this id leaves needPerfectView null, so the controller has
    // to check it before use.
    target.needPerfectView = Utils.findOptionalViewAsType(source, R.id.center_need_perfect, "field 'needPerfectView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.center_my_role, "field 'roleView' and method 'myRoleOnClick'");
    target.roleView = view;
    roleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.myRoleOnClick();
      }
    });
    target.roleNameView = Utils.findRequiredViewAsType(source, R.id.center_my_role_name, "field 'roleNameView'", TextView.class);
    target.roleArrowView = Utils.findRequiredViewAsType(source, R.id.center_my_role_arrow, "field 'roleArrowView'", ImageView.class);
    target.myCourseNumView = Utils.findRequiredViewAsType(source, R.id.center_my_course_num, "field 'myCourseNumView'", TextView.class);
    target.myVodNumView = Utils.findOptionalViewAsType(source, R.id.center_my_vod_num, "field 'myVodNumView'", TextView.class);
    target.myOrderNumView = Utils.findOptionalViewAsType(source, R.id.center_my_order_num, "field 'myOrderNumView'", TextView.class);
    target.myCouponNumView = Utils.findOptionalViewAsType(source, R.id.center_my_coupon_num, "field 'myCouponNumView'", TextView.class);
    // Plain findViewById, so target.myClassView is assigned even when it is null. The listener and
    // the private field are set only when the view exists, which is why unbind checks these for
    // null.
    view = source.findViewById(R.id.center_my_class);
    target.myClassView = view;
    if (view != null) {
      myClassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.myClassOnClick();
        }
      });
    }
    view = source.findViewById(R.id.center_my_class_exer);
    target.myClassExerView = view;
    if (view != null) {
      myClassExerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.myClassExerOnClick();
        }
      });
    }
    target.myExerNumView = Utils.findRequiredViewAsType(source, R.id.center_my_exer_num, "field 'myExerNumView'", TextView.class);
    view = source.findViewById(R.id.center_my_error);
    target.myErrorView = view;
    if (view != null) {
      myErrorView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.myErrorOnClick();
        }
      });
    }
    target.mySettingInfoView = Utils.findOptionalViewAsType(source, R.id.center_my_setting_info, "field 'mySettingInfoView'", TextView.class);
    // This view has no field on the controller; only its click handler is bound, and only if the
    // layout contains it.
    view = source.findViewById(R.id.center_update_user_info);
    if (view != null) {
      updateUserInfoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.updateUserInfoOnClick();
        }
      });
    }
    // Required even though no controller field receives it; the description names only the handler
    // method for the error message.
    view = Utils.findRequiredView(source, R.id.center_my_course, "method 'myCourseOnClick'");
    myCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.myCourseOnClick();
      }
    });
    view = source.findViewById(R.id.center_my_vod);
    if (view != null) {
      myVodView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.myVodOnClick();
        }
      });
    }
    view = source.findViewById(R.id.center_my_order);
    if (view != null) {
      myOrderView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.myOrderOnClick();
        }
      });
    }
    view = source.findViewById(R.id.center_my_coupon);
    if (view != null) {
      myCouponView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.myCouponOnClick();
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.center_recommend, "method 'myRecommendOnClick'");
    recommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.myRecommendOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.center_my_setting, "method 'mySettingOnClick'");
    mySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.mySettingOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.center_my_exer, "method 'myExerOnClick'");
    myExerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.myExerOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCenterContentController target = this.target;
    // A second call finds target null and throws, instead of touching views that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so any later call is caught by the check above.
    this.target = null;

    // Dropping these references stops the controller from holding on to the view hierarchy after
    // it is unbound.
    target.headImgView = null;
    target.userNameView = null;
    target.userInfoView = null;
    target.loginBtnView = null;
    target.needPerfectView = null;
    target.roleView = null;
    target.roleNameView = null;
    target.roleArrowView = null;
    target.myCourseNumView = null;
    target.myVodNumView = null;
    target.myOrderNumView = null;
    target.myCouponNumView = null;
    target.myClassView = null;
    target.myClassExerView = null;
    target.myExerNumView = null;
    target.myErrorView = null;
    target.mySettingInfoView = null;

    // Views from required lookups were always wired, so they are detached without a null check.
    // The optional ones below are checked because the constructor may have skipped them.
    loginView.setOnClickListener(null);
    loginView = null;
    roleView.setOnClickListener(null);
    roleView = null;
    if (myClassView != null) {
      myClassView.setOnClickListener(null);
      myClassView = null;
    }
    if (myClassExerView != null) {
      myClassExerView.setOnClickListener(null);
      myClassExerView = null;
    }
    if (myErrorView != null) {
      myErrorView.setOnClickListener(null);
      myErrorView = null;
    }
    if (updateUserInfoView != null) {
      updateUserInfoView.setOnClickListener(null);
      updateUserInfoView = null;
    }
    myCourseView.setOnClickListener(null);
    myCourseView = null;
    if (myVodView != null) {
      myVodView.setOnClickListener(null);
      myVodView = null;
    }
    if (myOrderView != null) {
      myOrderView.setOnClickListener(null);
      myOrderView = null;
    }
    if (myCouponView != null) {
      myCouponView.setOnClickListener(null);
      myCouponView = null;
    }
    recommendView.setOnClickListener(null);
    recommendView = null;
    mySettingView.setOnClickListener(null);
    mySettingView = null;
    myExerView.setOnClickListener(null);
    myExerView = null;
  }
}
