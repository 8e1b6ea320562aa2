/*
 * Connects VideoActivity's layout to the activity: the constructor looks up twelve views by id
 * into the activity's fields and attaches click listeners to three views, two of which route to
 * onPlayClicked and one to onBackClicked. The three clickable views are also kept in this object's
 * own fields so unbind can detach their listeners later. unbind nulls everything it set and can
 * run only once, because it throws when target is already null.
 */
package net.quatenex.netstudy.base.component.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import net.quatenex.netstudy.base.R;

public class VideoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; its being null is what marks the bindings as released.
   */
  private VideoActivity target;

  private View viewKhBaseIvBack;
  private View viewKhBaseIvCenterPlay;
  private View viewKhBaseIvPlay;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field when the view is missing or has a different type,
    // so a layout change surfaces at bind time instead of as a later NullPointerException.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.kh_base_surfaceview, "field 'mSurfaceView'", SurfaceView.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.kh_base_ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.kh_base_ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.kh_base_ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mLlError = Utils.findRequiredViewAsType(source, R.id.kh_base_ll_error, "field 'mLlError'", LinearLayout.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.kh_base_tv_error, "field 'mTvError'", TextView.class);
    target.mLlReplay = Utils.findRequiredViewAsType(source, R.id.kh_base_ll_replay, "field 'mLlReplay'", LinearLayout.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.kh_base_tv_progress, "field 'mTvProgress'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.kh_base_sb_progress, "field 'mSeekBar'", SeekBar.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.kh_base_tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.kh_base_tv_title, "field 'mTvTitle'", TextView.class);
    // The bottom play icon is both a field and a click target, so it is found as a plain View
    // first and then cast for the field.
    view = Utils.findRequiredView(source, R.id.kh_base_iv_play, "field 'mIvPlay' and method 'onPlayClicked'");
    target.mIvPlay = Utils.castView(view, R.id.kh_base_iv_play, "field 'mIvPlay'", ImageView.class);
    viewKhBaseIvPlay = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call
    // onPlayClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClicked(p0);
      }
    });
    // The centre play icon has no field; it only shares the onPlayClicked handler with the bottom
    // play icon.
    view = Utils.findRequiredView(source, R.id.kh_base_iv_center_play, "method 'onPlayClicked'");
    viewKhBaseIvCenterPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kh_base_iv_back, "method 'onBackClicked'");
    viewKhBaseIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    // A second call to unbind fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.mLlBottom = null;
    target.mLlLoading = null;
    target.mLlTop = null;
    target.mLlError = null;
    target.mTvError = null;
    target.mLlReplay = null;
    target.mIvPlay = null;
    target.mTvProgress = null;
    target.mSeekBar = null;
    target.mTvTotal = null;
    target.mTvTitle = null;

    // Removing the listeners drops the anonymous listener objects, which each hold a reference to
    // the activity.
    viewKhBaseIvPlay.setOnClickListener(null);
    viewKhBaseIvPlay = null;
    viewKhBaseIvCenterPlay.setOnClickListener(null);
    viewKhBaseIvCenterPlay = null;
    viewKhBaseIvBack.setOnClickListener(null);
    viewKhBaseIvBack = null;
  }
}
