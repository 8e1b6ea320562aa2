/*
 * Carries the background listener, the clicked view and the join point into SingleClickAspect. run
 * ignores its argument, calls AlbumSpinnerBackgroundClickListener.onClickAround with the stored
 * state, and returns null to match onClick's void.
 */
package net.quatenex.netstudy.base.component.media.picker.ui.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlbumSpinnerBackgroundClickClosure extends AroundClosure {
    public AlbumSpinnerBackgroundClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] states) {
        Object[] state = this.state;
        AlbumSpinnerBackgroundClickListener.onClickAround((AlbumSpinnerBackgroundClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
