/*
 * Wires the views of a NoCardCorrectActivity layout into that activity's fields and routes their
 * clicks to its handler methods. Construction looks up every required view by id, checks its type,
 * stores it on the target and, for nine of them, attaches a click listener that calls back into
 * the activity. unbind must run once, after which the target's view fields are null and those nine
 * listeners are removed.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.common.widget.FlowLayout;
import net.quatenex.netstudy.common.widget.ScrollViewWithEditText;
import net.quatenex.netstudy.pad.R;

/**
 * Holds the target plus a reference to each clickable view, so unbind can detach the listeners it
 * set.
 */
public class NoCardCorrectActivity_ViewBinding implements Unbinder {
  private NoCardCorrectActivity target;

  /**
   * Kept only so unbind can clear this view's listener; the target field may hold the same view
   * under its own type.
   */
  private View khBackBtnView;

  private View khRightTxtView;

  private View image1View;

  private View image2View;

  private View image3View;

  private View image4View;

  private View commitView;

  private View settingView;

  private View addCommentView;

  /**
   * Binds against the activity's whole window decor view, so every id below must be found
   * somewhere in the activity's current content.
   */
  @UiThread
  public NoCardCorrectActivity_ViewBinding(NoCardCorrectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any view that is absent, or not of the requested class, makes Butter Knife's Utils throw
   * during this constructor, leaving the target partly bound.
   */
  @UiThread
  public NoCardCorrectActivity_ViewBinding(final NoCardCorrectActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message if the id is not found.
    view = Utils.findRequiredView(source, R.id.kh_back_btn, "field 'khBackBtn' and method 'onKhBackBtnClicked'");
    target.khBackBtn = Utils.castView(view, R.id.kh_back_btn, "field 'khBackBtn'", ImageView.class);
    khBackBtnView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, so a double tap fires the back handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKhBackBtnClicked();
      }
    });
    target.khCenterTitle = Utils.findRequiredViewAsType(source, R.id.kh_center_title, "field 'khCenterTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kh_right_txt, "field 'khRightTxt' and method 'onKhRightTxtClicked'");
    target.khRightTxt = Utils.castView(view, R.id.kh_right_txt, "field 'khRightTxt'", TextView.class);
    khRightTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKhRightTxtClicked();
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", ScrollViewWithEditText.class);
    target.flowlayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowlayout'", FlowLayout.class);
    // The four image handlers receive the clicked view, unlike the other handlers, which take no
    // argument.
    view = Utils.findRequiredView(source, R.id.image1, "field 'image1' and method 'image1'");
    target.image1 = Utils.castView(view, R.id.image1, "field 'image1'", ImageView.class);
    image1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.image1(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image2, "field 'image2' and method 'image2'");
    target.image2 = Utils.castView(view, R.id.image2, "field 'image2'", ImageView.class);
    image2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.image2(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image3, "field 'image3' and method 'image3'");
    target.image3 = Utils.castView(view, R.id.image3, "field 'image3'", ImageView.class);
    image3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.image3(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image4, "field 'image4' and method 'image4'");
    target.image4 = Utils.castView(view, R.id.image4, "field 'image4'", ImageView.class);
    image4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.image4(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onCommitClicked'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommitClicked();
      }
    });
    // Views with no click handler are looked up and cast in one call and need no field of their
    // own here.
    target.noCorrect = Utils.findRequiredViewAsType(source, R.id.no_Correct, "field 'noCorrect'", RelativeLayout.class);
    target.stuRecyclerView = Utils.findRequiredViewAsType(source, R.id.stuRecyclerView, "field 'stuRecyclerView'", RecyclerView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    target.stuListLl = Utils.findRequiredViewAsType(source, R.id.stuListLl, "field 'stuListLl'", LinearLayout.class);
    // Both web views are typed as BaseWebView; a plain WebView in the layout under these ids would
    // fail the cast.
    target.rightWebView = Utils.findRequiredViewAsType(source, R.id.right_webView, "field 'rightWebView'", BaseWebView.class);
    target.leftWebView = Utils.findRequiredViewAsType(source, R.id.left_webView, "field 'leftWebView'", BaseWebView.class);
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onSettingClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", TextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClicked();
      }
    });
    // The last lookup; if it throws, every earlier listener is already attached.
    view = Utils.findRequiredView(source, R.id.add_comment, "field 'addComment' and method 'onAddCommentClicked'");
    target.addComment = Utils.castView(view, R.id.add_comment, "field 'addComment'", TextView.class);
    addCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddCommentClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoCardCorrectActivity target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binding's own reference first is what makes a repeat call detectable above.
    this.target = null;

    // Nulls every bound field on the activity, including those without listeners, so the activity
    // stops holding the view tree.
    target.khBackBtn = null;
    target.khCenterTitle = null;
    target.khRightTxt = null;
    target.editText = null;
    target.flowlayout = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.image4 = null;
    target.commit = null;
    target.noCorrect = null;
    target.stuRecyclerView = null;
    target.smartRefresh = null;
    target.stuListLl = null;
    target.rightWebView = null;
    target.leftWebView = null;
    target.setting = null;
    target.addComment = null;

    // Each anonymous listener captures the final target, so removing it keeps the views from
    // holding on to the activity; the view reference is then dropped as well.
    khBackBtnView.setOnClickListener(null);
    khBackBtnView = null;
    khRightTxtView.setOnClickListener(null);
    khRightTxtView = null;
    image1View.setOnClickListener(null);
    image1View = null;
    image2View.setOnClickListener(null);
    image2View = null;
    image3View.setOnClickListener(null);
    image3View = null;
    image4View.setOnClickListener(null);
    image4View = null;
    commitView.setOnClickListener(null);
    commitView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    addCommentView.setOnClickListener(null);
    addCommentView = null;
  }
}
