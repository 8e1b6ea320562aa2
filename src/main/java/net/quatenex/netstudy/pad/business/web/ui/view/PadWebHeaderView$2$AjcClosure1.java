/*
 * Holds the listener, the clicked View and the JoinPoint in state slots 0, 1 and 2. When the
 * around advice proceeds, run passes them to PadWebHeaderView$2.onClick_aroundBody0 and returns
 * null.
 */
package net.quatenex.netstudy.pad.business.web.ui.view;

import org.aspectj.runtime.internal.AroundClosure;

public class PadWebHeaderView$2$AjcClosure1 extends AroundClosure {public PadWebHeaderView$2$AjcClosure1(Object[] args) { super(args); }public Object run(Object[] args) { Object[] state = this.state;net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView$2.onClick_aroundBody0((net.quatenex.netstudy.pad.business.web.ui.view.PadWebHeaderView$2) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);return null; }
}
