/*
 * Binds the four view fields of JytGroupSilenceActivity (back button, title, member list and a
 * checkbox) by id and releases them on unbind.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class JytGroupSilenceActivity_ViewBinding implements Unbinder
{
    private JytGroupSilenceActivity target;

    @UiThread
    public JytGroupSilenceActivity_ViewBinding(JytGroupSilenceActivity target)
    {
        // Searches from the window's decor view, so every id in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JytGroupSilenceActivity_ViewBinding(JytGroupSilenceActivity target, View source)
    {
        // Kept so that unbind knows which activity's fields to clear.
        this.target = target;

        target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The member list view must be a RecyclerView or subclass; a mismatch or missing id throws
        // here and names the field.
        target.memberRecyclerView = Utils.findRequiredViewAsType(source, R.id.memberRecyclerView, "field 'memberRecyclerView'", RecyclerView.class);
        target.allSilenceCb = Utils.findRequiredViewAsType(source, R.id.allSilenceCb, "field 'allSilenceCb'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        JytGroupSilenceActivity target = this.target;
        // A second unbind throws, because target was already cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding counts as released even as the fields are
        // being nulled.
        this.target = null;

        target.returnBtn = null;
        target.title = null;
        target.memberRecyclerView = null;
        target.allSilenceCb = null;
    }
}
