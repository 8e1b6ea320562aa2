/*
 * Fills the ten view fields of JytGroupMemberActivity from a view tree and nulls them on unbind.
 * The fields cover the title bar with its image and text buttons, the contact list with its
 * container, and the empty-state layout with its image and text.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytGroupMemberActivity_ViewBinding implements Unbinder {
  private JytGroupMemberActivity target;

  @UiThread
  public JytGroupMemberActivity_ViewBinding(JytGroupMemberActivity target) {
    // The one-argument form binds against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytGroupMemberActivity_ViewBinding(JytGroupMemberActivity target, View source) {
    this.target = target;

    // Each lookup is required and checks the view type, so a missing id or a mismatched class
    // fails here with the field name in the message.
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Here the field names differ from the ids: rightBtnArea fills rightImageBtnArea, rightBtn
    // fills rightImageBtn, and rightBtn2 fills the Button rightTextBtn.
    target.rightImageBtnArea = Utils.findRequiredViewAsType(source, R.id.rightBtnArea, "field 'rightImageBtnArea'", LinearLayout.class);
    target.rightImageBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightImageBtn'", ImageView.class);
    target.rightTextBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn2, "field 'rightTextBtn'", Button.class);
    target.listViewArea = Utils.findRequiredViewAsType(source, R.id.listViewArea, "field 'listViewArea'", RelativeLayout.class);
    target.contactLv = Utils.findRequiredViewAsType(source, R.id.contactLv, "field 'contactLv'", ListView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.noDataLayout, "field 'noDataLayout'", LinearLayout.class);
    target.noDataImage = Utils.findRequiredViewAsType(source, R.id.noDataImage, "field 'noDataImage'", ImageView.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.noDataText, "field 'noDataText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytGroupMemberActivity target = this.target;
    // Unbind may run only once; it clears the target reference before nulling the fields, so a
    // repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBtn = null;
    target.title = null;
    target.rightImageBtnArea = null;
    target.rightImageBtn = null;
    target.rightTextBtn = null;
    target.listViewArea = null;
    target.contactLv = null;
    target.noDataLayout = null;
    target.noDataImage = null;
    target.noDataText = null;
  }
}
