/*
 * ButterKnife view binding for an objective-item fragment. The constructor finds each view by id
 * in the given source view, casts it into the matching fragment field, and wires five of them to
 * click handlers on the fragment. unbind reverses this by clearing the fragment's view fields and
 * the listeners. It may run only once per binding, after the constructor.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.web.BaseWebView;
import net.quatenex.netstudy.phone.R;

public class ObjectiveItemFragment_ViewBinding implements Unbinder {
  private ObjectiveItemFragment target;

  /**
   * Each click-bound view is also kept in a field of this class so that unbind can detach its
   * listener later.
   */
  private View view2131494700;

  private View view2131494826;

  private View view2131494554;

  private View view2131493314;

  private View view2131495034;

  @UiThread
  public ObjectiveItemFragment_ViewBinding(final ObjectiveItemFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.reduce_score_iv, "field 'reduceScoreIv' and method 'onReduceScoreIvClicked'");
    target.reduceScoreIv = Utils.castView(view, R.id.reduce_score_iv, "field 'reduceScoreIv'", ImageView.class);
    view2131494700 = view;
    // The debouncing listener ignores a click that lands before the previous click's posted
    // re-enable has run, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReduceScoreIvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.score_num, "field 'scoreNum' and method 'onScoreNum'");
    target.scoreNum = Utils.castView(view, R.id.score_num, "field 'scoreNum'", TextView.class);
    view2131494826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScoreNum();
      }
    });
    view = Utils.findRequiredView(source, R.id.plus_score_iv, "field 'plusScoreIv' and method 'onPlusScoreIvClicked'");
    target.plusScoreIv = Utils.castView(view, R.id.plus_score_iv, "field 'plusScoreIv'", ImageView.class);
    view2131494554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlusScoreIvClicked();
      }
    });
    // Views without a click handler are found and cast in one step by findRequiredViewAsType.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.choosepic, "field 'choosepic' and method 'onChoosepicClicked'");
    target.choosepic = Utils.castView(view, R.id.choosepic, "field 'choosepic'", ImageView.class);
    view2131493314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoosepicClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.takepic, "field 'takepic' and method 'onTakepicClicked'");
    target.takepic = Utils.castView(view, R.id.takepic, "field 'takepic'", ImageView.class);
    view2131495034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakepicClicked();
      }
    });
    // The two edit texts, the web view, the toolbar row and the answer title are bound without
    // listeners.
    target.editTextMore = Utils.findRequiredViewAsType(source, R.id.edit_text_more, "field 'editTextMore'", EditText.class);
    target.editTextContent = Utils.findRequiredViewAsType(source, R.id.edit_text_content, "field 'editTextContent'", EditText.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BaseWebView.class);
    target.contentToolbar = Utils.findRequiredViewAsType(source, R.id.content_toolbar, "field 'contentToolbar'", LinearLayout.class);
    target.answerTitle = Utils.findRequiredViewAsType(source, R.id.answer_title, "field 'answerTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ObjectiveItemFragment target = this.target;
    // A second unbind fails here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views of this layout.
    target.reduceScoreIv = null;
    target.scoreNum = null;
    target.plusScoreIv = null;
    target.recyclerView = null;
    target.choosepic = null;
    target.takepic = null;
    target.editTextMore = null;
    target.editTextContent = null;
    target.webView = null;
    target.contentToolbar = null;
    target.answerTitle = null;

    // Removing the listeners also drops the anonymous listeners, each of which captures the
    // fragment as target.
    view2131494700.setOnClickListener(null);
    view2131494700 = null;
    view2131494826.setOnClickListener(null);
    view2131494826 = null;
    view2131494554.setOnClickListener(null);
    view2131494554 = null;
    view2131493314.setOnClickListener(null);
    view2131493314 = null;
    view2131495034.setOnClickListener(null);
    view2131495034 = null;
  }
}
