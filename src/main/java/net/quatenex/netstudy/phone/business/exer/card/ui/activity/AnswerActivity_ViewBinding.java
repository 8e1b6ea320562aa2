/*
 * Binds the answer screen's layout into AnswerActivity's view fields and forwards clicks on the
 * back button and the right-hand icon to the activity's handlers. The constructor looks up every
 * required view under one root view, casts it to the field's type and attaches debounced click
 * listeners. unbind reverses this: it clears the fields, detaches both listeners and lets the
 * binding be used only once.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

import net.quatenex.netstudy.phone.R;

public class AnswerActivity_ViewBinding implements Unbinder {
  private AnswerActivity target;

  private View khBackBtnView;

  private View khRightIvView;

  @UiThread
  public AnswerActivity_ViewBinding(AnswerActivity target) {
    // The decor view is the search root, so the activity's content view must already be set; if a
    // required id is missing, ButterKnife's lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnswerActivity_ViewBinding(final AnswerActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.slideImg = Utils.findRequiredViewAsType(source, R.id.slide_img, "field 'slideImg'", ImageView.class);
    target.toprl = Utils.findRequiredViewAsType(source, R.id.toprl, "field 'toprl'", RelativeLayout.class);
    target.bottomll = Utils.findRequiredViewAsType(source, R.id.bottomll, "field 'bottomll'", LinearLayout.class);
    View view;
    // The description string appears only in the exception raised when the view is absent or has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.kh_back_btn, "field 'khBackBtn' and method 'onMKhBackBtnClicked'");
    target.khBackBtn = Utils.castView(view, R.id.kh_back_btn, "field 'khBackBtn'", ImageView.class);
    // The raw view is kept here so unbind can remove its listener after the activity's fields have
    // been nulled.
    khBackBtnView = view;
    // DebouncingOnClickListener blocks further clicks until a posted re-enable runs, so a rapid
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMKhBackBtnClicked(p0);
      }
    });
    target.khCenterTitle = Utils.findRequiredViewAsType(source, R.id.kh_center_title, "field 'khCenterTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kh_right_iv, "field 'khRightIv' and method 'onMKhRightIvClicked'");
    target.khRightIv = Utils.castView(view, R.id.kh_right_iv, "field 'khRightIv'", ImageView.class);
    khRightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMKhRightIvClicked(p0);
      }
    });
    target.khRightTxt = Utils.findRequiredViewAsType(source, R.id.kh_right_txt, "field 'khRightTxt'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerActivity target = this.target;
    // target is nulled right after this check, so a second unbind call fails here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.slideImg = null;
    target.toprl = null;
    target.bottomll = null;
    target.khBackBtn = null;
    target.khCenterTitle = null;
    target.khRightIv = null;
    target.khRightTxt = null;
    target.recyclerView = null;
    target.pdfView = null;

    // The anonymous listeners capture the activity, so they are removed to stop the views holding
    // it.
    khBackBtnView.setOnClickListener(null);
    khBackBtnView = null;
    khRightIvView.setOnClickListener(null);
    khRightIvView = null;
  }
}
