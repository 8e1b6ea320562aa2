/*
 * Closure handed to the single-click aspect for the cancel button: run unpacks the state array
 * built in onMTvCancelClicked, in the order activity, view, join point, and calls
 * handleCancelClicked.
 */
package net.quatenex.netstudy.base.component.media.picker.ui;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MediaPickerActivity$AjcClosure1 extends AroundClosure {
    public MediaPickerActivity$AjcClosure1(Object[] state) { super(state); }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MediaPickerActivity.handleCancelClicked((net.quatenex.netstudy.base.component.media.picker.ui.MediaPickerActivity) state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
