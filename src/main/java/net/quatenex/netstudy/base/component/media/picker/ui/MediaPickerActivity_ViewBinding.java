/*
 * Binds MediaPickerActivity's views and click listeners to a layout. The constructor looks up each
 * required view, stores the album, done, grid and empty-state views in the activity's fields, and
 * sets ButterKnife debouncing listeners that call the three click methods. unbind reverses all of
 * this. Binding has to happen after the layout is set and before those fields are used; the cancel
 * view gets only a listener and no field.
 */
package net.quatenex.netstudy.base.component.media.picker.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.base.R;

public class MediaPickerActivity_ViewBinding implements Unbinder {
  private MediaPickerActivity target;

  private View ctvAlbumView;
  private View tvDoneView;
  private View tvCancelView;

  @UiThread
  public MediaPickerActivity_ViewBinding(MediaPickerActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaPickerActivity_ViewBinding(final MediaPickerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field or method when its id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.ctv_album, "field 'mCtvAlbum' and method 'onMCtvAlbumClicked'");
    target.mCtvAlbum = Utils.castView(view, R.id.ctv_album, "field 'mCtvAlbum'", CheckedTextView.class);
    ctvAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMCtvAlbumClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'mTvDone' and method 'onMTvDoneClicked'");
    target.mTvDone = Utils.castView(view, R.id.tv_done, "field 'mTvDone'", TextView.class);
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMTvDoneClicked(clicked);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mFlEmpty = Utils.findRequiredViewAsType(source, R.id.fl_empty, "field 'mFlEmpty'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onMTvCancelClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMTvCancelClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaPickerActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCtvAlbum = null;
    target.mTvDone = null;
    target.mRecyclerView = null;
    target.mFlEmpty = null;

    // The listeners are removed so these views stop calling into the activity after unbinding.
    ctvAlbumView.setOnClickListener(null);
    ctvAlbumView = null;
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
