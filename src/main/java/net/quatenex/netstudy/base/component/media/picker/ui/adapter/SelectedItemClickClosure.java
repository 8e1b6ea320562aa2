/*
 * Carries the listener, the clicked view and the join point into SingleClickAspect. run ignores
 * its argument, calls SelectedItemClickListener.onClickAround with the stored state, and returns
 * null to match onClick's void.
 */
package net.quatenex.netstudy.base.component.media.picker.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectedItemClickClosure extends AroundClosure {
    public SelectedItemClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] states) {
        Object[] state = this.state;
        SelectedItemClickListener.onClickAround((SelectedItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
