/*
 * Binds the views of TheMyCenterFragment's layout to the fragment's fields and routes clicks on 18
 * of them to the fragment's handler methods. The constructor is annotated @UiThread and takes the
 * inflated root as source. It finds each view by resource id, casts it to the field's type and
 * assigns it straight into the target's fields, so those fields must be visible from this package.
 * For each clickable view it also keeps the view in a private field, so that unbind, called once,
 * can remove the listener and drop all 31 references.
 */
package net.quatenex.netstudy.phone.business.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;

import net.quatenex.netstudy.common.component.view.BorderRelativeLayout;
import net.quatenex.netstudy.common.component.view.CircleImageView;
import net.quatenex.netstudy.phone.R;

public class TheMyCenterFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared and makes a second unbind
   * throw.
   */
  private TheMyCenterFragment target;

  /**
   * Each clickable view is kept here as well as in the target's field, because unbind nulls the
   * target's fields first and still needs these references to remove the listeners.
   */
  private View imgNewsClickView;
  private View centerUserNameClickView;
  private View imgHeadChangeClickView;
  private View imgChangeIdentityClickView;
  private View centerUpdateUserInfoClickView;
  private View tvCenterMyCourseClickView;
  private View tvCenterTeacherCourseClickView;
  private View tvCenterMyVodClickView;
  private View tvCenterMyExerClickView;
  private View tvCenterMyErrorClickView;
  private View tvCenterTeahcerClassConditionsClickView;
  private View tvCenterTeahcerExerConditionsClickView;
  private View centerMyOrderClickView;
  private View centerMyKbClickView;
  private View centerMyCouponClickView;
  private View centerRecommendClickView;
  private View centerMySettingClickView;
  private View applicationStatusClickView;

  /**
   * Every required id must exist in source and have the declared type, otherwise a Utils lookup
   * throws and the fragment is left partly bound; adding a field means adding its lookup here and
   * its reset in unbind.
   */
  @UiThread
  public TheMyCenterFragment_ViewBinding(final TheMyCenterFragment target, View source) {
    this.target = target;

    // One local is reused for every clickable view: it holds the raw View for the listener while
    // the cast result goes to the target field.
    View view;
    // The description string names both the field and the handler, so the exception for a missing
    // id says which binding failed.
    view = Utils.findRequiredView(source, R.id.img_news, "field 'imgNews' and method 'onImgNewsClicked'");
    // castView checks the found view against ImageView and throws if the layout puts a different
    // widget under this id.
    target.imgNews = Utils.castView(view, R.id.img_news, "field 'imgNews'", ImageView.class);
    imgNewsClickView = view;
    // The anonymous listener captures the final target parameter, which is why unbind must remove
    // it: otherwise the view keeps the fragment reachable. DebouncingOnClickListener drops clicks
    // on any debounced view until a runnable it posts to the main thread re-enables it, so a fast
    // double tap calls onImgNewsClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgNewsClicked();
      }
    });
    // Display-only views are found and cast in one call and get no listener, so they need no
    // private field here.
    target.tvNewsRedTip = Utils.findRequiredViewAsType(source, R.id.tv_news_red_tip, "field 'tvNewsRedTip'", TextView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", RelativeLayout.class);
    // CircleImageView and BorderRelativeLayout are the project's own view classes; the layout must
    // use these types, or subclasses of them, under these ids.
    target.centerImgHead = Utils.findRequiredViewAsType(source, R.id.center_img_head, "field 'centerImgHead'", CircleImageView.class);
    // Bound the same way as imgNews: the lookup, the cast, the kept reference and the debounced
    // listener are repeated for each clickable view below, each with its own handler on the
    // target.
    view = Utils.findRequiredView(source, R.id.center_user_name, "field 'centerUserName' and method 'onCenterUserNameClicked'");
    target.centerUserName = Utils.castView(view, R.id.center_user_name, "field 'centerUserName'", TextView.class);
    centerUserNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterUserNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_head_change, "field 'imgHeadChange' and method 'onImgHeadChangeClicked'");
    target.imgHeadChange = Utils.castView(view, R.id.img_head_change, "field 'imgHeadChange'", ImageView.class);
    imgHeadChangeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgHeadChangeClicked();
      }
    });
    target.centerUserInfo = Utils.findRequiredViewAsType(source, R.id.center_user_info, "field 'centerUserInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_change_identity, "field 'imgChangeIdentity' and method 'onImgChangeIdentityClicked'");
    target.imgChangeIdentity = Utils.castView(view, R.id.img_change_identity, "field 'imgChangeIdentity'", ImageView.class);
    imgChangeIdentityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgChangeIdentityClicked();
      }
    });
    // The handler name is used exactly as onupdateUserViewClicked, lowercase u included, and the
    // target method must match this spelling.
    view = Utils.findRequiredView(source, R.id.center_update_user_info, "field 'centerUpdateUserInfo' and method 'onupdateUserViewClicked'");
    // This one is a ConstraintLayout container rather than a single widget, so the listener sits
    // on the layout itself.
    target.centerUpdateUserInfo = Utils.castView(view, R.id.center_update_user_info, "field 'centerUpdateUserInfo'", ConstraintLayout.class);
    centerUpdateUserInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onupdateUserViewClicked();
      }
    });
    target.tvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type_title, "field 'tvTypeTitle'", TextView.class);
    // The course, video, exercise and error entries and the two teacher condition entries are
    // TextViews that take clicks directly, each calling its own handler on the target.
    view = Utils.findRequiredView(source, R.id.tv_center_my_course, "field 'tvCenterMyCourse' and method 'onTvCenterMyCourseClicked'");
    target.tvCenterMyCourse = Utils.castView(view, R.id.tv_center_my_course, "field 'tvCenterMyCourse'", TextView.class);
    tvCenterMyCourseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCenterMyCourseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_center_teacher_course, "field 'tvCenterTeacherCourse' and method 'onTvCenterTeacherCourseClicked'");
    target.tvCenterTeacherCourse = Utils.castView(view, R.id.tv_center_teacher_course, "field 'tvCenterTeacherCourse'", TextView.class);
    tvCenterTeacherCourseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCenterTeacherCourseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_center_my_vod, "field 'tvCenterMyVod' and method 'onTvCenterMyVodClicked'");
    target.tvCenterMyVod = Utils.castView(view, R.id.tv_center_my_vod, "field 'tvCenterMyVod'", TextView.class);
    tvCenterMyVodClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCenterMyVodClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_center_my_exer, "field 'tvCenterMyExer' and method 'onTvCenterMyExerClicked'");
    target.tvCenterMyExer = Utils.castView(view, R.id.tv_center_my_exer, "field 'tvCenterMyExer'", TextView.class);
    tvCenterMyExerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCenterMyExerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_center_my_error, "field 'tvCenterMyError' and method 'onTvCenterMyErrorClicked'");
    target.tvCenterMyError = Utils.castView(view, R.id.tv_center_my_error, "field 'tvCenterMyError'", TextView.class);
    tvCenterMyErrorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCenterMyErrorClicked();
      }
    });
    // The teahcer spelling is shared by the resource id, the field and the handler name, and all
    // three must stay in step.
    view = Utils.findRequiredView(source, R.id.tv_center_teahcer_class_conditions, "field 'tvCenterTeahcerClassConditions' and method 'onTvCenterTeahcerClassConditionsClicked'");
    target.tvCenterTeahcerClassConditions = Utils.castView(view, R.id.tv_center_teahcer_class_conditions, "field 'tvCenterTeahcerClassConditions'", TextView.class);
    tvCenterTeahcerClassConditionsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCenterTeahcerClassConditionsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_center_teahcer_exer_conditions, "field 'tvCenterTeahcerExerConditions' and method 'onTvCenterTeahcerExerConditionsClicked'");
    target.tvCenterTeahcerExerConditions = Utils.castView(view, R.id.tv_center_teahcer_exer_conditions, "field 'tvCenterTeahcerExerConditions'", TextView.class);
    tvCenterTeahcerExerConditionsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCenterTeahcerExerConditionsClicked();
      }
    });
    // The Banner comes from the com.youth.banner library; it is bound as a plain field and gets no
    // click listener here.
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", Banner.class);
    // Count text views such as this one are bound without a listener; only the row bound right
    // after each one takes clicks.
    target.tvCenterMyOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_center_my_order_num, "field 'tvCenterMyOrderNum'", TextView.class);
    // Rows from here on are BorderRelativeLayout containers; the cast must name that class, so
    // changing the row type in the layout also means changing the field type and this cast.
    view = Utils.findRequiredView(source, R.id.center_my_order, "field 'centerMyOrder' and method 'onCenterMyOrderClicked'");
    target.centerMyOrder = Utils.castView(view, R.id.center_my_order, "field 'centerMyOrder'", BorderRelativeLayout.class);
    centerMyOrderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterMyOrderClicked();
      }
    });
    target.tvCenterMyCenterKb = Utils.findRequiredViewAsType(source, R.id.tv_center_my_center_kb, "field 'tvCenterMyCenterKb'", TextView.class);
    view = Utils.findRequiredView(source, R.id.center_my_kb, "field 'centerMyKb' and method 'onCenterMyKbClicked'");
    target.centerMyKb = Utils.castView(view, R.id.center_my_kb, "field 'centerMyKb'", BorderRelativeLayout.class);
    centerMyKbClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterMyKbClicked();
      }
    });
    target.tvCenterMyCouponNum = Utils.findRequiredViewAsType(source, R.id.tv_center_my_coupon_num, "field 'tvCenterMyCouponNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.center_my_coupon, "field 'centerMyCoupon' and method 'onCenterMyCouponClicked'");
    target.centerMyCoupon = Utils.castView(view, R.id.center_my_coupon, "field 'centerMyCoupon'", BorderRelativeLayout.class);
    centerMyCouponClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterMyCouponClicked();
      }
    });
    target.centerRecommendArrow = Utils.findRequiredViewAsType(source, R.id.center_recommend_arrow, "field 'centerRecommendArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.center_recommend, "field 'centerRecommend' and method 'onCenterRecommendClicked'");
    target.centerRecommend = Utils.castView(view, R.id.center_recommend, "field 'centerRecommend'", BorderRelativeLayout.class);
    centerRecommendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterRecommendClicked();
      }
    });
    // The arrow and info views of the settings row are bound before the row itself; lookup order
    // does not change the result, only which missing id is reported first.
    target.centerMySettingArrow = Utils.findRequiredViewAsType(source, R.id.center_my_setting_arrow, "field 'centerMySettingArrow'", ImageView.class);
    target.centerMySettingInfo = Utils.findRequiredViewAsType(source, R.id.center_my_setting_info, "field 'centerMySettingInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.center_my_setting, "field 'centerMySetting' and method 'onCenterMySettingClicked'");
    target.centerMySetting = Utils.castView(view, R.id.center_my_setting, "field 'centerMySetting'", BorderRelativeLayout.class);
    centerMySettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCenterMySettingClicked();
      }
    });
    target.rlMyCenterHead = Utils.findRequiredViewAsType(source, R.id.rl_my_center_head, "field 'rlMyCenterHead'", RelativeLayout.class);
    // This is the last clickable view, and applicationStatusClickView is the 18th click field that
    // unbind must clear.
    view = Utils.findRequiredView(source, R.id.application_status, "field 'applicationStatus' and method 'onApplicationStatusViewClicked'");
    target.applicationStatus = Utils.castView(view, R.id.application_status, "field 'applicationStatus'", BorderRelativeLayout.class);
    applicationStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplicationStatusViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local before clearing this.target lets the rest of the method use the
    // fragment while the binding already reads as cleared.
    TheMyCenterFragment target = this.target;
    // A second call throws IllegalStateException instead of calling setOnClickListener on the
    // click-view fields, which are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 31 view fields of the fragment are reset so it stops holding the views of this layout;
    // the click views among them are still reachable through this binding's own fields.
    target.imgNews = null;
    target.tvNewsRedTip = null;
    target.headerView = null;
    target.centerImgHead = null;
    target.centerUserName = null;
    target.imgHeadChange = null;
    target.centerUserInfo = null;
    target.imgChangeIdentity = null;
    target.centerUpdateUserInfo = null;
    target.tvTypeTitle = null;
    target.tvCenterMyCourse = null;
    target.tvCenterTeacherCourse = null;
    target.tvCenterMyVod = null;
    target.tvCenterMyExer = null;
    target.tvCenterMyError = null;
    target.tvCenterTeahcerClassConditions = null;
    target.tvCenterTeahcerExerConditions = null;
    target.bannerView = null;
    target.tvCenterMyOrderNum = null;
    target.centerMyOrder = null;
    target.tvCenterMyCenterKb = null;
    target.centerMyKb = null;
    target.tvCenterMyCouponNum = null;
    target.centerMyCoupon = null;
    target.centerRecommendArrow = null;
    target.centerRecommend = null;
    target.centerMySettingArrow = null;
    target.centerMySettingInfo = null;
    target.centerMySetting = null;
    target.rlMyCenterHead = null;
    target.applicationStatus = null;

    // Removing each listener drops the reference from the view to the anonymous listener and,
    // through it, to the fragment; then the kept view itself is released.
    imgNewsClickView.setOnClickListener(null);
    imgNewsClickView = null;
    centerUserNameClickView.setOnClickListener(null);
    centerUserNameClickView = null;
    imgHeadChangeClickView.setOnClickListener(null);
    imgHeadChangeClickView = null;
    imgChangeIdentityClickView.setOnClickListener(null);
    imgChangeIdentityClickView = null;
    centerUpdateUserInfoClickView.setOnClickListener(null);
    centerUpdateUserInfoClickView = null;
    tvCenterMyCourseClickView.setOnClickListener(null);
    tvCenterMyCourseClickView = null;
    tvCenterTeacherCourseClickView.setOnClickListener(null);
    tvCenterTeacherCourseClickView = null;
    tvCenterMyVodClickView.setOnClickListener(null);
    tvCenterMyVodClickView = null;
    tvCenterMyExerClickView.setOnClickListener(null);
    tvCenterMyExerClickView = null;
    tvCenterMyErrorClickView.setOnClickListener(null);
    tvCenterMyErrorClickView = null;
    tvCenterTeahcerClassConditionsClickView.setOnClickListener(null);
    tvCenterTeahcerClassConditionsClickView = null;
    tvCenterTeahcerExerConditionsClickView.setOnClickListener(null);
    tvCenterTeahcerExerConditionsClickView = null;
    centerMyOrderClickView.setOnClickListener(null);
    centerMyOrderClickView = null;
    centerMyKbClickView.setOnClickListener(null);
    centerMyKbClickView = null;
    centerMyCouponClickView.setOnClickListener(null);
    centerMyCouponClickView = null;
    centerRecommendClickView.setOnClickListener(null);
    centerRecommendClickView = null;
    centerMySettingClickView.setOnClickListener(null);
    centerMySettingClickView = null;
    // This list must mirror the fields at the top: a clickable view added without a reset here
    // keeps its listener, and so the fragment, reachable from that view.
    applicationStatusClickView.setOnClickListener(null);
    applicationStatusClickView = null;
  }
}
