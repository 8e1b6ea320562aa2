/*
 * Connects MyCenterContentView to the views under a source root. The constructor looks up each id,
 * assigns the target's fields and attaches debounced click listeners that call the target's
 * handler methods; unbind undoes both. Required ids fail at lookup when absent, while optional ids
 * are looked up with findOptionalViewAsType or findViewById and may come back null. The views that
 * receive listeners are kept in fields so that unbind can detach exactly those.
 */
package net.quatenex.netstudy.view.center;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.component.view.BorderTextView;
import net.quatenex.netstudy.common.component.view.CircleImageView;

public class MyCenterContentView_ViewBinding implements Unbinder {
  private MyCenterContentView target;

  /**
   * Held only so that unbind can remove this view's click listener; the other view fields below
   * serve the same purpose.
   */
  private View view2131493229;

  private View view2131493230;

  private View view2131493242;

  private View view2131493233;

  private View view2131493235;

  private View view2131493237;

  private View view2131493239;

  private View view2131493241;

  /**
   * Must run on the UI thread; source is the root searched for every id.
   */
  @UiThread
  public MyCenterContentView_ViewBinding(final MyCenterContentView target, View source) {
    this.target = target;

    View view;
    target.headImgView = Utils.findRequiredViewAsType(source, R.id.center_img_head, "field 'headImgView'", CircleImageView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.center_user_name, "field 'userNameView'", TextView.class);
    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.center_user_info, "field 'userInfoView'", TextView.class);
    // The login view is both a field and a click target, so it is found once and then cast to
    // BorderTextView.
    view = Utils.findRequiredView(source, R.id.center_login, "field 'loginBtnView' and method 'loginOnClick'");
    target.loginBtnView = Utils.castView(view, R.id.center_login, "field 'loginBtnView'", BorderTextView.class);
    view2131493229 = view;
    // The debouncing listener drops clicks that arrive before it re-enables, so rapid repeated
    // taps reach loginOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.center_my_role, "field 'roleView' and method 'myRoleOnClick'");
    target.roleView = view;
    view2131493230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myRoleOnClick();
      }
    });
    target.roleNameView = Utils.findRequiredViewAsType(source, R.id.center_my_role_name, "field 'roleNameView'", TextView.class);
    target.roleArrowView = Utils.findRequiredViewAsType(source, R.id.center_my_role_arrow, "field 'roleArrowView'", ImageView.class);
    target.myCourseNumView = Utils.findRequiredViewAsType(source, R.id.center_my_course_num, "field 'myCourseNumView'", TextView.class);
    // These three may be null when the inflated layout lacks them.
    target.myVodNumView = Utils.findOptionalViewAsType(source, R.id.center_my_vod_num, "field 'myVodNumView'", TextView.class);
    target.myOrderNumView = Utils.findOptionalViewAsType(source, R.id.center_my_order_num, "field 'myOrderNumView'", TextView.class);
    target.myCouponNumView = Utils.findOptionalViewAsType(source, R.id.center_my_coupon_num, "field 'myCouponNumView'", TextView.class);
    // Optional view: the listener is attached, and its holder field set, only when findViewById
    // finds it; otherwise the target's field is null.
    view = source.findViewById(R.id.center_my_class);
    target.myClassView = view;
    if (view != null) {
      view2131493242 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.myClassOnClick();
        }
      });
    }
    // The course row is only a click target and has no field on the target.
    view = Utils.findRequiredView(source, R.id.center_my_course, "method 'myCourseOnClick'");
    view2131493233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myCourseOnClick();
      }
    });
    // The vod, order and coupon rows follow the same optional pattern as the class row.
    view = source.findViewById(R.id.center_my_vod);
    if (view != null) {
      view2131493235 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.myVodOnClick();
        }
      });
    }
    view = source.findViewById(R.id.center_my_order);
    if (view != null) {
      view2131493237 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.myOrderOnClick();
        }
      });
    }
    view = source.findViewById(R.id.center_my_coupon);
    if (view != null) {
      view2131493239 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.myCouponOnClick();
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.center_my_setting, "method 'mySettingOnClick'");
    view2131493241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mySettingOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCenterContentView target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the target's references to the views.
    target.headImgView = null;
    target.userNameView = null;
    target.userInfoView = null;
    target.loginBtnView = null;
    target.roleView = null;
    target.roleNameView = null;
    target.roleArrowView = null;
    target.myCourseNumView = null;
    target.myVodNumView = null;
    target.myOrderNumView = null;
    target.myCouponNumView = null;
    target.myClassView = null;

    // Listeners on required views are cleared unconditionally; those on optional views are cleared
    // only if the views were found.
    view2131493229.setOnClickListener(null);
    view2131493229 = null;
    view2131493230.setOnClickListener(null);
    view2131493230 = null;
    if (view2131493242 != null) {
      view2131493242.setOnClickListener(null);
      view2131493242 = null;
    }
    view2131493233.setOnClickListener(null);
    view2131493233 = null;
    if (view2131493235 != null) {
      view2131493235.setOnClickListener(null);
      view2131493235 = null;
    }
    if (view2131493237 != null) {
      view2131493237.setOnClickListener(null);
      view2131493237 = null;
    }
    if (view2131493239 != null) {
      view2131493239.setOnClickListener(null);
      view2131493239 = null;
    }
    view2131493241.setOnClickListener(null);
    view2131493241 = null;
  }
}
