/*
 * Holds the fragment, clicked view and join point so SingleClickAspect can run the close click
 * body from its around advice.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NorletiaCameraFragment$AjcClosure3 extends AroundClosure {
    public NorletiaCameraFragment$AjcClosure3(Object[] args) {
        super(args);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ignores args and casts the state slots in the order onCloseViewClick packs them.
        NorletiaCameraFragment.handleCloseViewClick(((NorletiaCameraFragment) state[0]), ((View) state[1]), (JoinPoint) state[2]);
        return null;
    }
}
