/*
 * Connects AddCardItemActivity to its layout: the constructor looks up each required view under a
 * root view, stores it in the activity's fields, and attaches click listeners that forward to the
 * activity's handler methods. Clickable views are also kept in this object so that unbind can
 * later detach their listeners. The constructor must run before the activity reads those fields,
 * and unbind may run once afterwards; it clears the activity's fields and every stored listener,
 * and a second call throws.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class AddCardItemActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and a null value is how a repeated unbind is
   * detected.
   */
  private AddCardItemActivity target;

  /**
   * Each of these view fields keeps one clickable view found in the constructor, here the back
   * button, so unbind can remove its listener without searching the layout again.
   */
  private View view2131494058;

  private View view2131494099;

  private View view2131495092;

  private View view2131495093;

  private View view2131495094;

  private View view2131495095;

  private View view2131494432;

  private View view2131493979;

  private View view2131493221;

  @UiThread
  public AddCardItemActivity_ViewBinding(AddCardItemActivity target) {
    // Uses the window's decor view as the search root, so every lookup covers the whole window;
    // the activity's content must already be in place or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCardItemActivity_ViewBinding(final AddCardItemActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source; the description string
    // names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.kh_back_btn, "field 'khBackBtn' and method 'onKhBackBtnClicked'");
    // castView checks that the found view is an ImageView before it is stored, failing with the
    // same kind of message otherwise.
    target.khBackBtn = Utils.castView(view, R.id.kh_back_btn, "field 'khBackBtn'", ImageView.class);
    view2131494058 = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a fast double
    // tap calls the handler once; it captures the final target, so while attached it keeps the
    // activity reachable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKhBackBtnClicked();
      }
    });
    target.khCenterTitle = Utils.findRequiredViewAsType(source, R.id.kh_center_title, "field 'khCenterTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kh_right_txt, "field 'khRightTxt' and method 'onKhRightTxtClicked'");
    target.khRightTxt = Utils.castView(view, R.id.kh_right_txt, "field 'khRightTxt'", TextView.class);
    view2131494099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKhRightTxtClicked();
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.text1, "field 'text1' and method 'onText1Clicked'");
    target.text1 = Utils.castView(view, R.id.text1, "field 'text1'", TextView.class);
    view2131495092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onText1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.text2, "field 'text2' and method 'onText2Clicked'");
    target.text2 = Utils.castView(view, R.id.text2, "field 'text2'", TextView.class);
    view2131495093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onText2Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.text3, "field 'text3' and method 'onText3Clicked'");
    target.text3 = Utils.castView(view, R.id.text3, "field 'text3'", TextView.class);
    view2131495094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onText3Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.text4, "field 'text4' and method 'onText4Clicked'");
    target.text4 = Utils.castView(view, R.id.text4, "field 'text4'", TextView.class);
    view2131495095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onText4Clicked();
      }
    });
    target.headerMenu = Utils.findRequiredViewAsType(source, R.id.header_menu, "field 'headerMenu'", ViewGroup.class);
    // headerPadding is stored as a plain View, so no type check is made for it.
    target.headerPadding = Utils.findRequiredView(source, R.id.header_padding, "field 'headerPadding'");
    target.tvSingleChoiceRedTip = Utils.findRequiredViewAsType(source, R.id.tv_single_choice_red_tip, "field 'tvSingleChoiceRedTip'", TextView.class);
    target.tvMultipleChoiceRedTip = Utils.findRequiredViewAsType(source, R.id.tv_multiple_choice_red_tip, "field 'tvMultipleChoiceRedTip'", TextView.class);
    target.tvJudgeRedTip = Utils.findRequiredViewAsType(source, R.id.tv_judge_red_tip, "field 'tvJudgeRedTip'", TextView.class);
    target.tvShortAnswerRedTip = Utils.findRequiredViewAsType(source, R.id.tv_short_answer_red_tip, "field 'tvShortAnswerRedTip'", TextView.class);
    // Tapping this bottom area calls onCancleClicked, the same handler the cancel view uses below,
    // so both end in one path.
    view = Utils.findRequiredView(source, R.id.input_bottom_ll, "field 'inputBottomLl' and method 'onCancleClicked'");
    target.inputBottomLl = Utils.castView(view, R.id.input_bottom_ll, "field 'inputBottomLl'", RelativeLayout.class);
    view2131493979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancleClicked();
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    // The cancel and ok views get only listeners and no activity fields; their view references
    // live solely in this object.
    view = Utils.findRequiredView(source, R.id.cancle, "method 'onCancleClicked'");
    view2131493221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "method 'onOkClicked'");
    view2131494432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCardItemActivity target = this.target;
    // A second call finds target already null and throws here, before the listener clearing below
    // would dereference view fields the first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout; code in the activity
    // that reads these fields after unbind sees null.
    target.khBackBtn = null;
    target.khCenterTitle = null;
    target.khRightTxt = null;
    target.viewPager = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;
    target.headerMenu = null;
    target.headerPadding = null;
    target.tvSingleChoiceRedTip = null;
    target.tvMultipleChoiceRedTip = null;
    target.tvJudgeRedTip = null;
    target.tvShortAnswerRedTip = null;
    target.inputBottomLl = null;
    target.editText = null;

    // Removing each listener breaks the link from the view back to the activity that the anonymous
    // listeners hold, then the stored view reference is dropped too.
    view2131494058.setOnClickListener(null);
    view2131494058 = null;
    view2131494099.setOnClickListener(null);
    view2131494099 = null;
    view2131495092.setOnClickListener(null);
    view2131495092 = null;
    view2131495093.setOnClickListener(null);
    view2131495093 = null;
    view2131495094.setOnClickListener(null);
    view2131495094 = null;
    view2131495095.setOnClickListener(null);
    view2131495095 = null;
    view2131493979.setOnClickListener(null);
    view2131493979 = null;
    view2131493221.setOnClickListener(null);
    view2131493221 = null;
    view2131494432.setOnClickListener(null);
    view2131494432 = null;
  }
}
