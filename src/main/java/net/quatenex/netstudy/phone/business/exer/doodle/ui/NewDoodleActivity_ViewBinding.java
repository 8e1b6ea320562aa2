/*
 * Looks up each view of the doodle activity's layout by resource id and stores it in the matching
 * activity field, then sets all those fields back to null on unbind. The one-argument constructor
 * searches from the window's decor view, so it only finds these ids after the activity's content
 * view is set. Every lookup is required: a missing id, or a view of another class, throws while
 * binding, with the quoted field name in the message. Any field access after unbind sees null.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.netstudy.phone.R;

public class NewDoodleActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind, so null marks a binding that is already
   * cleared.
   */
  private NewDoodleActivity target;

  @UiThread
  public NewDoodleActivity_ViewBinding(NewDoodleActivity target) {
    // The decor view holds the whole window hierarchy, so an id anywhere in the content layout
    // resolves.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewDoodleActivity_ViewBinding(NewDoodleActivity target, View source) {
    this.target = target;

    // Each call finds the id under source and casts the view to the given class. The quoted text
    // only names the field in the error thrown when the view is absent.
    target.popLl = Utils.findRequiredViewAsType(source, R.id.pop_ll, "field 'popLl'", LinearLayout.class);
    target.smallPen = Utils.findRequiredViewAsType(source, R.id.small_pen, "field 'smallPen'", ImageView.class);
    target.midPen = Utils.findRequiredViewAsType(source, R.id.mid_pen, "field 'midPen'", ImageView.class);
    target.largePen = Utils.findRequiredViewAsType(source, R.id.large_pen, "field 'largePen'", ImageView.class);
    target.red = Utils.findRequiredViewAsType(source, R.id.red, "field 'red'", ImageView.class);
    target.yellow = Utils.findRequiredViewAsType(source, R.id.yellow, "field 'yellow'", ImageView.class);
    target.blue = Utils.findRequiredViewAsType(source, R.id.blue, "field 'blue'", ImageView.class);
    target.smallRl = Utils.findRequiredViewAsType(source, R.id.small_rl, "field 'smallRl'", RelativeLayout.class);
    target.midRl = Utils.findRequiredViewAsType(source, R.id.mid_rl, "field 'midRl'", RelativeLayout.class);
    target.largeRl = Utils.findRequiredViewAsType(source, R.id.large_rl, "field 'largeRl'", RelativeLayout.class);
    target.redRl = Utils.findRequiredViewAsType(source, R.id.red_rl, "field 'redRl'", RelativeLayout.class);
    target.yellowRl = Utils.findRequiredViewAsType(source, R.id.yellow_rl, "field 'yellowRl'", RelativeLayout.class);
    target.blueRl = Utils.findRequiredViewAsType(source, R.id.blue_rl, "field 'blueRl'", RelativeLayout.class);
    // Field and id names differ here and below (doodle_container to mFrameLayout, title to name),
    // so a layout rename must be matched by hand.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.doodle_container, "field 'mFrameLayout'", FrameLayout.class);
    target.pen = Utils.findRequiredViewAsType(source, R.id.btn_pen_hand, "field 'pen'", ImageView.class);
    target.mSettingsPanel = Utils.findRequiredViewAsType(source, R.id.operate_panel, "field 'mSettingsPanel'", LinearLayout.class);
    target.undo = Utils.findRequiredViewAsType(source, R.id.btn_undo, "field 'undo'", ImageView.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'clear'", ImageView.class);
    target.headRl = Utils.findRequiredViewAsType(source, R.id.doodle_head, "field 'headRl'", RelativeLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
    target.guideLl = Utils.findRequiredViewAsType(source, R.id.guide_ll, "field 'guideLl'", LinearLayout.class);
    target.picNumLl = Utils.findRequiredViewAsType(source, R.id.picNum_ll, "field 'picNumLl'", LinearLayout.class);
    target.pageNumTv = Utils.findRequiredViewAsType(source, R.id.page_num, "field 'pageNumTv'", TextView.class);
    target.prePageIv = Utils.findRequiredViewAsType(source, R.id.pre_page, "field 'prePageIv'", ImageView.class);
    target.nextPageIv = Utils.findRequiredViewAsType(source, R.id.next_page, "field 'nextPageIv'", ImageView.class);
    target.scoreTv = Utils.findRequiredViewAsType(source, R.id.score_tv, "field 'scoreTv'", TextView.class);
    target.mDoodleBtnRotate = Utils.findRequiredViewAsType(source, R.id.doodle_btn_rotate, "field 'mDoodleBtnRotate'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDoodleActivity target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields so the binding keeps no reference to the activity once unbind
    // starts.
    this.target = null;

    // Clearing each view field lets the views be released with the activity's layout.
    target.popLl = null;
    target.smallPen = null;
    target.midPen = null;
    target.largePen = null;
    target.red = null;
    target.yellow = null;
    target.blue = null;
    target.smallRl = null;
    target.midRl = null;
    target.largeRl = null;
    target.redRl = null;
    target.yellowRl = null;
    target.blueRl = null;
    target.mFrameLayout = null;
    target.pen = null;
    target.mSettingsPanel = null;
    target.undo = null;
    target.clear = null;
    target.headRl = null;
    target.name = null;
    target.guideLl = null;
    target.picNumLl = null;
    target.pageNumTv = null;
    target.prePageIv = null;
    target.nextPageIv = null;
    target.scoreTv = null;
    target.mDoodleBtnRotate = null;
  }
}
