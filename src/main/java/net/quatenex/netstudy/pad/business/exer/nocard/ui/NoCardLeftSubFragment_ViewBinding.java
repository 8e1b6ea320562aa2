/*
 * Wires a no-card exercise pane's web view, PDF view, explanation and remark blocks, divider and
 * down arrow into its fields. Only the down arrow gets a click handler, which passes the tapped
 * view to onViewClicked. unbind nulls every field and detaches that handler, and it may run only
 * once.
 */
package net.quatenex.netstudy.pad.business.exer.nocard.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R;

public class NoCardLeftSubFragment_ViewBinding implements Unbinder {
  private NoCardLeftSubFragment target;

  private View view0;

  @UiThread
  public NoCardLeftSubFragment_ViewBinding(final NoCardLeftSubFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the inflated layout or the view has
    // another type, so the layout must contain all these views.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", net.quatenex.netstudy.base.web.BaseWebView.class);
    target.explainLl = Utils.findRequiredViewAsType(source, R.id.explain_ll, "field 'explainLl'", android.widget.LinearLayout.class);
    target.explain = Utils.findRequiredViewAsType(source, R.id.explain, "field 'explain'", android.widget.TextView.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", com.github.barteksc.pdfviewer.PDFView.class);
    target.remarkLl = Utils.findRequiredViewAsType(source, R.id.remark_ll, "field 'remarkLl'", android.widget.LinearLayout.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", android.widget.TextView.class);
    // Bound as a plain View with no cast, so any view type is accepted for this id.
    target.divide = Utils.findRequiredView(source, R.id.divide, "field 'divide'");
    view = Utils.findRequiredView(source, R.id.down_arrow, "field 'downArrow' and method 'onViewClicked'");
    target.downArrow = Utils.castView(view, R.id.down_arrow, "field 'downArrow'", android.widget.ImageView.class);
    view0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoCardLeftSubFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.explainLl = null;
    target.explain = null;
    target.pdfView = null;
    target.remarkLl = null;
    target.remarkTv = null;
    target.downArrow = null;
    target.divide = null;

    // view0 was set in the constructor, so it is non-null here whenever target was.
    view0.setOnClickListener(null);
    view0 = null;
  }
}
