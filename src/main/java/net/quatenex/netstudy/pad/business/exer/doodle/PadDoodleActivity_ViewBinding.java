/*
 * Connects the doodle activity's layout to its fields and click handlers. The constructor looks up
 * each view by id under a source view and stores it on the target. For each of the fifteen
 * clickable views it also installs a listener that calls the matching target method. Copies of
 * those clickable views are kept here so that unbind can detach the listeners later. The binding
 * is meant to be created once and unbound once; a second unbind throws.
 */
package net.quatenex.netstudy.pad.business.exer.doodle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.netstudy.pad.R;

public class PadDoodleActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is set to null by unbind, and that null is how a repeated unbind is
   * detected.
   */
  private PadDoodleActivity target;

  /**
   * These hold the clickable views apart from the target's own fields, because unbind nulls the
   * target's fields first and still needs these views to remove their listeners.
   */
  private View closeClickView;
  private View smallRlClickView;
  private View midRlClickView;
  private View largeRlClickView;
  private View redRlClickView;
  private View yellowRlClickView;
  private View blueRlClickView;
  private View penClickView;
  private View doodleBtnRotateClickView;
  private View clearClickView;
  private View undoClickView;
  private View lastPicClickView;
  private View nextPicClickView;
  private View saveClickView;
  private View guideLlClickView;

  /**
   * Uses the window's decor view as the search root, so any id anywhere in the activity's window
   * hierarchy can be found.
   */
  @UiThread
  public PadDoodleActivity_ViewBinding(PadDoodleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PadDoodleActivity_ViewBinding(final PadDoodleActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view, so it holds the untyped view long enough to
    // store it in both the target field and the matching click field.
    View view;
    // The required lookup throws if the id is absent or the view is not the requested type, so a
    // layout mismatch fails here at construction rather than later. The description string only
    // feeds that error message.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.doodle_container, "field 'mFrameLayout'", FrameLayout.class);
    // Clickable views are found untyped first and cast afterwards, because the untyped view is
    // also kept for unbind.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onCloseClicked'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    closeClickView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on close reaches
    // onCloseClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
    // Views with no click handler are only found and cast; nothing else refers to them here, so
    // unbind only nulls their fields.
    target.curNum = Utils.findRequiredViewAsType(source, R.id.cur_num, "field 'curNum'", TextView.class);
    target.mSettingsPanel = Utils.findRequiredViewAsType(source, R.id.panel, "field 'mSettingsPanel'", RelativeLayout.class);
    target.smallPen = Utils.findRequiredViewAsType(source, R.id.small_pen, "field 'smallPen'", ImageView.class);
    // The size rows (small, mid, large) and the colour rows below follow the same pattern. In each
    // case the row layout carries the click, while the pen or colour image inside it is bound
    // separately without a listener.
    view = Utils.findRequiredView(source, R.id.small_rl, "field 'smallRl' and method 'onSmallRlClicked'");
    target.smallRl = Utils.castView(view, R.id.small_rl, "field 'smallRl'", RelativeLayout.class);
    smallRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmallRlClicked();
      }
    });
    target.midPen = Utils.findRequiredViewAsType(source, R.id.mid_pen, "field 'midPen'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mid_rl, "field 'midRl' and method 'onMidRlClicked'");
    target.midRl = Utils.castView(view, R.id.mid_rl, "field 'midRl'", RelativeLayout.class);
    midRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMidRlClicked();
      }
    });
    target.largePen = Utils.findRequiredViewAsType(source, R.id.large_pen, "field 'largePen'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.large_rl, "field 'largeRl' and method 'onLargeRlClicked'");
    target.largeRl = Utils.castView(view, R.id.large_rl, "field 'largeRl'", RelativeLayout.class);
    largeRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLargeRlClicked();
      }
    });
    target.red = Utils.findRequiredViewAsType(source, R.id.red, "field 'red'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.red_rl, "field 'redRl' and method 'onRedRlClicked'");
    target.redRl = Utils.castView(view, R.id.red_rl, "field 'redRl'", RelativeLayout.class);
    redRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRedRlClicked();
      }
    });
    target.yellow = Utils.findRequiredViewAsType(source, R.id.yellow, "field 'yellow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.yellow_rl, "field 'yellowRl' and method 'onYellowRlClicked'");
    target.yellowRl = Utils.castView(view, R.id.yellow_rl, "field 'yellowRl'", RelativeLayout.class);
    yellowRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYellowRlClicked();
      }
    });
    target.blue = Utils.findRequiredViewAsType(source, R.id.blue, "field 'blue'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.blue_rl, "field 'blueRl' and method 'onBlueRlClicked'");
    target.blueRl = Utils.castView(view, R.id.blue_rl, "field 'blueRl'", RelativeLayout.class);
    blueRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBlueRlClicked();
      }
    });
    // popLl is bound for the target's use only and gets no listener.
    target.popLl = Utils.findRequiredViewAsType(source, R.id.pop_ll, "field 'popLl'", LinearLayout.class);
    // The field name pen, the id btn_pen_hand and the handler onBtnPenHandClicked differ; the
    // lookup matches by id alone, so the field and id can be renamed independently as long as this
    // line follows.
    view = Utils.findRequiredView(source, R.id.btn_pen_hand, "field 'pen' and method 'onBtnPenHandClicked'");
    target.pen = Utils.castView(view, R.id.btn_pen_hand, "field 'pen'", TextView.class);
    penClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnPenHandClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.doodle_btn_rotate, "field 'doodleBtnRotate' and method 'onDoodleBtnRotateClicked'");
    target.doodleBtnRotate = Utils.castView(view, R.id.doodle_btn_rotate, "field 'doodleBtnRotate'", TextView.class);
    doodleBtnRotateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoodleBtnRotateClicked();
      }
    });
    // Clear, undo, page switching and save each forward straight to one target method, with no
    // arguments and no checks here; any guard against clicking at the wrong time has to live in
    // those methods.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'clear' and method 'onBtnClearClicked'");
    target.clear = Utils.castView(view, R.id.btn_clear, "field 'clear'", TextView.class);
    clearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClearClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_undo, "field 'undo' and method 'onBtnUndoClicked'");
    target.undo = Utils.castView(view, R.id.btn_undo, "field 'undo'", TextView.class);
    undoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnUndoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.last_pic, "field 'lastPic' and method 'onLastPicClicked'");
    target.lastPic = Utils.castView(view, R.id.last_pic, "field 'lastPic'", TextView.class);
    lastPicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLastPicClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_pic, "field 'nextPic' and method 'onNextPicClicked'");
    target.nextPic = Utils.castView(view, R.id.next_pic, "field 'nextPic'", TextView.class);
    nextPicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextPicClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onSaveClicked'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", TextView.class);
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClicked();
      }
    });
    // guideLl is clickable as a whole; its handler receives no information about where inside it
    // the tap landed.
    view = Utils.findRequiredView(source, R.id.guide_ll, "field 'guideLl' and method 'onGuideLlClicked'");
    target.guideLl = Utils.castView(view, R.id.guide_ll, "field 'guideLl'", LinearLayout.class);
    guideLlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideLlClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the rest of the method still
    // works with it while any later call sees null and throws.
    PadDoodleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, so the view tree is not
    // held by the activity after unbind.
    target.mFrameLayout = null;
    target.close = null;
    target.curNum = null;
    target.mSettingsPanel = null;
    target.smallPen = null;
    target.smallRl = null;
    target.midPen = null;
    target.midRl = null;
    target.largePen = null;
    target.largeRl = null;
    target.red = null;
    target.redRl = null;
    target.yellow = null;
    target.yellowRl = null;
    target.blue = null;
    target.blueRl = null;
    target.popLl = null;
    target.pen = null;
    target.doodleBtnRotate = null;
    target.clear = null;
    target.undo = null;
    target.lastPic = null;
    target.nextPic = null;
    target.save = null;
    target.guideLl = null;

    // Each anonymous listener captures target. Removing the listener cuts that link, so a view
    // that outlives the binding does not keep the activity reachable. The view fields are then
    // nulled so the binding drops the views too.
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    smallRlClickView.setOnClickListener(null);
    smallRlClickView = null;
    midRlClickView.setOnClickListener(null);
    midRlClickView = null;
    largeRlClickView.setOnClickListener(null);
    largeRlClickView = null;
    redRlClickView.setOnClickListener(null);
    redRlClickView = null;
    yellowRlClickView.setOnClickListener(null);
    yellowRlClickView = null;
    blueRlClickView.setOnClickListener(null);
    blueRlClickView = null;
    penClickView.setOnClickListener(null);
    penClickView = null;
    doodleBtnRotateClickView.setOnClickListener(null);
    doodleBtnRotateClickView = null;
    clearClickView.setOnClickListener(null);
    clearClickView = null;
    undoClickView.setOnClickListener(null);
    undoClickView = null;
    lastPicClickView.setOnClickListener(null);
    lastPicClickView = null;
    nextPicClickView.setOnClickListener(null);
    nextPicClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    // guideLl is the last of the fifteen. Any new clickable view added to the constructor needs a
    // matching pair of lines here, or its listener stays attached.
    guideLlClickView.setOnClickListener(null);
    guideLlClickView = null;
  }
}
