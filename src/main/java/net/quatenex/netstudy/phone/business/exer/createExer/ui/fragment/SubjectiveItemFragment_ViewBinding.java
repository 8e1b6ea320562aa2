/*
 * Binds a SubjectiveItemFragment's layout views to its fields and routes clicks on six of those
 * views to the fragment's handler methods, then undoes all of it in unbind. The constructor looks
 * up each view by id inside the given source view, casts it to the field's type, and for clickable
 * views attaches a DebouncingOnClickListener that calls the matching fragment method. Each
 * clickable view is also kept in a field here so that unbind can detach its listener later. unbind
 * is meant to run once after construction; a second call throws IllegalStateException.
 */
package net.quatenex.netstudy.phone.business.exer.createExer.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class SubjectiveItemFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards is how unbind detects that bindings were
   * already cleared.
   */
  private SubjectiveItemFragment target;

  /**
   * The clickable views are kept only so unbind can remove their listeners, since the fragment
   * fields are nulled first.
   */
  private View reduceSelectIvView;

  private View plusSelectIvView;

  private View reduceScoreIvView;

  private View scoreNumView;

  private View plusScoreIvView;

  private View numRlView;

  @UiThread
  public SubjectiveItemFragment_ViewBinding(final SubjectiveItemFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type; the description string names the field in that error.
    target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reduce_select_iv, "field 'reduceSelectIv' and method 'onReduceSelectIvClicked'");
    target.reduceSelectIv = Utils.castView(view, R.id.reduce_select_iv, "field 'reduceSelectIv'", ImageView.class);
    reduceSelectIvView = view;
    // Each anonymous listener captures the constructor's final target parameter, not the field, so
    // it keeps calling the fragment until the listener is removed in unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReduceSelectIvClicked();
      }
    });
    target.selectNum = Utils.findRequiredViewAsType(source, R.id.select_num, "field 'selectNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.plus_select_iv, "field 'plusSelectIv' and method 'onPlusSelectIvClicked'");
    target.plusSelectIv = Utils.castView(view, R.id.plus_select_iv, "field 'plusSelectIv'", ImageView.class);
    plusSelectIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlusSelectIvClicked();
      }
    });
    target.selectLl = Utils.findRequiredViewAsType(source, R.id.select_ll, "field 'selectLl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.reduce_score_iv, "field 'reduceScoreIv' and method 'onReduceScoreIvClicked'");
    target.reduceScoreIv = Utils.castView(view, R.id.reduce_score_iv, "field 'reduceScoreIv'", ImageView.class);
    reduceScoreIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReduceScoreIvClicked();
      }
    });
    // score_num is a TextView, yet it is clickable too, and its clicks go to onScoreNum.
    view = Utils.findRequiredView(source, R.id.score_num, "field 'scoreNum' and method 'onScoreNum'");
    target.scoreNum = Utils.castView(view, R.id.score_num, "field 'scoreNum'", TextView.class);
    scoreNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScoreNum();
      }
    });
    view = Utils.findRequiredView(source, R.id.plus_score_iv, "field 'plusScoreIv' and method 'onPlusScoreIvClicked'");
    target.plusScoreIv = Utils.castView(view, R.id.plus_score_iv, "field 'plusScoreIv'", ImageView.class);
    plusScoreIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlusScoreIvClicked();
      }
    });
    // num_rl is looked up only for its click and has no fragment field, so a tap anywhere on that
    // container calls onNumTvClicked.
    view = Utils.findRequiredView(source, R.id.num_rl, "method 'onNumTvClicked'");
    numRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNumTvClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectiveItemFragment target = this.target;
    // Reading the field into a local and checking it makes a repeated unbind fail fast instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numTv = null;
    target.reduceSelectIv = null;
    target.selectNum = null;
    target.plusSelectIv = null;
    target.selectLl = null;
    target.reduceScoreIv = null;
    target.scoreNum = null;
    target.plusScoreIv = null;

    // Removing listeners matters because each still references the fragment; a view that outlives
    // unbind would otherwise keep the fragment reachable.
    reduceSelectIvView.setOnClickListener(null);
    reduceSelectIvView = null;
    plusSelectIvView.setOnClickListener(null);
    plusSelectIvView = null;
    reduceScoreIvView.setOnClickListener(null);
    reduceScoreIvView = null;
    scoreNumView.setOnClickListener(null);
    scoreNumView = null;
    plusScoreIvView.setOnClickListener(null);
    plusScoreIvView = null;
    numRlView.setOnClickListener(null);
    numRlView = null;
  }
}
