/*
 * Holds the fragment, clicked view and join point so SingleClickAspect can run the capture click
 * body from its around advice.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NorletiaCameraFragment$AjcClosure7 extends AroundClosure {
    public NorletiaCameraFragment$AjcClosure7(Object[] args) {
        super(args);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ignores args and casts the state slots in the order onCaptureViewClick packs them.
        NorletiaCameraFragment.handleCaptureViewClick(((NorletiaCameraFragment) state[0]), ((View) state[1]), (JoinPoint) state[2]);
        return null;
    }
}
